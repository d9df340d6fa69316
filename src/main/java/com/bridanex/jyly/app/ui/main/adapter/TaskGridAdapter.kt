/*
 * Binds Resources items into task cards for a RecyclerArrayAdapter: OnCreateViewHolder makes a
 * ViewHolder, and setData fills it for each shown position, possibly reusing a holder for another
 * item. setData sets every text and the visibility of every optional part on each call, so a
 * reused card keeps nothing from its last item. SpaceItemDecoration is a separate helper that
 * spaces the cards in two columns.
 */
package com.bridanex.jyly.app.ui.main.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.allen.library.SuperButton
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.App
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.main.data.model.Resources
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class TaskGridAdapter(context: Context?) : RecyclerArrayAdapter<Resources>(context) {


    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }


    class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<Resources>(parent, R.layout.item_resources_grid) {
        /**
         * The status button's fill color is the same for every item, so it is set once when the
         * holder is built instead of on each bind.
         */
        init {
            itemView.findViewById<SuperButton>(R.id.tv_status)
                .setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()

        }

        override fun setData(data: Resources) {
            super.setData(data)
            val tv_status = itemView.findViewById<SuperButton>(R.id.tv_status)
            tv_status.text = data.buildLearnStatusValue()
            if (data.buildLearnStatusValue().isNullOrEmpty()) {
                tv_status.gone()
            } else {
                tv_status.visible()
            }

            val iv_icon = itemView.findViewById<ImageView>(R.id.iv_icon)
            ImageLoad.loadRound(iv_icon, data.icon_url)

            val tv_tag = itemView.findViewById<TextView>(R.id.tv_tag)
            tv_tag.text = "${data.learn_number}人"
            val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
            tv_title.text = data.buildTitle()
            val tv_speaker = itemView.findViewById<TextView>(R.id.tv_speaker)
            tv_speaker.text = data.speaker
           // The divider is only shown when there is a speaker position to separate from the
           // speaker name.
           if(data.speaker_position.isNullOrEmpty()) itemView.findViewById<View>(R.id.viewDivider).gone() else itemView.findViewById<View>(R.id.viewDivider).visible()
            val tv_speaker_positoon = itemView.findViewById<TextView>(R.id.tv_speaker_positoon)
            tv_speaker_positoon.text = data.speaker_position

            itemView.findViewById<TextView>(R.id.tv_task_date).text = "任务截止：${data.end_date}"
            // The speaker row is made visible on every bind first. A non-empty start_date then
            // swaps it for the date row, while an empty one hides the date row and leaves the
            // speaker row shown.
            itemView.findViewById<LinearLayout>(R.id.linear_speaker).visible()
            if (data.start_date.isNullOrEmpty()) itemView.findViewById<LinearLayout>(R.id.ll_date).gone() else {
                itemView.findViewById<LinearLayout>(R.id.linear_speaker).gone()
                itemView.findViewById<LinearLayout>(R.id.ll_date).visible()
            }

            val tv_from = itemView.findViewById<TextView>(R.id.tv_from)
            // Only task types "2" and "3" show the task source line; any other value, null
            // included, hides it.
            if (data.task_type == "3" || data.task_type == "2") {
                tv_from.visibility = View.VISIBLE
                tv_from.text = "任务来源：${data.task_title}"


            } else {
                tv_from.visibility = View.GONE

            }
        }
    }

    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {


            outRect.left = space
            outRect.bottom = space
            outRect.right = space
            outRect.top = space
            // Even positions are treated as the left column and odd ones as the right, and the
            // inner side is halved. With space 20, position 0 gets left 20 and right 10, and
            // position 1 gets left 10 and right 20, so the gap between columns is 20 like the
            // outer edges.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = space / 2
            } else {
                outRect.left = space / 2
            }
            // This replaces the bottom set above: the last item gets space plus 8dp, and every
            // other item gets only 8dp.
            if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1
            ) { //最后一行底部底部的位置
                outRect.bottom =
                    space + DisplayUtil.dip2px(App.insance.applicationContext!!, 8f)
            } else {
                outRect.bottom =
                    DisplayUtil.dip2px(App.insance.applicationContext!!, 8f)
            }
        }
    }
}
