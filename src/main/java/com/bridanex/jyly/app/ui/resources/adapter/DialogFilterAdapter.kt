/*
 * Shows filter groups as rows, and each group's options as a three-column grid drawn by a nested
 * FilterItemAdapter. Each group's check field mirrors the option selected in its grid. The
 * accessors, check and unCheck read groups 0, 1 and 2 by position, so at least three groups must
 * be loaded before they are called. A tap in a grid updates that group's check and then passes the
 * group to the callback. The check, unCheck and clearCheck methods keep the group and item flags
 * in step, then redraw all rows.
 */
package com.bridanex.jyly.app.ui.resources.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.resources.data.model.ResourcesFilterItem
import com.bridanex.jyly.app.ui.resources.data.model.ResourcesFilterType
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class DialogFilterAdapter(context: Context?) : RecyclerArrayAdapter<ResourcesFilterType>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    /**
     * Like the two accessors below, this is read by fixed position, so the order in which groups
     * are added decides what each accessor returns.
     */
    val postCheck: ResourcesFilterItem? get() {
        return getItem(0).check
    }

    val difficultyCheck: ResourcesFilterItem? get() {
        return getItem(1).check
    }

    val categoryCheck: ResourcesFilterItem? get() {
        return getItem(2).check
    }

    /**
     * Only the group's field changes; the item's own check flag and the grid are left untouched,
     * so the option is not highlighted until check() is called or the row is rebound.
     */
    fun setCategoryCheck(data: ResourcesFilterItem) {
        getItem(2).check = data
    }

    /**
     * Every group is searched with indexOf, which relies on ResourcesFilterItem equality, so an
     * item found in several groups is cleared in each; a null argument returns early without a
     * redraw.
     */
    fun unCheck(data: ResourcesFilterItem?) {
        if (null == data) {
            return
        }
        val postIndex = getItem(0).value.indexOf(data)
        if (postIndex != -1) {
            getItem(0).check = null
            getItem(0).value[postIndex].check = false
        }
        val difficultyIndex = getItem(1).value.indexOf(data)
        if (difficultyIndex != -1) {
            getItem(1).check = null
            getItem(1).value[difficultyIndex].check = false
        }
        val categoryIndex = getItem(2).value.indexOf(data)
        if (categoryIndex != -1) {
            getItem(2).check = null
            getItem(2).value[categoryIndex].check = false
        }
        notifyDataSetChanged()
    }

    /**
     * Other options in the matched group keep their flags as they are; only the matched item is
     * set to true.
     */
    fun check(data: ResourcesFilterItem?) {
        if (null == data) {
            return
        }
        val postIndex = getItem(0).value.indexOf(data)
        if (postIndex != -1) {
            getItem(0).check = data
            getItem(0).value[postIndex].check = true
        }
        val difficultyIndex = getItem(1).value.indexOf(data)
        if (difficultyIndex != -1) {
            getItem(1).check = data
            getItem(1).value[difficultyIndex].check = true
        }
        val categoryIndex = getItem(2).value.indexOf(data)
        if (categoryIndex != -1) {
            getItem(2).check = data
            getItem(2).value[categoryIndex].check = true
        }
        notifyDataSetChanged()
    }

    /**
     * Resets every loaded group, not only the first three.
     */
    fun clearCheck() {
        for (index in 0 until count) {
            getItem(index).check = null
            getItem(index).value.forEach {
                it.check = false
            }
        }
        notifyDataSetChanged()
    }

    private var callBack: ((ResourcesFilterType) -> Unit)? = null

    fun setCheckCallBack(callback: ((ResourcesFilterType) -> Unit)? = null) {
        callBack = callback
    }

    inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<ResourcesFilterType>(parent, R.layout.item_resources_filter) {

        /**
         * Each holder keeps one item adapter and reuses it whenever it is rebound to another
         * group, which is why setData clears it and refills it.
         */
        private val adapter = FilterItemAdapter(context)

        init {
            // Three columns, to match the (position + 1) % 3 rule in SpaceItemDecoration.
            itemView.findViewById<RecyclerView>(R.id.recycler_option).layoutManager = GridLayoutManager(context, 3)
            itemView.findViewById<RecyclerView>(R.id.recycler_option).addItemDecoration(FilterItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 10f)))
        }

        override fun setData(data: ResourcesFilterType) {
            super.setData(data)
            if (dataPosition == 0) {
                itemView.findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
            }
            itemView.findViewById<RecyclerView>(R.id.recycler_option).adapter = adapter
            itemView.findViewById<TextView>(R.id.tv_label).text = data.name
            adapter.clear()
            adapter.addAll(data.value)
            adapter.setOnItemClickListener {
                // The item adapter has already toggled the flags before it calls this listener, so
                // check becomes the tapped item if the tap selected it, or null if the tap
                // deselected it.
                data.check = if (adapter.getItem(it).check) adapter.getItem(it) else null
                callBack?.invoke(data)
            }
        }
    }
}
