/*
 * Binds each ExamRecordItem to an item_exam_record row, filling its text views from the item's
 * build helpers and passing taps to an optional OnOperateListener. A tap on the whole row reports
 * onClick, and a tap on the operate button reports onViewCertificate. Both pass the holder's
 * dataPosition, so the host looks up the item itself.
 */
package com.bridanex.jyly.app.ui.exam_record.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.app.base.util.ext.invisible
import com.app.base.util.ext.tintColor
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.exam_record.data.model.ExamRecordItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

class ExamRecordAdapter(context:Context?): RecyclerArrayAdapter<ExamRecordItem>(context) {

    /**
     * The host assigns this. While it is null, taps on the row and on the button do nothing.
     */
    var onOperateListener: OnOperateListener? = null

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?): BaseViewHolder<ExamRecordItem>(parent,R.layout.item_exam_record){


        /**
         * The tint is applied once, when the holder is created, not on each bind.
         */
        init {
            itemView.findViewById<TextView>(R.id.btn_operate).tintColor(Theme.instance().color(R.color.primary))
        }

        override fun setData(data: ExamRecordItem) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_title).text = data.name
            itemView.findViewById<TextView>(R.id.tv_progress).text = data.buildRightRate()
            itemView.findViewById<TextView>(R.id.tv_learn_time).text = data.buildUsedTime()
            itemView.findViewById<TextView>(R.id.tv_credit).text = data.buildScore()
            // Prefixes the raw exam_end string with the label "end time:" and does no date
            // formatting.
            itemView.findViewById<TextView>(R.id.tv_cutdown_time).text = "结束时间："+data.exam_end

            // The certificate button is only shown when a certificate exists
            val btnOperate = itemView.findViewById<TextView>(R.id.btn_operate)
            if(data.credential_log_uuid.isEmpty()){
                btnOperate.invisible()
            }else{
                btnOperate.visible()
            }

            // Each lambda reads dataPosition when the tap happens, not when the row is bound.
            itemView.clickWithTrigger {
                onOperateListener?.onClick(dataPosition)
            }

            itemView.findViewById<TextView>(R.id.btn_operate).clickWithAnim {
                onOperateListener?.onViewCertificate(dataPosition)

            }

        }
    }

    interface OnOperateListener{
        fun onClick(position:Int)

        fun onViewCertificate(position:Int)
    }
}
