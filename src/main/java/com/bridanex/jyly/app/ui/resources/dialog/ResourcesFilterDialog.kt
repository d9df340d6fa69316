/*
 * A bottom popup that loads three filter groups (post, difficulty, category) from one request,
 * lists them, and mirrors the current picks as removable chips in a three-column grid. The list
 * adapter holds the checks: its check callback rebuilds the chip grid, and removing a chip
 * unchecks the item in the list. Picking a category that has children opens a child dialog, and
 * that dialog's pick takes the category chip's place. Confirm turns each check into an id string
 * and hands all three to the listener. The dialog is its own LifecycleOwner so that rxLifeScope
 * can run the request.
 */
package com.bridanex.jyly.app.ui.resources.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.DisplayUtil
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.resources.adapter.DialogFilterAdapter
import com.bridanex.jyly.app.ui.resources.adapter.FilterItemAdapter
import com.bridanex.jyly.app.ui.resources.adapter.FilterItemCheckAdapter
import com.bridanex.jyly.app.ui.resources.data.model.ResourcesFilterData
import com.bridanex.jyly.app.ui.resources.data.model.ResourcesFilterItem
import com.bridanex.jyly.app.ui.resources.data.model.ResourcesFilterType
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 筛选
 */
class ResourcesFilterDialog(context: Context) : BottomPopupView(context), LifecycleOwner {


    /**
     * Holds the three groups and the current postCheck, difficultyCheck and categoryCheck, which
     * confirm reads.
     */
    private lateinit var adapter: DialogFilterAdapter
    /**
     * Chip grid of the current picks; it is cleared and refilled on every change rather than
     * patched.
     */
    private lateinit var chooseAdapter: FilterItemCheckAdapter


    /**
     * Returned by getLifecycle, which is what rxLifeScope in getData is bound to.
     */
    private val mLifecycleRegistry = LifecycleRegistry(this)
    /**
     * Set through setOnConfirmListener; while null, confirm only dismisses.
     */
    private var listener: OnConfirmListener? = null

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.btn_confirm).setTextColor(Theme.instance().color(R.color.primary))
        adapter = DialogFilterAdapter(context)
        chooseAdapter = FilterItemCheckAdapter(context)

        StatusBarHelper.setStatusBarViewHeight(findViewById(R.id.view_status_bar))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_choose).layoutManager = GridLayoutManager(context, 3)
        // Gap between chips: 10dp converted to pixels for the current screen.
        findViewById<RecyclerView>(R.id.recycler_choose).addItemDecoration(
            FilterItemAdapter.SpaceItemDecoration(
                DisplayUtil.dip2px(context, 10f)
            )
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_choose).adapter = chooseAdapter

        // Must be assigned before getData runs below, because getData calls showCallback on this
        // lateinit field. Tapping the timeout view reruns getData.
        loadService =
            LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.recyclerView), object : Callback.OnReloadListener {
                override fun onReload(v: View?) {
                    getData()
                }
            })
        getData()
        // Chips are rebuilt in the order post, difficulty, category, and the chip row is shown
        // only while at least one chip exists.
        adapter.setCheckCallBack {
            chooseAdapter.clear()
            chooseAdapter.add(adapter.postCheck)
            chooseAdapter.add(adapter.difficultyCheck)
            chooseAdapter.add(adapter.categoryCheck)
            if (chooseAdapter.count > 0) {
                findViewById<LinearLayout>(R.id.linear_choose).visible()
            } else {
                findViewById<LinearLayout>(R.id.linear_choose).gone()
            }
            // Matches the group label added in getData, so the child picker opens only for a
            // checked category that has children.
            if (it.name == "分类" && it.check != null) {
                if (!it.check!!.children.isNullOrEmpty()) {
                    XPopup.Builder(context).asCustom(
                        FilterCategrayChildDialog(context, it.check!!).setOnConfirmListener(
                            object : FilterCategrayChildDialog.OnConfirmListener {
                                override fun onConfirm(
                                    parent: ResourcesFilterItem,
                                    data: ResourcesFilterItem
                                ) {
                                    // The parent stays checked in the list, but the chip row shows
                                    // the chosen child in the category slot instead of
                                    // categoryCheck.
                                    adapter.check(parent)
                                    chooseAdapter.clear()
                                    chooseAdapter.add(adapter.postCheck)
                                    chooseAdapter.add(adapter.difficultyCheck)
                                    chooseAdapter.add(data)
                                    if (chooseAdapter.count > 0) {
                                        findViewById<LinearLayout>(R.id.linear_choose).visible()
                                    } else {
                                        findViewById<LinearLayout>(R.id.linear_choose).gone()
                                    }
                                }
                            }
                        )
                    ).show()
                }
            }
        }
        // Keeps the list and the chips in step: removing a chip drops the matching check.
        chooseAdapter.setRemoveCallBack {
            adapter.unCheck(it)
        }
        findViewById<TitleBar>(R.id.titleBar).setOnBackListener(object : TitleBar.OnBackListener {
            override fun onBackClick() {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.btn_clear).clickWithAnim {
            // 清空
            adapter.clearCheck()
        }
        findViewById<TextView>(R.id.btn_confirm).clickWithAnim {
            // A missing check or an empty id both become "", so with nothing picked the listener
            // gets ("", "", "").
            val post = adapter.postCheck?.buildId().takeIf { it.isNullOrEmpty().not() } ?: ""
            val category = adapter.categoryCheck?.buildId().takeIf { it.isNullOrEmpty().not() } ?: ""
            val difficulty = adapter.difficultyCheck?.buildId().takeIf { it.isNullOrEmpty().not() } ?: ""
            listener?.onConfirm(post, category, difficulty)
            dismiss()
        }
    }

    /**
     * Declared here but first assigned in onCreate.
     */
    private lateinit var loadService: LoadService<Any>

    override fun getLifecycle(): Lifecycle = mLifecycleRegistry
    override fun getImplLayoutId() = R.layout.dialog_resources_filter

    /**
     * Shows loading, then requests the post, course_category and course_difficulty lists in one
     * call. On success it adds the groups in the order post, difficulty, category, the same order
     * the chips use. Any failure shows the timeout view.
     */
    private fun getData() {
        loadService.showCallback(LoadingCallback::class.java)
        rxLifeScope.launch({
            val data = RxHttp.get("common/list")
                .add("param[0]", "post")
                .add("param[1]", "course_category")
                .add("param[2]", "course_difficulty")
                .toParser(ResourcesFilterDataParser())
                .await()
            loadService.showSuccess()
            adapter.add(
                ResourcesFilterType(
                    "岗位",
                    data.post,
                    null
                )
            )
            adapter.add(
                ResourcesFilterType(
                    "难度",
                    data.course_difficulty,
                    null
                )
            )
            adapter.add(
                ResourcesFilterType(
                    "分类",
                    data.course_category,
                    null
                )
            )
        }, {
            // The timeout view is used for every error, not only timeouts.
            loadService.showCallback(TimeoutCallback::class.java)
        })
    }

    /**
     * Returns the dialog so the call can be chained before showing.
     */
    fun setOnConfirmListener(listener: OnConfirmListener): ResourcesFilterDialog {
        this.listener = listener
        return this
    }


    /**
     * Each argument is an id string or "" when that group has no pick.
     */
    interface OnConfirmListener {
        fun onConfirm(post: String, category: String, difficulty: String)
    }
}
