/*
 * Shows a paged list of the user's collected items, requested through
 * CollectViewModel.collectXz(page) and rendered by CollectXzAdapter inside a pull-to-refresh
 * layout. The page counter is shared between the request side and the result side. initData and
 * its refresh and load-more listeners send requests. observe handles the results: it clears the
 * list on page 1, appends each result and advances the page only when items came back. LoadSir
 * wraps the RecyclerView to switch between loading, empty, timeout and content views.
 */
package com.bridanex.jyly.app.ui.collect.ui

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmFragment
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.collect.adapter.CollectXzAdapter
import com.bridanex.jyly.app.ui.collect.data.vm.CollectViewModel
import com.bridanex.jyly.app.ui.xz_wiki.ui.XzWikiDetailActivity
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_list.*

class CollectXzFragment : BaseVmFragment<CollectViewModel>() {

    companion object {
        fun newInstance(
        ): CollectXzFragment {
            val args = Bundle()
            val fragment = CollectXzFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var adapter: CollectXzAdapter

    // Next page to request; starts at 1, reset to 1 on refresh and advanced in observe after each
    // non-empty result, so load-more asks for the page after the last one that returned data.
    private var page = 1


    override fun showLoading() {
    }

    override fun hideLoading() {
        // Ends both animations, since either a refresh or a load-more may be the request that just
        // finished.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun initTheme() {
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout view replaces the list only when hasData is false; otherwise the items
        // already loaded stay visible.
        if (!hasData) loadService?.showCallback(TimeoutCallback::class.java)
    }


    override fun initView() {
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.mipmap.ic_empty_collect, "你还没有收藏~")
        )
        adapter = CollectXzAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Load-more does not fire while the list is shorter than the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
    }

    override fun createLoadService(): LoadService<Any>? {
        // Retry from a LoadSir state view calls initData again, which requests the current page
        // and sets both listeners anew.
        return LoadSir.getDefault().register(recyclerView) {
            initData()

        }
    }

    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.collectXz(page)
        refreshLayout
            .setOnRefreshListener {
                page = 1
                viewModel.collectXz(page)
            }
        refreshLayout
            .setOnLoadMoreListener {
                // No increment here: observe already moved page past the last non-empty result,
                // e.g. a 10-item response for page 1 makes this request page 2.
                viewModel.collectXz(page)
            }
    }

    override fun initListener() {
        adapter.setOnItemClickListener { position ->
            val bundle = bundleOf("uuid" to adapter.getItem(position).source_uuid)
            val intent = Intent(activity, XzWikiDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun viewModelClass(): Class<CollectViewModel> = CollectViewModel::class.java

    override fun observe() {
        super.observe()
        viewModel.collectXzData.observe(this, {
            // page is still 1 only for the first response or after a refresh, so that response
            // replaces the list instead of appending to it.
            if (page == 1) {
                adapter.clear()
            }
            adapter.addAll(it)
            if (it.isNotEmpty()) {
                page++
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            // showSuccess comes first so the empty view below can override it when the adapter
            // holds nothing at all.
            loadService?.showSuccess()
            if (adapter.count == 0) {
                loadService?.showCallback(EmptyCallback::class.java)
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

}
