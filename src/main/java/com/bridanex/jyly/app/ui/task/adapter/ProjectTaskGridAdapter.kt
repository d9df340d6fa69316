/*
 * Binds Resources records to grid cells inside the easyrecyclerview array adapter, and supplies a
 * spacing decoration for the grid. OnCreateViewHolder returns a fresh ViewHolder whose setData
 * fills the icon, title, speaker, course-type badge, stage line and status icon. Holders are
 * reused, so every view whose visibility or image depends on the data is set in both directions on
 * each bind. SpaceItemDecoration stands apart: it must be added to the RecyclerView separately and
 * reads the attached adapter's item count to pad the last cell.
 */
package com.bridanex.jyly.app.ui.task.adapter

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
import com.bridanex.jyly.app.ui.main.data.model.Resources
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import java.util.Objects

class ProjectTaskGridAdapter(context: Context?) :
    RecyclerArrayAdapter<Resources>(context) {
    override fun OnCreateViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<Resources>(parent, R.layout.item_resources_grid) {
        override fun setData(data: Resources) {
            super.setData(data)
            val ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)
            itemView.findViewById<TextView>(R.id.tv_tag).gone()

            ImageLoad.loadRound(ivIcon, data.icon_url)
            val tvTag = itemView.findViewById<TextView>(R.id.tv_tag)
            tvTag.text = "${data.learn_number}人"
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = data.buildTitle()

            val tvLecturer = itemView.findViewById<TextView>(R.id.tv_speaker)
            tvLecturer.text = data.speaker

            // The divider shows only when speaker_position is non-null and non-empty; both
            // branches are needed so a reused holder does not keep the previous row's visibility.
            if(data.speaker_position.isNullOrEmpty()){
                itemView.findViewById<View>(R.id.viewDivider).gone()
            }else{
                itemView.findViewById<View>(R.id.viewDivider).visible()
            }

            val stage = itemView.findViewById<TextView>(R.id.tv_speaker_positoon)
            stage.text = data.speaker_position

            // A learn_type other than 1 or 2 hides the status button.
            itemView.findViewById<SuperButton>(R.id.tv_status).visible()
            // The button is made visible before this branch so that a holder last bound to an
            // unknown type shows it again.
            when (data.learn_type) {
                1 -> {//必修
                    itemView.findViewById<SuperButton>(R.id.tv_status).text = "必修"
                }
                2 -> {//选修
                    itemView.findViewById<SuperButton>(R.id.tv_status).text = "选修"
                }
                else -> {
                    itemView.findViewById<SuperButton>(R.id.tv_status).gone()
                }
            }

            /*
            学习状态 0 未开始 1 学习中 2 已完成
             */

            itemView.findViewById<LinearLayout>(R.id.ll_stage).visible()
            val tvStage = itemView.findViewById<TextView>(R.id.tv_stage)
            tvStage.text = "项目阶段：${data.stage_name}"


            // A learn_status outside "0" to "2" shows no icon.
            when (data.learn_status) {
                "0" -> {
                    itemView.findViewById<ImageView>(R.id.img_status)
                        .setImageResource(R.mipmap.ic_course_item_learn)
                }
                "1" -> {
                    itemView.findViewById<ImageView>(R.id.img_status)
                        .setImageResource(R.mipmap.ic_task_item_learning)
                }
                "2" -> {
                    itemView.findViewById<ImageView>(R.id.img_status)
                        .setImageResource(R.mipmap.ic_course_item_learned)
                }
                else -> {
                    // Clearing the drawable stops a reused holder from showing the previous row's
                    // status icon.
                    itemView.findViewById<ImageView>(R.id.img_status).setImageDrawable(null)
                }
            }
        }

    }

    /**
     * Sets pixel offsets for each cell; every side starts at space, and the side facing the
     * neighbouring column is then halved.
     */
    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            outRect.left = space
            outRect.bottom = space
            outRect.right = space
            outRect.top = space

            // Even positions halve their right edge and odd positions their left. With space 20,
            // two neighbours meet with 10 + 10 = 20 between them, and the outer edges keep 20.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = space / 2
            } else {
                outRect.left = space / 2
            }

            // The bottom set above is replaced here. Each cell gets 8dp converted to pixels, and
            // the last cell gets space added on top. At 16px for 8dp and space 20, the last cell
            // gets 36 and the others 16.
            if(parent.getChildLayoutPosition(view)==parent.adapter!!.itemCount-1){
                outRect.bottom = space +(DisplayUtil.dip2px(Objects.requireNonNull(App.insance.applicationContext), 8f))
            }else{
                outRect.bottom = (DisplayUtil.dip2px(Objects.requireNonNull(App.insance.applicationContext), 8f))

            }


        }
    }
}
