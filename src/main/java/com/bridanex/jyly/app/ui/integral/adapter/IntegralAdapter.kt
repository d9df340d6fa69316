/*
 * Binds points records to item_integral rows in an EasyRecyclerView list, showing each record's
 * description, time and signed amount. Every view type gets the same ViewHolder.
 */
package com.bridanex.jyly.app.ui.integral.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.integral.data.model.IntegralRecordItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class IntegralAdapter(context: Context?) : RecyclerArrayAdapter<IntegralRecordItem>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<IntegralRecordItem>(parent, R.layout.item_integral) {
        override fun setData(data: IntegralRecordItem) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_title).text = data.description
            itemView.findViewById<TextView>(R.id.tv_time).text = data.addtime
            // Int.toString adds a sign only for negatives, so a plus is prepended by hand: 5 shows
            // "+5", -3 shows "-3", and 0 shows "0".
            if (data.number > 0) {
                itemView.findViewById<TextView>(R.id.tv_integral).text = "+" + data.number
            } else {
                itemView.findViewById<TextView>(R.id.tv_integral).text = data.number.toString()
            }
        }
    }
}
