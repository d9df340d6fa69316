/*
 * Shows resources in a two-column grid that is filtered by post, category and difficulty, sorted
 * by order_type and loaded one page at a time. Every load calls viewModel.getResources with the
 * four filter fields and page. The resources observer clears the grid on page 1, appends each
 * batch and advances page. Pull-to-refresh, a sort change and a filter confirm start again from
 * page 1, while load-more asks for the current page. LoadSir shows the loading, empty and timeout
 * states over the list, and hideLoading stops both SmartRefreshLayout animations.
 */
package com.bridanex.jyly.app.ui.resources.ui

import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.Logger
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.main.adapter.HomeResourcesAdapter
import com.bridanex.jyly.app.ui.main.data.model.Resources
import com.bridanex.jyly.app.ui.resources.data.vm.ResourcesViewModel
import com.bridanex.jyly.app.ui.resources.dialog.ResourcesFilterDialog
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.lxj.xpopup.XPopup
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlin.Pair

class ResourcesListActivity : BaseVmActivity<ResourcesViewModel>() {


    /**
     * These four fields are sent to getResources in the order post, category, difficulty,
     * order_type. An empty string is passed through unchanged.
     */
    private var category_uuid = ""
    private var post_uuid = ""
    private var difficulty_uuid = ""
    private var order_type = ""

    /**
     * Holds the next page to request. The observer raises it only after a non-empty batch, so a
     * load-more after an empty page asks for that same page again.
     */
    private var page: Int = 1

    lateinit var adapter: HomeResourcesAdapter

    lateinit var fliterDialog: ResourcesFilterDialog

    override fun getLayout(): Int {
        return R.layout.activity_resources_list
    }

    override fun initTheme() {

    }

    override fun showLoading() {
    }

    override fun initView() {
        // Both lateinit fields must be assigned before initListener touches them, or Kotlin throws
        // UninitializedPropertyAccessException.
        fliterDialog = ResourcesFilterDialog(context)

        adapter = HomeResourcesAdapter(context)
        // Two columns with a 16dp gap, which dip2px converts to pixels for the current screen
        // density.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HomeResourcesAdapter.SpaceItemDecoration(
                DisplayUtil.dip2px(
                    context,
                    16f
                )
            )
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)//是否启用下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)//是否启用纯滚动模式
        // With this off, a first page too short to fill the screen cannot trigger load-more.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)//是否在列表不满一页时候开启上拉加载功能
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)//是否启用列表惯性滑动到底部时自动加载更多
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)//是否开启上拉加载功能
    }


    override fun initData() {
        // LoadSir's reload listener also calls this method. A retry therefore requests the current
        // page with the current filters and sets the two listeners again, replacing the previous
        // ones.
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.getResources(post_uuid, category_uuid, difficulty_uuid, order_type, page = page)

        //下拉刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resetting page to 1 makes the observer clear the old rows before it adds the new
                // batch.
                page = 1
                viewModel.getResources(
                    post_uuid,
                    category_uuid,
                    difficulty_uuid,
                    order_type,
                    page = page
                )
            }

        })
        //加载更多
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            // Leaves page alone, because the observer has already moved it past the last page that
            // returned rows.
            override fun onLoadMore(it: RefreshLayout) {
                viewModel.getResources(
                    post_uuid,
                    category_uuid,
                    difficulty_uuid,
                    order_type,
                    page = page
                )
            }

        })

    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titleBar).setOnMenuListener(object : TitleBar.OnMenuListener {
            override fun onMenuClick() {
                startActivity(Intent(this@ResourcesListActivity, ResourcesSearchActivity::class.java))
            }

        })
        // Resets all three buttons to common999 and then colours the checked one primary. The
        // mapping is radio_default to "1", radio_time to "" and radio_number to "2".
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            val lastOrder = order_type
            findViewById<RadioButton>(R.id.radio_default).setTextColor(
                Theme.instance().color(com.bridanex.jyly.app.R.color.common999)
            )
            findViewById<RadioButton>(R.id.radio_time)
                .setTextColor(Theme.instance().color(com.bridanex.jyly.app.R.color.common999))
            findViewById<RadioButton>(R.id.radio_number)
                .setTextColor(Theme.instance().color(com.bridanex.jyly.app.R.color.common999))
            when (checkedId) {
                R.id.radio_default -> {
                    findViewById<RadioButton>(R.id.radio_default)
                        .setTextColor(Theme.instance().color(com.bridanex.jyly.app.R.color.primary))
                    order_type = "1"

                }
                R.id.radio_time -> {
                    findViewById<RadioButton>(R.id.radio_time)
                        .setTextColor(Theme.instance().color(com.bridanex.jyly.app.R.color.primary))
                    order_type = ""
                }
                R.id.radio_number -> {
                    findViewById<RadioButton>(R.id.radio_number)
                        .setTextColor(Theme.instance().color(com.bridanex.jyly.app.R.color.primary))

                    order_type = "2"
                }
            }

            // autoRefresh triggers onRefresh, which resets page to 1 and reloads with the new
            // order_type; an unchanged order_type is already what the list holds or is loading.
            if (order_type != lastOrder) findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
        // Checking radio_time here fires the listener above, which highlights it and leaves
        // order_type at "", so only initData's request goes out on start-up.
        findViewById<RadioGroup>(R.id.radioGroup).check(R.id.radio_time)

        findViewById<TextView>(R.id.btn_filter).clickWithAnim{
            XPopup.Builder(context)
                .asCustom(fliterDialog )
                .show()
        }
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The detail screen receives only the clicked item's uuid, under the key "uuid".
                val bundle: Bundle = bundleOf(Pair("uuid", adapter.getItem(position).uuid))
                val intent = Intent(this@ResourcesListActivity, ResourcesDetailsActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }

        })

        fliterDialog.setOnConfirmListener(object : ResourcesFilterDialog.OnConfirmListener {
            // Unlike a sort change, this calls getResources directly with page reset to 1, so no
            // pull-down animation runs. The observer still clears the old rows because page is 1.
            override fun onConfirm(post: String, category: String, difficulty: String) {
                Logger.d("post->$post,category->$category,difficulty->$difficulty,")
                post_uuid = post
                category_uuid = category
                difficulty_uuid = difficulty
                page = 1
                viewModel.getResources(
                    post_uuid,
                    category_uuid,
                    difficulty_uuid,
                    order_type,
                    page = page
                )

            }

        })
    }

    /**
     * Covers the RecyclerView with LoadSir state views. Tapping a callback view retries through
     * initData.
     */
    override fun createLoadService(): LoadService<Any>? {
        return LoadSir.getDefault().register(
            findViewById<RecyclerView>(com.bridanex.jyly.app.R.id.recyclerView),
            Callback.OnReloadListener {
                initData()
            })
    }

    /**
     * Ends both the refresh and the load-more animations whichever one was running, so a single
     * method serves every kind of request.
     */
    override fun hideLoading() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    override fun viewModelClass(): Class<ResourcesViewModel> {
        return ResourcesViewModel::class.java
    }

    /**
     * Shows the timeout view only while hasData is false. A failed load-more or refresh keeps the
     * rows already on screen.
     */
    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }


    override fun observe() {
        super.observe()
        viewModel.resources.observe(this, Observer<List<Resources>> {

            // page is checked before it is raised. For example, page 1 returns 10 items: the grid
            // is cleared, the 10 items are added and page becomes 2. Load-more then appends page 2
            // and page becomes 3. If page 3 comes back empty, nothing is added and page stays at
            // 3.
            if (page == 1)
                adapter.clear()

            adapter.addAll(it)
            // Elvis binds tighter than the comparison, so this reads as (size or 0) > 0 and a null
            // list counts as empty.
            if (it?.size ?: 0 > 0)
                page++
            loadService?.showSuccess()
            // showSuccess runs first, and the empty view replaces it only when the whole grid has
            // no items. An empty load-more page after earlier rows leaves the list showing.
            if (adapter.count == 0) {
                loadService?.showCallback(EmptyCallback::class.java)
            }

        })

    }
}
