/*
 * Shows a paged list of comments for the item named by the uuid argument, with pull-to-refresh and
 * automatic load-more. initView reads the arguments and sets up the list and the refresh layout,
 * and initData shows the loading page, asks for the current page and wires the refresh and
 * load-more listeners. observe receives each page from commentData and either replaces or extends
 * the list. The shared page counter goes back to 1 on refresh and moves forward only after a
 * non-empty page arrives. loadService switches between the loading, empty, timeout and normal
 * views.
 */
package com.bridanex.jyly.app.ui.resources.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmFragment
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.resources.adapter.ResourcesCommentAdapter
import com.bridanex.jyly.app.ui.resources.data.model.CommentData
import com.bridanex.jyly.app.ui.resources.data.vm.ResourcesViewModel
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_course_comment.*

class ResourcesCommentFragment : BaseVmFragment<ResourcesViewModel>() {

    private lateinit var adapter: ResourcesCommentAdapter

    private lateinit var uuid: String

    companion object {
        /**
         * Both values are read back in initView, and the comment flag only decides whether the
         * comment input bar is visible.
         */
        fun newInstance(comment: Boolean, uuid: String): ResourcesCommentFragment {
            val args = Bundle()
            args.putBoolean("comment", comment)
            args.putString("uuid", uuid)
            val fragment = ResourcesCommentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Number of the next page to request; while it is 1, observe clears the list before adding
    // rows.
    private var page = 1

    override fun getLayout(): Int {
        return R.layout.fragment_course_comment
    }

    override fun initTheme() {

    }

    override fun initView() {
        // requireArguments and the !! throw if the fragment was created without the arguments that
        // newInstance sets.
        uuid = requireArguments().getString("uuid")!!
        linear_edit_comment.visibility = if (arguments!!.getBoolean("comment")) View.VISIBLE else View.GONE
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.mipmap.ic_empty_message, "还没有留言，抢占沙发~")
        )
        adapter = ResourcesCommentAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            DividerDecoration(
                Theme.instance().color(R.color.divider),
                DisplayUtil.dip2px(context, 0.6f), DisplayUtil.dip2px(
                    context,
                    16f
                ), DisplayUtil.dip2px(context, 16f)
            )
        )
        recyclerView.adapter = adapter
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Load-more waits until the rows fill the screen, and auto load-more starts it when the
        // list is scrolled to its end.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
    }

    override fun createLoadService(): LoadService<Any>? {
        // Reload from the empty or timeout page reruns initData, which asks for the current page
        // number and not necessarily page 1.
        return LoadSir.getDefault().register(recyclerView, Callback.OnReloadListener {
            initData()
        })
    }

    override fun showLoading() {

    }

    override fun initListener() {
        adapter.onItemOperationLister = (object : ResourcesCommentAdapter.OnItemOperationLister {
            override fun onItemClick(position: Int) {

            }

            override fun onRemove(position: Int) {
                // The removal request is sent and the row is dropped at once, without waiting for
                // the result.
                viewModel.removeComment(adapter.getItem(position).uuid)
                adapter.remove(position)
            }
        })
    }

    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.getComment(uuid, page)
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getComment(uuid, page)
        }
        refreshLayout.setOnLoadMoreListener {
            // Uses page as already advanced by observe, so after page 1 arrives with items this
            // asks for page 2.
            viewModel.getComment(uuid, page)
        }
    }

    override fun hideLoading() {
        // Both are finished because this method does not know which gesture started the request.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout page replaces the list only when nothing is shown yet, so rows already
        // loaded stay visible.
        if (!hasData)
            loadService?.showCallback(TimeoutCallback::class.java);
    }
    override fun viewModelClass(): Class<ResourcesViewModel> {
        return ResourcesViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.commentData.observe(this, Observer<List<CommentData>> {
            // After a refresh page is 1, so old rows are cleared first; a page 3 result is simply
            // appended.
            if (page == 1)
                adapter.clear()
            adapter.addAll(it)
            // Advance to the next page only when this page returned items
            if (it != null && it.size > 0)
                page++
            else
                refreshLayout.finishLoadMoreWithNoMoreData()
            loadService?.showSuccess();
            // For example, if the first page comes back empty the adapter count is 0 and the empty
            // message is shown.
            if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java);
        })
    }

    // Reloads from page 1 without showing the loading page, unlike initData.
    fun refresh() {
        page = 1
        viewModel.getComment(uuid, page)
    }
}
