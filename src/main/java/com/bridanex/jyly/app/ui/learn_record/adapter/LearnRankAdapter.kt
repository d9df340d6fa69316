/*
 * Shows one leaderboard row for each TaskRankItem: avatar, name, and either the exam score or the
 * completion time, chosen by the type string given to the adapter. Each new view holder tints the
 * rank and score text from the current Theme once, then setData fills the row every time it is
 * bound. The row's list position decides whether it shows a medal image or a plain rank number.
 */
package com.bridanex.jyly.app.ui.learn_record.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.base.util.ext.gone
import com.app.base.util.ext.invisible
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.learn_record.data.model.TaskRankItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * 完成时间，考试成绩 排行榜通用列表
 */
class LearnRankAdapter(context: Context?, var type: String) :
    RecyclerArrayAdapter<TaskRankItem>(context) {
    /**
     * viewType is ignored, so every row uses the same holder and the item_leaderboard layout.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    //修改当前上下文主题中的主色调
    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<TaskRankItem>(parent, R.layout.item_leaderboard) {
        /**
         * Colors are read only when a holder is created, so after a Theme change, recycled holders
         * keep the old tint until new ones are made.
         */
        init {
            itemView.findViewById<TextView>(R.id.tv_rank)
                .setTextColor(Theme.instance().color(R.color.primaryDark))
            itemView.findViewById<TextView>(R.id.tv_score)
                .setTextColor(Theme.instance().color(R.color.primary))
        }

        @SuppressLint("SetTextI18n")
        override fun setData(data: TaskRankItem) {
            super.setData(data)
            //头像
            ImageLoad.loadCircle(itemView.findViewById<ImageView>(R.id.iv_user_avatar), data.photo_url)
            //用户姓名
            itemView.findViewById<TextView>(R.id.tv_user_name).text = data.name
            // Any type other than exactly "score" falls to the completion-time branch. Both
            // branches set the visibility of both views because holders are reused, and skipping
            // one would leave the previous row's layout showing.
            if (type == "score") {
                //判断是考试成绩还是完成时间 若为考试成绩 则显示成绩
                itemView.findViewById<LinearLayout>(R.id.linear_score).visible()
                itemView.findViewById<TextView>(R.id.tv_finish_time).gone()
                itemView.findViewById<TextView>(R.id.tv_score).text = data.score
            } else {
                itemView.findViewById<LinearLayout>(R.id.linear_score).gone()
                itemView.findViewById<TextView>(R.id.tv_finish_time).visible()
                itemView.findViewById<TextView>(R.id.tv_finish_time).text = data.complete_time
            }
            //排名数字 1，2，3 有金银铜图标加持
            when (dataPosition) {
                // The rank comes from list order only, so the data must already be sorted before
                // it reaches the adapter.
                0 -> {
                    itemView.findViewById<ImageView>(R.id.iv_rank).visible()
                    // tv_rank is made invisible rather than gone so it keeps its space and stays
                    // aligned with numbered rows. Its text is cleared because a reused holder may
                    // still show a number.
                    itemView.findViewById<TextView>(R.id.tv_rank).invisible()
                    itemView.findViewById<TextView>(R.id.tv_rank).text = ""
                    itemView.findViewById<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.ic_board_1)
                }
                1 -> {
                    itemView.findViewById<ImageView>(R.id.iv_rank).visible()
                    itemView.findViewById<TextView>(R.id.tv_rank).invisible()
                    itemView.findViewById<TextView>(R.id.tv_rank).text = ""
                    itemView.findViewById<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.ic_board_2)
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.iv_rank).visible()
                    itemView.findViewById<TextView>(R.id.tv_rank).invisible()
                    itemView.findViewById<TextView>(R.id.tv_rank).text = ""
                    itemView.findViewById<ImageView>(R.id.iv_rank).setImageResource(R.mipmap.ic_board_3)
                }
                else -> {
                    // This undoes a medal that a reused holder may still be showing from an
                    // earlier top-three row.
                    itemView.findViewById<ImageView>(R.id.iv_rank).invisible()
                    itemView.findViewById<TextView>(R.id.tv_rank).visible()
                    // Positions start at zero, so dataPosition 3 shows "4".
                    itemView.findViewById<TextView>(R.id.tv_rank).text =
                        (dataPosition + 1).toString()
                }
            }
        }
    }
}
