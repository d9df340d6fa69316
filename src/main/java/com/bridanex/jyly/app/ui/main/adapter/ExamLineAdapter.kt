/*
 * Renders ExamItem rows for an exam list. Each bound row shows the exam name, the end date after a
 * fixed label, and an operation button whose text comes from the item and whose colors follow the
 * current theme. Taps on that button go to the adapter's item-click listener with the row's data
 * position.
 */
package com.bridanex.jyly.app.ui.main.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.allen.library.SuperButton
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.main.data.model.ExamItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class ExamLineAdapter(context: Context?) : RecyclerArrayAdapter<ExamItem>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<ExamItem>(parent, R.layout.item_exam_line) {

        override fun setData(data: ExamItem) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_title).text = data.name
            itemView.findViewById<TextView>(R.id.tv_time).text =
                "截至时间：" + data.end_date
            itemView.findViewById<SuperButton>(R.id.btn_operation).text=data.getBtnText()
            // Both the normal and pressed states take the theme primary color, so pressing the
            // button shows no color change.
            itemView.findViewById<SuperButton>(R.id.btn_operation)
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primary))  //代码添加选中颜色
                .setUseShape();
            itemView.setOnClickListener {

            }
            // If no item-click listener has been set, the tap does nothing.
            itemView.findViewById<SuperButton>(R.id.btn_operation).clickWithAnim {
                mItemClickListener?.onItemClick(dataPosition)
            }
        }
    }
}
