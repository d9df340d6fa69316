/*
 * Shows member lists as rows, each row holding its own two-column grid of members. The outer
 * adapter binds one List<Member> per row and hands it to a PartnerUserItemAdapter, which renders
 * the individual members.
 */
package com.bridanex.jyly.app.ui.task.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.task.data.model.Member
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class PartnerUserAdapter(context: Context?) : RecyclerArrayAdapter<List<Member>>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<List<Member>>(parent, R.layout.item_partner) {

        private lateinit var adapter: PartnerUserItemAdapter

        init {
            val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
            // The grid layout manager is set once per holder, while the adapter is replaced on
            // each bind.
            recyclerView.layoutManager = GridLayoutManager(context, 2)
        }

        override fun setData(data: List<Member>) {
            super.setData(data)
            // A new inner adapter is made on every bind, so a reused row's grid never shows the
            // previous row's members.
            adapter = PartnerUserItemAdapter(context)
            val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
            recyclerView.adapter = adapter
            adapter.clear()
            adapter.addAll(data)
        }
    }
}
