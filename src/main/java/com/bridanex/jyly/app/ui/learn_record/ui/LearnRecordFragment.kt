/*
 * Lists learning records page by page and routes taps either to course details or to the ranking
 * screen. newInstance stores "type" and "cate" as arguments, and every request passes them to
 * viewModel.getLearnList with the shared page counter. The resources observer merges each result
 * into the adapter, advances the counter, and switches the load service between success, empty and
 * timeout states. A LearnProgressEvent, received while the fragment is registered between onCreate
 * and onDestroy, reloads from the first page.
 */
package com.bridanex.jyly.app.ui.learn_record.ui

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmFragment
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.eventbus.LearnProgressEvent
import com.bridanex.jyly.app.ui.learn_record.adapter.LearnRecordAdapter
import com.bridanex.jyly.app.ui.learn_record.data.vm.TaskViewModel
import com.bridanex.jyly.app.ui.main.data.model.Resources
import com.bridanex.jyly.app.ui.task.ui.CourseDetailsActivity
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LearnRecordFragment : BaseVmFragment<TaskViewModel>() {
    private lateinit var adapter: LearnRecordAdapter
    private lateinit var type: String
    private lateinit var cate: String
    /**
     * This is the next page number to request. It is reset to 1 for a refresh or an event reload,
     * and it is increased only when a response carries items.
     */
    private var page = 1
    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    /**
     * The load service wraps the recycler view. Its retry action reruns initData, which shows
     * loading again and re-requests the current page.
     */
    override fun createLoadService(): LoadService<Any>? {
        return LoadSir.getDefault().register(
            recyclerView
        ) { initData() }
    }


    override fun initTheme() {}
    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.getLearnList(type, cate, page)
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getLearnList(type, cate, page)
        }
        refreshLayout.setOnLoadMoreListener {
            // Load-more asks for the current page, which the observer has already advanced: after
            // a first page of items, page is 2, so this fetches page 2.
            viewModel.getLearnList(type, cate, page)
        }
    }

    override fun initView() {
        // Both arguments are required, and the !! throws if either is absent. initData and
        // initListener use the type, cate and adapter set here.
        type = requireArguments().getString("type")!!
        cate = requireArguments().getString("cate")!!
        adapter = LearnRecordAdapter(context, type)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
    }

    override fun initListener() {
        adapter.onOperateListener = (object : LearnRecordAdapter.OnOperateListener {
            override fun onClick(position: Int) {

            }
            override fun onClickLearn(position: Int) {
                val bundle = bundleOf(
                    Pair("uuid", adapter.getItem(position).task_source_uuid),
                    Pair("type", adapter.getItem(position).task_type)
                )
                val intent = Intent(activity, CourseDetailsActivity::class.java)
                intent.putExtras(bundle)
                // A negative request code means no result is delivered back, so this behaves like
                // a plain start.
                startActivityForResult(intent, -1)
            }
            override fun onClickButton(position: Int) {
                // Type "1" records open course details, as onClickLearn does. Any other type opens
                // LearnRankActivity, passing the record's uuid as course_uuid and its task source
                // as source_uuid.
                if(type=="1"){
                    val bundle = bundleOf(
                        Pair("uuid", adapter.getItem(position).task_source_uuid),
                        Pair("type", adapter.getItem(position).task_type)
                    )
                    val intent = Intent(activity, CourseDetailsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, -1)
                }else{
                    val bundle = bundleOf(
                        Pair("type", adapter.getItem(position).task_type) ,
                        Pair("course_uuid", adapter.getItem(position).uuid),
                        Pair("source_uuid", adapter.getItem(position).task_source_uuid)
                    )
                    val intent = Intent(activity, LearnRankActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })
    }

    override fun hideLoading() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    /**
     * The timeout page, whose retry reruns initData, appears only when nothing is shown yet. If
     * items are already present, the list stays.
     */
    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun viewModelClass(): Class<TaskViewModel> {
        return TaskViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.resources.observe(this,object :Observer<MutableList<Resources>>{
            override fun onChanged(t: MutableList<Resources>?) {
                // A page of 1 means a refresh or the first load, so existing items are dropped
                // before the new ones are added.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(t)
                if (t != null) {
                    // A null or empty response leaves page unchanged, so the next load-more asks
                    // for the same page again.
                    if(t.size >0 ){
                        page++
                    }
                }
                loadService?.showSuccess()
                // This is checked after showSuccess, so an empty adapter ends on the empty page
                // with its image and message instead of a blank list.
                if (adapter.count==0){
                    loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.mipmap.ic_empty_exam_record,"暂无培训记录"))
                    loadService?.showCallback(EmptyCallback::class.java)
                }
            }

        })

    }

    companion object {
        fun newInstance(type: String, cate: String): LearnRecordFragment {
            val args = Bundle()
            val fragment = LearnRecordFragment()
            args.putString("type", type)
            args.putString("cate", cate)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    override fun showLoading() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LearnProgressEvent) {
        // This runs on the main thread and restarts from page 1, so a progress change replaces the
        // whole list.
        page = 1
        viewModel.getLearnList(type, cate, page)
    }


}
