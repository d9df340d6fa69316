/*
 * Binds favourite items into list rows. RecyclerArrayAdapter holds the items, OnCreateViewHolder
 * gives each row a ViewHolder built from item_collect_xz, and setData writes one item's fields
 * into that row's text views.
 */
package com.bridanex.jyly.app.ui.collect.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.collect.data.model.CollectXzItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class CollectXzAdapter(context: Context?) : RecyclerArrayAdapter<CollectXzItem>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    /**
     * As an inner class, each holder keeps a reference to its adapter.
     */
    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<CollectXzItem>(parent, R.layout.item_collect_xz) {
        @SuppressLint("SetTextI18n")
        override fun setData(data: CollectXzItem) {
            super.setData(data)
            with(data) {
                // The row shows only title, author and source, and looks up its views again on
                // every bind.
                itemView.findViewById<TextView>(R.id.tv_title).text = title
                itemView.findViewById<TextView>(R.id.tv_desc1).text = author
                itemView.findViewById<TextView>(R.id.tv_desc2).apply {
                    text = source
                    gravity = Gravity.LEFT
                }
            }

        }
    }

}
