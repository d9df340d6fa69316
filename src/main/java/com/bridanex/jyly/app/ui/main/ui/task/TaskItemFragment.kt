/*
 * Shows a paged two-column grid of task items for the single type string stored in the fragment's
 * arguments by newInstance. initView reads that type and configures the grid and the refresh
 * layout; initData shows the loading state and asks MainTaskViewModel for a page. Refresh and
 * load-more call the same request. observe merges each result into the adapter and moves page
 * forward. Item clicks open one of two detail screens, chosen by type.
 */
package com.bridanex.jyly.app.ui.main.ui.task

import com.app.base.util.ext.startActivity
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmFragment
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.main.adapter.TaskGridAdapter
import com.bridanex.jyly.app.ui.main.data.vm.MainTaskViewModel
import com.bridanex.jyly.app.ui.task.ui.CourseDetailsActivity
import com.bridanex.jyly.app.ui.task.ui.project.ProjectCourseDetailsActivity
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class TaskItemFragment: BaseVmFragment<MainTaskViewModel>(){

    /**
     * Fixed for the fragment's lifetime; every list request and the click routing depend on it.
     */
    private lateinit var type:String
    private lateinit var adapter:TaskGridAdapter
    /**
     * Always the next page to request: 1 after a reset, and incremented in observe only when a
     * page returns items.
     */
    private var page = 1
    // Counts resumes; the list is reloaded on every resume after the first
    var resumeCount = 0
    companion object {
        fun newInstance(type: String): TaskItemFragment {
            val args = Bundle().apply {
                putString("type" , type)
            }
              return TaskItemFragment().apply {
                    arguments = args
                }
        }
    }

    override fun getLayout(): Int = R.layout.fragment_task_item

    override fun initView() {

        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.mipmap.ic_empty_task,"你没有任务了，继续加油~"))
        // Fails if the fragment was built without newInstance, because the arguments or the "type"
        // key would be missing.
        type = requireArguments().getString("type")!!
        adapter = TaskGridAdapter(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 2)
        // The 16dp gap is converted to pixels for the item decoration.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(  TaskGridAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
    }

    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.getLearnList(type, page)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            viewModel.getLearnList(type, page)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Load-more sends the current page without changing it, because observe has already
            // advanced it past the last page that returned items.
            viewModel.getLearnList(type, page)
        }
    }

    override fun initListener() {
        adapter.setOnItemClickListener { position ->
            var taskType = ""
            // Types outside the three mapped ones leave taskType empty and take the project branch
            // below, which passes only the uuid.
            when (type) {
                "custom" -> {
                    taskType = "1"
                }
                "post" -> {
                    taskType = "2"
                }
                "appoint" -> {
                    taskType = "3"
                }
            }
            // The three mapped types open CourseDetailsActivity with the item's task_source_uuid.
            // Any other type opens ProjectCourseDetailsActivity with the item's own uuid.
            if (type == "custom" || type == "appoint" || type == "post") {
                startActivity<CourseDetailsActivity>("uuid" to adapter.getItem(position).task_source_uuid,
                    "type" to taskType
                )
            }else{
                startActivity<ProjectCourseDetailsActivity>("uuid" to adapter.getItem(position).uuid
                )
            }
        }
    }

    override fun createLoadService(): LoadService<Any>? {
        // Retrying from a status view runs initData again, which re-attaches the listeners and
        // requests the current page, not page 1.
        return LoadSir.getDefault().register(requireView().findViewById<RecyclerView>(R.id.recyclerView)){
            initData()
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
        // Both are finished because this one hook ends either kind of request.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout view replaces the list only when hasData is false.
        if (!hasData){
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun viewModelClass(): Class<MainTaskViewModel> = MainTaskViewModel::class.java

    override fun observe() {
        super.observe()
        viewModel.resources.observe(this, Observer {
            // A page-1 result replaces the list, and later pages append. For example, page 1
            // returns 10 items, so page becomes 2. The next load-more then fetches page 2.
            if (page == 1){
                adapter.clear()
            }
            adapter.addAll(it)
            if (it != null && it.size > 0){
                page++
            }

            loadService?.showSuccess()
            // The empty view appears only when the adapter holds no items after merging, for
            // example after a refresh that returns nothing.
            if (adapter.count == 0) {
                loadService?.showCallback(EmptyCallback::class.java)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The first resume is skipped because initData already issued the initial request.
        if (resumeCount > 0){
            page = 1
            viewModel.getLearnList(type, page)
        }
        resumeCount++
    }

    override fun initTheme(){

    }
}
