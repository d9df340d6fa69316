/*
 * Shows a course completion-time leaderboard. initView reads type, course and source ids from the
 * arguments, and initData shows the loading page before requesting courseCompleteRank on
 * TaskViewModel. observe renders rankData into the current user's row and the list adapter.
 * Pull-to-refresh and LoadSir's retry both issue the same request: retry reruns initData, and
 * refresh calls the view model directly. The score views are hidden and the finish time is shown,
 * so the shared leaderboard layout works as a time ranking.
 */
package com.bridanex.jyly.app.ui.learn_record.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmFragment
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.learn_record.adapter.LearnRankAdapter
import com.bridanex.jyly.app.ui.learn_record.data.vm.TaskViewModel
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_leaderboard.*

class LearnTimeRankFragment : BaseVmFragment<TaskViewModel>() {

    // Set in initView and reused on every request, so nothing may send a request before initView
    // has run.
    private lateinit var type: String
    private lateinit var course_uuid: String
    private lateinit var source_uuid: String

    private lateinit var adapter: LearnRankAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_leaderboard
    }

    override fun initTheme() {
        tv_rank.setTextColor(Theme.instance().color(R.color.primaryDark))
        tv_score.setTextColor(Theme.instance().color(R.color.primary))
    }

    override fun initView() {
        // The !! throws NullPointerException if any of the three keys is missing, so newInstance
        // must supply all of them.
        type = arguments?.getString("type")!!
        course_uuid = arguments?.getString("course_uuid")!!
        source_uuid = arguments?.getString("source_uuid")!!
        linear_score.gone()
        tv_finish_time.visible()
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Sets the image and message for the empty page that observe shows when the list comes
        // back empty.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.mipmap.ic_empty_exam_record, "暂无排名信息")
        )
        adapter = LearnRankAdapter(context, "time")
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        // The full loading page appears only here, on the first load and on retry; a
        // pull-to-refresh shows only the refresh indicator.
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.courseCompleteRank(type, course_uuid, source_uuid)
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            viewModel.courseCompleteRank(type, course_uuid, source_uuid)
        }
    }

    override fun createLoadService(): LoadService<Any>? {
        // The load pages replace refreshLayout, and their retry action reruns initData, which
        // reissues the same rank request.
        return LoadSir.getDefault().register(refreshLayout) {
            initData()
        }
    }

    override fun showLoading() {
    }

    // Ends both the refresh and load-more animations, whichever one started the request.
    override fun hideLoading() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout page appears only while hasData is false; otherwise the list already on
        // screen stays visible after the error.
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun viewModelClass(): Class<TaskViewModel> {
        return TaskViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.rankData.observe(this, Observer { bean ->
            loadService?.showSuccess()
            linear_edit_comment.visible()
            // When own is null, the user row keeps whatever values it showed before.
            bean.own?.let {
                ImageLoad.loadCircle(iv_user_avatar, it.photo_url)
                tv_user_name.text = it.name
                tv_rank.text = it.sort.toString()
                tv_finish_time.text = it.complete_time
                tv_finish_time.visible()
                tv_score.gone()
            }
            // Clear followed by addAll replaces the whole list. For example, a result with an
            // empty list leaves count at 0, and the empty page then replaces the success page
            // shown above.
            adapter.clear()
            adapter.addAll(bean.list)
            if (adapter.count == 0) {
                loadService?.showCallback(EmptyCallback::class.java)
            }
        })
    }

    companion object {
        /**
         * These keys must match the ones read in initView.
         */
        fun newInstance(type: String, course_uuid: String, source_uuid: String): LearnTimeRankFragment {
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("course_uuid", course_uuid)
            bundle.putString("source_uuid", source_uuid)
            val fragment = LearnTimeRankFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
