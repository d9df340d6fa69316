/*
 * Binds each Resources item into an item_learn_record row, using the adapter-wide type string to
 * choose the main button's label and whether the second button is shown. Taps on the row and on
 * both buttons go to the optional onOperateListener with the item's data position, so the host
 * must set the listener before taps do anything.
 */
package com.bridanex.jyly.app.ui.learn_record.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.app.base.util.ext.tintColor
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.main.data.model.Resources
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import kotlinx.android.synthetic.main.item_learn_record.view.*

class LearnRecordAdapter(context: Context?, var type: String) : RecyclerArrayAdapter<Resources>(context) {

    // Stays null until the host assigns it; every tap handler uses a safe call, so taps are
    // ignored while it is unset.
    var onOperateListener: OnOperateListener? = null

    // Each callback receives the item's data position, for use as an index into the adapter's
    // list.
    interface OnOperateListener {

        fun onClick(position: Int)

        fun onClickButton(position: Int)

        fun onClickLearn(position: Int)
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    // Tints both buttons once in init, because the colour does not depend on the bound item.
    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<Resources>(parent, R.layout.item_learn_record) {

        init {
            itemView.btn_to_learn.tintColor(Theme.instance().color(R.color.primary))
            itemView.btn_learn.tintColor(Theme.instance().color(R.color.primary))
        }

        override fun setData(data: Resources) {
            super.setData(data)
            itemView.tv_title.text = data.title
            // Progress reads as learned over total, for example 3 learned of 10 tasks shows
            // "3/10".
            itemView.tv_progress.text = "${data.learned_number}/${data.task_number}"
            itemView.tv_learn_time.text = data.learned_time
            itemView.tv_credit.text = data.learned_score
            // Cleared on every bind so a recycled row never keeps text from an earlier item.
            itemView.tv_cutdown_time.text = ""
            // Only type "1" gets the first label; "2", "3" or any other value gets the second.
            if (type == "1") {
                itemView.btn_to_learn.text = "继续学习"
            } else {
                itemView.btn_to_learn.text = "我的排名"
            }
            // Only type "2" shows btn_learn; both branches set visibility because recycled rows
            // keep their previous state.
            if (type == "2") {
                itemView.btn_learn.visibility = View.VISIBLE
            } else {
                itemView.btn_learn.visibility = View.GONE
            }
            itemView.tv_type.text = data.task_type_name

            // Handlers are re-attached on each bind so they read the position of the item bound
            // now.
            itemView.clickWithTrigger {
                onOperateListener?.onClick(dataPosition)
            }
            itemView.btn_to_learn.clickWithAnim {
                onOperateListener?.onClickButton(dataPosition)
            }
            itemView.btn_learn.clickWithAnim {
                onOperateListener?.onClickLearn(dataPosition)
            }
            // Task types "2" and "3" show the deadline and source row; any other type hides it,
            // which again resets recycled rows.
            if (data.task_type == "3" || data.task_type == "2") {
                itemView.ll_date.visibility = View.VISIBLE
                itemView.tv_task_date.text = "任务截止：${data.learn_end_date}"
                itemView.tv_from.text = "任务来源：${data.task_title}"
            } else {
                itemView.ll_date.visibility = View.GONE
            }
        }
    }
}
