/*
 * Shows a list of HelpCenterItem objects through a RecyclerArrayAdapter, putting only each item's
 * title into an item_help_center row.
 */
package com.bridanex.jyly.app.ui.setting.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.setting.data.model.HelpCenterItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class HelpCenterItemAdapter(context: Context) : RecyclerArrayAdapter<HelpCenterItem>(context){
    /**
     * Every view type gets the same ViewHolder, so viewType is ignored and all rows share one
     * layout.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<HelpCenterItem>(parent, R.layout.item_help_center){
        override fun setData(data: HelpCenterItem) {
            super.setData(data)
            // The TextView is looked up again on every bind instead of being kept in the holder.
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = data.title
        }
    }
}
