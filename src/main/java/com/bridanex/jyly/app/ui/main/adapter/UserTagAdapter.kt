/*
 * Shows a list of tag strings as shaped SuperButton chips. The first tag is styled in the
 * courseType color and all the others in the primary color. SpaceItemDecoration puts a fixed gap
 * after every chip except the last.
 */
package com.bridanex.jyly.app.ui.main.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.allen.library.SuperButton
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.App
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class UserTagAdapter(context: Context?) : RecyclerArrayAdapter<String?>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<String?>(parent, R.layout.item_user_tag) {


        override fun setData(data: String?) {
            super.setData(data)
            val tv_tag = itemView.findViewById<SuperButton>(R.id.tv_tag)
            // The style follows dataPosition rather than the text, so whichever tag comes first
            // gets the courseType style. Both branches set the fill and the text color, so a
            // recycled holder never keeps the other style.
            if (dataPosition == 0) {
                tv_tag.setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.courseType, 0.2F)).setUseShape()
                tv_tag.setTextColor(Theme.instance()
                    .color(R.color.courseType))
            } else {
                tv_tag.setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.2F)).setUseShape()
                tv_tag.setTextColor(Theme.instance().color(R.color.primary))
            }
            tv_tag.text = data
        }
    }



    class SpaceItemDecoration() : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // For three tags, positions 0 and 1 get a 10dp right offset and position 2 gets 0, so
            // there is no trailing gap after the last chip. No other side is set.
            if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1
            ) { //最后一行底部底部的位置
                outRect.right = 0
            } else {
                outRect.right = DisplayUtil.dip2px(App.insance.applicationContext!!, 10f)
            }
        }

    }
}
