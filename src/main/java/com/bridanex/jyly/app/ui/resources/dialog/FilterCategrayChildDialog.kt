/*
 * Shows a bottom popup for picking an item two levels below a given category. The left list holds
 * the category's children. Tapping one refills the right list with that child followed by its own
 * children. Confirm passes the top category and the item checked in the right list to the
 * registered listener. Cancel clears both selections and closes.
 */
package com.bridanex.jyly.app.ui.resources.dialog

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.base.util.ext.toast
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.resources.adapter.FilterChildItemAdapter
import com.bridanex.jyly.app.ui.resources.data.model.ResourcesFilterItem
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.dialog_resources_filter_cate.view.*

/**
 * Bottom popup for choosing a child category: the left list shows the
 * children of [categray], the right list shows the selected child and its children.
 */
class FilterCategrayChildDialog(
    context: Context,
    var categray: ResourcesFilterItem,
) : BottomPopupView(context) {

    // Backs the left list, which holds the direct children of categray.
    private lateinit var adapter: FilterChildItemAdapter
    // Backs the right list, which holds one child of categray followed by that child's children.
    private lateinit var childAdapter: FilterChildItemAdapter

    // Stays null until setOnConfirmListener is called; if it is never set, confirm just dismisses.
    private var listener: OnConfirmListener? = null

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.btn_confirm).setTextColor(
            Theme.instance().color(
                R.color.primary
            )
        )
        adapter = FilterChildItemAdapter(context)
        childAdapter = FilterChildItemAdapter(context)
        recycler_parent.layoutManager = LinearLayoutManager(context)
        recycler_child.layoutManager = LinearLayoutManager(context)

        recycler_parent.adapter = adapter
        recycler_child.adapter = childAdapter

        tv_name.text = categray.name
        // Precondition: categray.children must be non-empty, since the next lines read index 0 to
        // fill the right list at start.
        adapter.addAll(categray.children)
        childAdapter.add(categray.children[0])
        childAdapter.addAll(categray.children[0].children)

        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Drops the previous selection before refilling, so a choice from another branch
                // cannot be confirmed.
                childAdapter.clearCheck()
                childAdapter.clear()
                // The clicked child itself goes first, so it can be chosen as well as any of its
                // children.
                childAdapter.add(categray.children[position])
                childAdapter.addAll(categray.children[position].children)
            }
        })

        btn_cancel.clickWithAnim {
            adapter.clearCheck()
            childAdapter.clearCheck()
            dismiss()
        }
        btn_confirm.clickWithAnim {
            // Only the right list's selection counts; checking something in the left list alone is
            // not enough to confirm.
            if (childAdapter.check() == null) {
                context.toast("请选择分类")
                return@clickWithAnim
            }
            listener?.onConfirm(
                categray, childAdapter.check()!!
            )
            dismiss()
        }


    }

    // Returns this so the call can be chained onto construction.
    fun setOnConfirmListener(listener: OnConfirmListener): FilterCategrayChildDialog {
        this.listener = listener
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_resources_filter_cate
    }

    interface OnConfirmListener {
        fun onConfirm(parent: ResourcesFilterItem, data: ResourcesFilterItem)
    }


}
