/*
 * Binds check-record items to cards showing the exam name, question count and start and end times.
 * The list type, set through setType, decides each card's button label and whether the button is
 * enabled. Button taps are passed to onOperateListener with the row's data position, and the owner
 * decides what to do with them.
 */
package com.bridanex.jyly.app.ui.check_center.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.allen.library.SuperButton
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.check_center.data.model.CheckRecordItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

class CheckRecordItemAdapter(context: Context?) : RecyclerArrayAdapter<CheckRecordItem>(context) {
    /**
     * In setData, the values 0–3 choose the button label. Any other value leaves the label as the
     * layout or the previous binding left it, with the button enabled.
     */
    private var listType = 0
    /**
     * This only stores the type and does not refresh any rows, so it only affects rows bound after
     * the call.
     */
    fun setType(type:Int){
        listType = type
    }
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<CheckRecordItem>(parent,R.layout.item_check_record){
        init {
            itemView.findViewById<SuperButton>(R.id.btn_confirm)
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSolidColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primary)).setUseShape()
        }
        override fun setData(data: CheckRecordItem) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_title).text = data.examination_name
            itemView.findViewById<TextView>(R.id.tv_question).text = "测评题目：选择题  ${data.question_number}题"
            itemView.findViewById<TextView>(R.id.tv_start_time).text = "开始时间：${data.start_time}"
            itemView.findViewById<TextView>(R.id.tv_cutdown_time).text = "结束时间：${data.end_time}"
            // The button is re-enabled on every bind because view holders are reused. Without
            // this, a row recycled from a "未开始" or expired card would stay disabled.
            itemView.findViewById<SuperButton>(R.id.btn_confirm).isEnabled = true
            when(listType){
                0->{
                    // In list type 0, only examination_status 1 can be started. Any other status
                    // shows "未开始" and disables the button.
                    if(data.examination_status == 1){
                        itemView.findViewById<SuperButton>(R.id.btn_confirm).text = "开始评测"
                    }else{
                        itemView.findViewById<SuperButton>(R.id.btn_confirm).text = "未开始"
                        itemView.findViewById<SuperButton>(R.id.btn_confirm).isEnabled = false
                    }
                }
                1->{
                    itemView.findViewById<SuperButton>(R.id.btn_confirm).text = "继续评测"
                }
                2->{
                    itemView.findViewById<SuperButton>(R.id.btn_confirm).text = "查看报告"
                }
                3->{
                    itemView.findViewById<SuperButton>(R.id.btn_confirm).text = "已过期"
                    itemView.findViewById<SuperButton>(R.id.btn_confirm).isEnabled = false
                }
            }

            // The click handler is attached during each bind, so it reports the dataPosition of
            // the row as it is currently bound.
            itemView.findViewById<SuperButton>(R.id.btn_confirm).clickWithTrigger {
                onOperateListener?.onClick(dataPosition)
            }
        }
    }

    /**
     * This stays null until the owner assigns it. Until then, button taps are silently ignored.
     */
    var onOperateListener:OnOperateListener? = null

    interface OnOperateListener{
        fun onClick(position:Int)
    }
}
