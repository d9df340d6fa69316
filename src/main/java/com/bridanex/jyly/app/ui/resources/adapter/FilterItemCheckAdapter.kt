/*
 * Shows resource filter options as removable chips and tracks the checked one. Checked items get a
 * primary fill with white text, others a gray fill; tapping the remove icon passes the item to the
 * callback and then removes it from the adapter. check and clearCheck scan the items by index, and
 * the nested decoration spaces chips for rows of three.
 */
package com.bridanex.jyly.app.ui.resources.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.allen.library.SuperButton
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.resources.data.model.ResourcesFilterItem
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * 过滤选项
 */
class FilterItemCheckAdapter(context: Context?) : RecyclerArrayAdapter<ResourcesFilterItem>(context) {
    /**
     * Receives each removed item; while it is null, removal still happens but nobody is told.
     */
    private var callBack: ((ResourcesFilterItem) -> Unit)? = null

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<ResourcesFilterItem>(parent, R.layout.item_resources_filter_option) {
        override fun setData(data: ResourcesFilterItem) {
            super.setData(data)
            itemView.findViewById<SuperButton>(R.id.tv_option).text = data.name
            itemView.findViewById<ImageView>(R.id.btn_remove).visible()
            if (data.check) {
                itemView.findViewById<SuperButton>(R.id.tv_option).setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()

                itemView.findViewById<SuperButton>(R.id.tv_option).setTextColor(Theme.instance().color(R.color.white))
            } else {
                itemView.findViewById<SuperButton>(R.id.tv_option).setShapeSolidColor(Theme.instance().color(R.color.backgroundGray)).setUseShape()
                itemView.findViewById<SuperButton>(R.id.tv_option).setTextColor(Theme.instance().color(R.color.common666))
            }
            itemView.findViewById<ImageView>(R.id.btn_remove).setOnClickListener {
                // The item is fetched before remove so the callback gets the removed item, not the
                // one that shifts into its index.
                callBack?.invoke(getItem(dataPosition))
                remove(dataPosition)
            }
        }
    }

    /**
     * 返回当前被选中项
     */
    fun check(): ResourcesFilterItem? {
        // Returns the first checked item in list order, or null when none is checked or the list
        // is empty.
        for (i in 0 until count) {
            if (getItem(i).check) {
                return getItem(i)
            }
        }
        return null
    }

    /**
     * 清除选中项
     */
    fun clearCheck() {
        for (i in 0 until count) {
            getItem(i).check = false
        }
        // The flags are changed in place, so a full refresh is needed for the rows to repaint.
        notifyDataSetChanged()
    }

    fun setRemoveCallBack(callback: ((ResourcesFilterItem) -> Unit)? = null) {
        callBack = callback
    }

    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = space
            outRect.bottom = space
            outRect.right = space
            outRect.top = space
            // Left and top always get space; right gets it only on every third position, e.g.
            // position 2, since (2+1)%3 == 0.
            if ((parent.getChildLayoutPosition(view) + 1) % 3 == 0) {
                outRect.right = space
            } else {
                outRect.right = 0
            }
            // Only the last item keeps bottom space.
            if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1) {
                outRect.bottom = space
            } else {
                outRect.bottom = 0
            }
        }
    }
}
