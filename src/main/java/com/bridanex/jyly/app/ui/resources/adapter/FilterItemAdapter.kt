/*
 * Applies the same single-choice toggling as a grid of SuperButton options. A checked option is
 * drawn white with a primary stroke of width 1; an unchecked one is grey with no stroke. A tap
 * flips the tapped item, clears the others, notifies the item listener, then redraws.
 * SpaceItemDecoration supplies the gaps for the three-column grids that DialogFilterAdapter sets
 * up.
 */
package com.bridanex.jyly.app.ui.resources.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.allen.library.SuperButton
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.resources.data.model.ResourcesFilterItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class FilterItemAdapter(context: Context?) : RecyclerArrayAdapter<ResourcesFilterItem>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    /**
     * Returns the first checked item; after a tap there is at most one, and null means none is
     * selected.
     */
    fun check(): ResourcesFilterItem? {
        for (index in 0 until count) {
            if (getItem(index).check) {
                return getItem(index)
            }
        }
        return null
    }

    /**
     * Clears every flag and redraws, but does not call the item listener, so DialogFilterAdapter's
     * group check is not updated here.
     */
    fun clearCheck() {
        for (index in 0 until count) {
            getItem(index).check = false
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<ResourcesFilterItem>(parent, R.layout.item_resources_filter_option) {
        override fun setData(data: ResourcesFilterItem) {
            super.setData(data)
            itemView.findViewById<SuperButton>(R.id.tv_option).text = data.name
            if (data.check) {
                itemView.findViewById<SuperButton>(R.id.tv_option)
                        .setShapeSolidColor(Theme.instance().color(R.color.white))
                        .setShapeStrokeWidth(1)
                        .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                        .setUseShape()
                itemView.findViewById<SuperButton>(R.id.tv_option).setTextColor(Theme.instance().color(R.color.primary))
            } else {
                // The stroke color is still set here, but a width of 0 draws no outline.
                itemView.findViewById<SuperButton>(R.id.tv_option)
                        .setShapeSolidColor(Theme.instance().color(R.color.backgroundGray))
                        .setShapeStrokeWidth(0)
                        .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                        .setUseShape()
                itemView.findViewById<SuperButton>(R.id.tv_option).setTextColor(Theme.instance().color(R.color.common666))
            }

            itemView.findViewById<SuperButton>(R.id.tv_option).setOnClickListener {
                // All flags are rewritten before the listener call, and DialogFilterAdapter reads
                // the tapped item's new flag from that call.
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

    /**
     * Gives every item top and left space, and gives right and bottom space only to some items, as
     * worked out below.
     */
    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = space
            outRect.bottom = space
            outRect.right = space
            outRect.top = space

            // Only positions 2, 5, 8 and so on keep their right space. For example, with seven
            // options, positions 2 and 5 get right space and the others get 0.
            if ((parent.getChildLayoutPosition(view) + 1) % 3 == 0) {
                outRect.right = space
            } else {
                outRect.right = 0
            }

            // Only the last position keeps bottom space; with seven options that is position 6.
            // This relies on the RecyclerView having an adapter while its items are laid out.
            if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1) {
                outRect.bottom = space
            } else {
                outRect.bottom = 0
            }
        }
    }
}
