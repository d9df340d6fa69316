/*
 * Binds Question items into list rows showing each item's title and creation time. Row taps and
 * delete-button taps go to the shared onItemOperationLister as the item's data position. The
 * caller handles what happens next, and if no listener is set, the clicks do nothing.
 */
package com.bridanex.jyly.app.ui.wrongs.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.exam.data.model.Question
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class WrongsAdapter(context: Context?) : RecyclerArrayAdapter<Question>(context) {

    var onItemOperationLister: OnItemOperationLister? = null

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) :
        BaseViewHolder<Question>(parent, R.layout.item_wrongs) {
        override fun setData(data: Question) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_title).apply {
                text = data.title
            }
            itemView.findViewById<TextView>(R.id.tv_time).apply {
                text = data.created_at
            }
            // The click lambdas read dataPosition when clicked, not when bound, so a recycled row
            // reports its current item.
            itemView.setOnClickListener {
                onItemOperationLister?.onItemClick(this.dataPosition)
            }

            itemView.findViewById<TextView>(R.id.btn_delete).setOnClickListener {
                onItemOperationLister?.onRemove(this.dataPosition)
            }
        }
    }

    interface OnItemOperationLister {
        fun onItemClick(position: Int)
        fun onRemove(position: Int)
    }
}
