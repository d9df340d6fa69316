/*
 * Shows a paged, pull-to-refresh list of exams of one type and opens an exam cover screen when a
 * row is tapped. Every load path (first display, refresh, load-more, resume and refreshInfo) calls
 * the view model's getExamList with the current page. Results return through the exams LiveData
 * observer, which replaces or appends rows and advances page. The load service overlays loading,
 * empty and timeout views on the list. Page is shared state and must be reset to 1 before a reload
 * so the observer clears the old rows.
 */
package com.bridanex.jyly.app.ui.main.ui.exam

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmFragment
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.exam.ui.ExamCoverActivity
import com.bridanex.jyly.app.ui.main.adapter.ExamLineAdapter
import com.bridanex.jyly.app.ui.main.data.model.ExamItem
import com.bridanex.jyly.app.ui.main.data.vm.MainExamViewModel
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_task_item.*

class ExamItemFragment: BaseVmFragment<MainExamViewModel>() {

    // Next page to request; starts at 1 and grows only when a non-empty page arrives.
    private var page: Int = 1
    var resumeCount: Int = 0

    override fun createLoadService(): LoadService<Any>? {
        // Registered on recyclerView, so status views cover only the list; tapping one retries
        // through initData.
        return LoadSir.getDefault().register(recyclerView) { initData() }
    }


    private lateinit var adapter: ExamLineAdapter


    private lateinit var type: String

    companion object {
        /**
         * Stores the type under "type"; initView reads it with !!, so a fragment built without
         * this factory crashes there.
         */
        fun newInstance(type: String): ExamItemFragment {
            var bundle = Bundle()
            bundle.putString("type", type)
            var fragment = ExamItemFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initTheme() {
    }

    override fun initView() {
        type = requireArguments().getString("type")!!

        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.mipmap.ic_empty_exam, "暂无考试~")
        )

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Load-more is not offered while the list is shorter than the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)

        adapter = ExamLineAdapter(context)

        recyclerView.setBackgroundColor(Theme.instance().color(R.color.white))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            DividerDecoration(
                Theme.instance().color(R.color.divider),
                DisplayUtil.dip2px(context, 0.6f),
                DisplayUtil.dip2px(context, 16f),
                DisplayUtil.dip2px(context, 16f)
            )
        )
        recyclerView.adapter = adapter


    }

    override fun initData() {
        page = 1
        viewModel.getExamList(type, page)

    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { initData() }

        refreshLayout.setOnLoadMoreListener {
            // Does not reset page, so the observer appends; page was already advanced by the
            // previous non-empty result.
            viewModel.getExamList(type, page)
        }

        adapter.setOnItemClickListener {
            val item: ExamItem = adapter.getItem(it)
            // Opens the cover with the row's uuid, a fixed type "4" and an empty source_uuid.
            val bundle = bundleOf(
                "uuid" to item.uuid,
                "type" to "4",
                "source_uuid" to ""
            )
            val intent = Intent(activity, ExamCoverActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // Any API error replaces the list with the timeout view, even when rows were already
        // shown.
        loadService?.showCallback(
            TimeoutCallback::class.java
        )
    }

    override fun showLoading() {
        // The full-screen loading view appears only while hasData is false, so refreshing a filled
        // list keeps its rows visible.
        if (!hasData) {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    override fun hideLoading() {
        // Ends both spinners, since this callback cannot tell whether refresh or load-more started
        // the request.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun viewModelClass(): Class<MainExamViewModel> = MainExamViewModel::class.java

    override fun observe() {
        super.observe()

        viewModel.exams.observe(this,
            Observer<List<ExamItem>> {
                // Example: a page-1 result of 10 rows clears and fills the list, and page becomes
                // 2. A later result of 10 appends, and page becomes 3. An empty result leaves page
                // unchanged.
                if (page == 1) adapter.clear()
                adapter.addAll(it)
                if (it != null && it.size > 0) page++
                loadService?.showSuccess()
                // Checks the adapter total rather than this result, so an empty later page keeps
                // the rows already loaded.
                if (adapter.count == 0)
                    loadService?.showCallback(EmptyCallback::class.java)
            }
        )
    }

    // Reloads the first page whenever the fragment is resumed again after its first display
    override fun onResume() {
        super.onResume()
        // Skips the first resume, since initData already loads page one then; resumeCount counts
        // resumes and is never reset.
        if (resumeCount > 0) {
            page = 1
            viewModel.getExamList(type, page)
        }
        resumeCount++
    }

    // Reloads page one on demand, independent of resumeCount.
    fun refreshInfo() {
        page = 1
        viewModel.getExamList(type, page)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_task_item
    }

}
