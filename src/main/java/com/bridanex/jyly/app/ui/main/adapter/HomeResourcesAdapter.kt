/*
 * Shows learning resources in a two-column grid. Each row gets a rounded icon, a learner count, a
 * title, the speaker and the speaker position, and a divider appears only when a position exists.
 * SpaceItemDecoration spaces the cells on the assumption that even layout positions sit in the
 * left column and odd ones in the right, and it adds extra bottom room after the last item.
 */
package com.bridanex.jyly.app.ui.main.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.base.util.DisplayUtil
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.App
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.main.data.model.Resources
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import java.util.Objects

class HomeResourcesAdapter(context: Context?) : RecyclerArrayAdapter<Resources>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<Resources>(parent, R.layout.item_resources_grid) {

        override fun setData(data: Resources) {
            super.setData(data)
            // icon_url is used when present; a null or empty icon_url falls back to icon.
            if(data.icon_url.isNullOrEmpty()){
                ImageLoad.loadRound(
                    itemView.findViewById<ImageView>(R.id.iv_icon),
                    data.icon
                )
            }
            else{
                ImageLoad.loadRound(
                    itemView.findViewById<ImageView>(R.id.iv_icon),
                    data.icon_url
                )
            }


            // learn_number is shown with a count suffix, so 12 becomes "12人".
            itemView.findViewById<TextView>(R.id.tv_tag).text = data.learn_number.toString() + "人"
            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            itemView.findViewById<TextView>(R.id.tv_speaker).text = data.speaker
            // Both branches are needed because holders are reused: a divider hidden for one item
            // must be shown again for the next item that has a position.
            if (data.speaker_position.isNullOrEmpty()) {
                itemView.findViewById<View>(R.id.viewDivider).gone()
            } else {
                itemView.findViewById<View>(R.id.viewDivider).visible()
            }
            itemView.findViewById<TextView>(R.id.tv_speaker_positoon).text =
                data.speaker_position
        }
    }

    class SpaceItemDecoration(private val space: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.left = space
            outRect.bottom = space
            outRect.right = space
            outRect.top = space
            // Even positions get a half gap on the right and odd positions a half gap on the left.
            // With space = 20, two neighbors meet with 10 + 10 = 20 between them, which matches
            // the 20 on the outer edges.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = space / 2
            } else {
                outRect.left = space / 2
            }
            // The bottom value set above is always replaced here: the last item gets space plus
            // 8dp and every other item gets just 8dp. adapter!! needs an adapter to be attached.
            if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1) {
                outRect.bottom = space +
                        DisplayUtil.dip2px(Objects.requireNonNull(App.insance.applicationContext), 8f)
            } else {
                outRect.bottom = DisplayUtil.dip2px(Objects.requireNonNull(App.insance.applicationContext), 8f)
            }

        }

    }
}
