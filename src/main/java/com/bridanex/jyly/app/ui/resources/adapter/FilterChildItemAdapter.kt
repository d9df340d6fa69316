/*
 * Builds a single-choice text list. Each row shows an item's name in the primary color when its
 * check flag is set, and grey otherwise. A tap flips the tapped item and clears all the others, so
 * at most one item is checked afterwards. The check function reports that item.
 */
package com.bridanex.jyly.app.ui.resources.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.resources.data.model.ResourcesFilterItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class FilterChildItemAdapter(context: Context?) : RecyclerArrayAdapter<ResourcesFilterItem>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    /**
     * A linear scan that returns the first checked item, or null when none is checked or the list
     * is empty.
     */
    fun check(): ResourcesFilterItem? {
        for (index in 0 until count) {
            if (getItem(index).check) {
                return getItem(index)
            }
        }
        return null
    }

    fun clearCheck() {
        for (index in 0 until count) {
            getItem(index).check = false
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<ResourcesFilterItem>(parent, R.layout.item_text) {
        override fun setData(data: ResourcesFilterItem) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_item).text = data.name
            if (data.check) {
                itemView.findViewById<TextView>(R.id.tv_item).setTextColor(Theme.instance().color(R.color.primary))
            } else {
                itemView.findViewById<TextView>(R.id.tv_item).setTextColor(Theme.instance().color(R.color.common666))
            }

            itemView.findViewById<TextView>(R.id.tv_item).setOnClickListener {
                // Flags change before the listener runs, so the listener sees the new state. For
                // example, with item 1 checked, tapping item 1 leaves every item false.
                for (index in 0 until count) {
                    if (index == dataPosition) {
                        getItem(index).check = !getItem(index).check
                    } else {
                        getItem(index).check = false
                    }
                }
                mItemClickListener?.onItemClick(dataPosition)
                notifyDataSetChanged()
            }
        }
    }
}
