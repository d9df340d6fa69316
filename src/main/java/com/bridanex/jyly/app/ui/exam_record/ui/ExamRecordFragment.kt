/*
 * Shows one paged, pull-to-refresh list of exam records for the type given to newInstance.
 * initData requests the current page and wires refresh and load-more to the view model. observe
 * receives each fetched page, clears old rows when page is 1, appends the new ones, and advances
 * page only after a non-empty result. A LoadSir service over the list switches between loading,
 * timeout, empty and content states, and tapping a row opens either statistics or the exam cover.
 */
package com.bridanex.jyly.app.ui.exam_record.ui

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmFragment
import com.app.base.widget.PhotoBrowse
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.exam.ui.ExamCoverActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamStatisticsActivity
import com.bridanex.jyly.app.ui.exam_record.adapter.ExamRecordAdapter
import com.bridanex.jyly.app.ui.exam_record.data.vm.ExamRecordViewModel
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_list.*

class ExamRecordFragment : BaseVmFragment<ExamRecordViewModel>() {

    private lateinit var type: String
    private lateinit var adapter: ExamRecordAdapter
    private var page = 1

    override fun showLoading() {

    }

    // The timeout screen replaces the list only when hasData is false; otherwise the rows already
    // shown stay visible.
    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun hideLoading() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun createLoadService(): LoadService<Any>? {
        // Retry re-runs initData, which keeps the current page value, so the page that failed is
        // requested again.
        return LoadSir.getDefault().register(recyclerView, Callback.OnReloadListener { initData() })
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initTheme() {

    }

    override fun initView() {
        // Throws unless the fragment was built through newInstance or given a "type" argument.
        type = requireArguments().getString("type")!!
        adapter = ExamRecordAdapter(context)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
        recyclerView.adapter = adapter
        refreshLayout.setEnableRefresh(true)
        //是否启用纯滚动模式
        refreshLayout.setEnablePureScrollMode(false)
        //是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        //是否自动加载更多
        //列表滚动到底部时触发加载事件
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
    }

    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.getExamRecord(type, page)
        refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the observer clear the old rows before adding the fresh first
            // page.
            page = 1
            viewModel.getExamRecord(type, page)
        }
        refreshLayout.setOnLoadMoreListener {
            // No increment is needed here, because the observer already advanced page after the
            // last non-empty result: once page 1 arrives with rows, page is 2 and load-more asks
            // for 2.
            viewModel.getExamRecord(type, page)
        }
    }

    override fun initListener() {
        adapter.onOperateListener = (object : ExamRecordAdapter.OnOperateListener {
            override fun onClick(position: Int) {
                val exam_status = adapter.getItem(position).exam_status
                // Status "2" or "3" opens statistics and passes the record's uuid as paper_uuid;
                // any other status opens the exam cover without it.
                if (exam_status == "2" || exam_status == "3") {
                    val bundle = bundleOf(
                        "uuid" to adapter.getItem(position).exam_uuid,
                        "type" to "4",
                        "source_uuid" to "",
                        "paper_uuid" to adapter.getItem(position).uuid
                    )
                    val intent = Intent(activity, ExamStatisticsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    return
                }
                val bundle = bundleOf(
                    "uuid" to adapter.getItem(position).exam_uuid,
                    "type" to "4",
                    "source_uuid" to ""
                )
                val intent = Intent(activity, ExamCoverActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }

            override fun onViewCertificate(position: Int) {
                PhotoBrowse.getInstance(context, adapter.getItem(position).credential_image).show()
            }

        })
    }

    override fun observe() {
        super.observe()
        viewModel.getExamRecord().observe(this) {
            // Only a first-page result replaces the content; any later page is appended.
            if (page == 1) adapter.clear()
            adapter.addAll(it)
            // An empty result leaves page unchanged and turns load-more off, so nothing further is
            // requested until a refresh.
            if (it.isNotEmpty()) {
                page++
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            loadService?.showSuccess()
            // If no rows remain, for example when the first page comes back empty, the empty
            // screen replaces the content shown just before.
            if (adapter.count == 0) {
                loadService?.showCallback(EmptyCallback::class.java)
            }
        }
    }

    override fun viewModelClass(): Class<ExamRecordViewModel> {
        return ExamRecordViewModel::class.java
    }


    companion object {
        /**
         * Storing type in the arguments lets initView read it and keeps it when the system
         * recreates the fragment.
         */
        fun newInstance(type: String): ExamRecordFragment {
            val bundle = Bundle().apply {
                putString("type", type)
            }
            return ExamRecordFragment().apply {
                arguments = bundle
            }
        }
    }
}
