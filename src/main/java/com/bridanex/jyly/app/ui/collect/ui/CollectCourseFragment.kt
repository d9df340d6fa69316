/*
 * Shows collected course resources in a two-column grid with pull-to-refresh and load-more, fed by
 * CollectViewModel.collectCourse. initData shows loading, requests the current page and registers
 * both gesture listeners. The observer merges each delivered page into the adapter and moves
 * LoadSir between success and empty; ApiException adds the timeout state. The page counter is the
 * state shared by listeners and observer, and only a non-empty reply advances it.
 */
package com.bridanex.jyly.app.ui.collect.ui

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.base.base.BaseVmFragment
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.collect.data.vm.CollectViewModel
import com.bridanex.jyly.app.ui.main.adapter.HomeResourcesAdapter
import com.bridanex.jyly.app.ui.main.data.model.Resources
import com.bridanex.jyly.app.ui.resources.ui.ResourcesDetailsActivity
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CollectCourseFragment : BaseVmFragment<CollectViewModel>(){
    private lateinit var adapter: HomeResourcesAdapter
    /**
     * Next page to request; starts at 1 and is set back to 1 on refresh.
     */
    private var page = 1

    companion object {
        fun newInstance(): CollectCourseFragment {
            val args = Bundle()

            val fragment = CollectCourseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        // Shown by the observer when the adapter holds no items after a reply.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.mipmap.ic_empty_collect,"你还没有收藏~"))
        adapter = HomeResourcesAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HomeResourcesAdapter.SpaceItemDecoration(
                DisplayUtil.dip2px(context, 16f)
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false) //是否在列表不满一页时候开启上拉加载功能
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)

    }

    override fun createLoadService(): LoadService<Any>? {
        // LoadSir wraps the recycler view; retrying from a status view reruns initData, which
        // shows loading again and requests the current page.
        return LoadSir.getDefault().register(requireView().findViewById<RecyclerView>(R.id.recyclerView), Callback.OnReloadListener {
            initData()
        })
    }

    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.collectCourse(page)
        //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            viewModel.collectCourse(page)
        }
        //加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {

            // page is not bumped here because the observer already advanced it after the last
            // non-empty reply, e.g. after page 1 arrives with items, page is 2 and this requests
            // page 2.
            viewModel.collectCourse(page)
        }
    }

    override fun initListener() {
        adapter.setOnItemClickListener { position ->
            val uuid: String = adapter.getItem(position).source_uuid.toString()
            val bundle = bundleOf(Pair("uuid", uuid))
            val intent = Intent(activity, ResourcesDetailsActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun hideLoading() {
        // Both indicators are finished because this is called without knowing whether a refresh or
        // a load-more started the request.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout view replaces the list only when hasData is false; otherwise the items
        // already shown stay visible.
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun viewModelClass(): Class<CollectViewModel> = CollectViewModel::class.java

    override fun observe() {
        super.observe()
        viewModel.collectCourseData.observe(this, Observer<MutableList<Resources>> {
            // Refresh sets page to 1 before requesting, so old items are cleared only when that
            // page's reply arrives, not when the gesture starts.
            if (page == 1) {
                adapter.clear()
            }
            adapter.addAll(it)
            // An empty reply ends paging: page stays where it is and load-more is closed with the
            // no-more-data state.
            if (it.isNotEmpty()) {
                page++
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }
            loadService?.showSuccess()
            // showSuccess runs first and the count check second, so a first page with zero items
            // ends on the empty view rather than a blank grid.
            if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java)
        })
    }

    override fun getLayout(): Int = R.layout.fragment_list

    override fun initTheme() {

    }

    override fun showLoading() {
    }

}
