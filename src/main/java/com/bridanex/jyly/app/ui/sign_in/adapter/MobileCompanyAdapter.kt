/*
 * Binds Company items into item_mobile_company rows for an EasyRecyclerView list and shows each
 * company's name in tv_label.
 */
package com.bridanex.jyly.app.ui.sign_in.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.sign_in.data.model.Company
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class MobileCompanyAdapter(context: Context?) : RecyclerArrayAdapter<Company>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // Every viewType gets the same holder, so all rows share one layout.
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?)
        : BaseViewHolder<Company>(parent, R.layout.item_mobile_company) {

        override fun setData(data: Company) {
            super.setData(data)
            itemView.run {
                val label = findViewById<TextView>(R.id.tv_label)
                label.text = data.name
            }
        }
    }
}
