/*
 * Searches resources by title and lists the results in a two-column grid that supports
 * pull-to-refresh and load-more paging. The search button, the keyboard search action and refresh
 * all reset page to 1 and ask the view model for that page. Load-more asks for whatever page
 * currently holds. The resources observer is the only place results land: it replaces or extends
 * the adapter, moves page forward and picks the LoadSir screen. hideLoading closes the refresh or
 * load-more indicator once a request ends.
 */
package com.bridanex.jyly.app.ui.resources.ui

import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.KeyboardUtil
import com.app.base.util.ext.value
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.main.adapter.HomeResourcesAdapter
import com.bridanex.jyly.app.ui.resources.data.vm.ResourcesViewModel
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_resources_search.*

class ResourcesSearchActivity : BaseVmActivity<ResourcesViewModel>() {
    lateinit var adapter: HomeResourcesAdapter
    // Holds the next page to request. Only the observer moves it forward, and only after a
    // non-empty batch, so after an empty batch a later load-more asks for the same page again.
    private var page = 1

    override fun getLayout(): Int {
        return R.layout.activity_resources_search
    }

    override fun initTheme() {
    }

    override fun initView() {
        adapter = HomeResourcesAdapter(context)

        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.addItemDecoration(HomeResourcesAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        recyclerView.adapter = adapter

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false) //内容不满一页时不允许上拉加载更多
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)

    }

    override fun initData() {
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getResources(title = edit_search.value(), page = page)
        }

        refreshLayout.setOnLoadMoreListener {
            // Does not increment page itself and relies on the observer having already done so:
            // once page 1 has returned items, page is 2 and this requests page 2.
            viewModel.getResources(title = edit_search.value(), page = page)
        }
    }

    override fun initListener() {
        adapter.setOnItemClickListener { position ->
            val intent = Intent(this, ResourcesDetailsActivity::class.java)
            // Hands the tapped item's uuid to the details screen under the "uuid" key.
            intent.putExtras(bundleOf("uuid" to adapter.getItem(position).uuid))
            startActivity(intent)
        }

        btn_search.setOnClickListener {
            // An empty query is ignored, so the current list and screen stay as they are.
            if (edit_search.value().isNotEmpty()) {
                KeyboardUtil.closeKeyboard(this)
                loadService?.showCallback(LoadingCallback::class.java)
                page = 1
                viewModel.getResources(title = edit_search.value(), page = page)
            }
        }
        edit_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (edit_search.value().isNotEmpty()) {
                    loadService?.showCallback(LoadingCallback::class.java)
                    page = 1
                    viewModel.getResources(title = edit_search.value(), page = page)
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
    }

    // Retrying from a LoadSir callback re-runs initData, which only re-registers the refresh
    // listeners, then refreshes, which searches again from the first page.
    override fun createLoadService(): LoadService<Any>? = LoadSir.getDefault().register(recyclerView) {
        initData()
        refreshLayout.autoRefresh()
    }

    override fun hideLoading() {
        // Both indicators are closed because the same request path serves refresh and load-more,
        // and this method cannot tell which one started the request.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun showLoading() {
    }

    override fun viewModelClass(): Class<ResourcesViewModel> = ResourcesViewModel::class.java


    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // Any failure, of a first page or while paging, shows the timeout screen in place of the
        // loading screen or the list.
        loadService?.showCallback(TimeoutCallback::class.java)
    }


    override fun observe() {
        super.observe()

        viewModel.resources.observe(this, Observer { items ->
            if (page == 1) {
                adapter.clear()
            }
            adapter.addAll(items)
            if (items != null && items.size > 0) {
                page++
            }
            loadService?.showSuccess()
            // The empty screen depends on the adapter's total count, so an empty later page keeps
            // the existing list visible.
            if (adapter.count == 0) {
                loadService?.showCallback(EmptyCallback::class.java)
            }

        })
    }
}
