/*
 * Shows ExamItem names as a single-choice list. check() moves the selection, and setData draws it:
 * the checked row gets a right-side tick and the primary tint, while every other row loses its
 * drawable and gets the common333 tint.
 */
package com.bridanex.jyly.app.ui.learn_record.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.app.base.util.ext.drawable
import com.app.base.util.ext.tintColor
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.learn_record.data.model.ExamItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.item_mobile_company.view.*

class TaskExamAdapter(context: Context?) : RecyclerArrayAdapter<ExamItem>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    // Clears the check flag on all items, then sets it on one, so at most one item is checked
    // afterwards; position must lie in 0 until count.
    fun check(position: Int) {
        for (index in 0 until count) {
            getItem(index).check = false
        }
        getItem(position).check = true
        // Refreshes every row, since both the old and the new selection change and the old
        // position is not tracked.
        notifyDataSetChanged()
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<ExamItem>(parent, R.layout.item_mobile_company) {
        override fun setData(data: ExamItem) {
            super.setData(data)
            itemView.tv_label.text = data.name
            // Both branches set the drawable and the tint so that recycled rows drop their
            // previous look.
            if (data.check) {
                itemView.tv_label.drawable(right = ContextCompat.getDrawable(context, R.mipmap.ic_item_right), padding = 10)
                itemView.tv_label.tintColor(Theme.instance().color(R.color.primary))
            } else {
                itemView.tv_label.drawable()
                itemView.tv_label.tintColor(Theme.instance().color(R.color.common333))
            }
        }
    }
}
