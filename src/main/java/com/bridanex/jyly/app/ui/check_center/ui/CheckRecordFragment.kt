/*
 * Shows the examination records of one type with pull-to-refresh. The type comes from the fragment
 * arguments. initData shows a loading placeholder and asks the view model for records. observe
 * replaces the adapter contents with each result and switches the placeholder to success or empty.
 * ApiException shows a timeout placeholder when nothing is listed yet. Tapping a record opens a
 * web page for that examination.
 */
package com.bridanex.jyly.app.ui.check_center.ui

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.base.base.BaseVmFragment
import com.bridanex.jyly.app.Constant
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.check_center.adapter.CheckRecordItemAdapter
import com.bridanex.jyly.app.ui.check_center.data.model.CheckRecordItem
import com.bridanex.jyly.app.ui.check_center.data.vm.CheckRecordViewModel
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.web.ui.WebActivity
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class CheckRecordFragment : BaseVmFragment<CheckRecordViewModel>() {
    companion object {
        /**
         * The type travels in the arguments bundle so it survives fragment recreation, and
         * initView reads it back, defaulting to 0.
         */
        fun newInstance(type: Int): CheckRecordFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = CheckRecordFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    private var type = 0
    /**
     * Reset to 1 on refresh and incremented once for each non-empty result.
     */
    private var page = 1
    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initView() {
        // The type is read before the adapter is created so that setType receives it.
        type = requireArguments().getInt("type", 0)
        adapter = CheckRecordItemAdapter(context)
        adapter.setType(type)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        // Only pull-to-refresh is active, so the load-more listener set in initData does not fire
        // while this stays off.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    override fun initData() {
        // The loading placeholder stays until observe shows success or empty, or ApiException
        // shows the timeout view.
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.getExamRecord(type)
        // A refresh repeats the same request for the same type, and observe then replaces the
        // whole list.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object: OnRefreshListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page =1
                    viewModel.getExamRecord(type)
                }


            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object:OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.getExamRecord(type)
                }
            }
        )
    }

    override fun showLoading() {
    }

    override fun initListener() {
        adapter.onOperateListener = (object : CheckRecordItemAdapter.OnOperateListener {
            override fun onClick(position: Int) {
                // The check URL is built from the tapped item's examination_uuid and the current
                // account token whatever the item's status, so both branches open the same page.
                if(adapter.getItem(position).status != 1){
                    WebActivity.start(
                        activity,
                        Constant.buildCheckUrl(
                            adapter.getItem(position).examination_uuid,
                            AccountManager.instance().token()
                        )
                    )
                }else{
                    WebActivity.start(
                        activity,
                        Constant.buildCheckUrl(
                            adapter.getItem(position).examination_uuid,
                            AccountManager.instance().token()
                        )
                    )
                }
            }
        })
    }

    /**
     * Registers the RecyclerView with LoadSir. Tapping reload on a placeholder runs initData
     * again, which shows loading, re-requests the records and sets the refresh listeners again.
     */
    override fun createLoadService(): LoadService<Any>? {
        return LoadSir.getDefault()
            .register(requireView().findViewById<RecyclerView>(R.id.recyclerView),
                Callback.OnReloadListener { v: View ->
                    initData()
                })
    }

    /**
     * Both the refresh and load-more states are finished, so whichever gesture started the request
     * stops its indicator.
     */
    override fun hideLoading() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // A failed request keeps any list already shown and uses the timeout placeholder only
        // while hasData is false.
        if(!hasData){
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }
    private lateinit var adapter: CheckRecordItemAdapter

    override fun viewModelClass(): Class<CheckRecordViewModel> {
        return CheckRecordViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.examRecord.observe(this, object : Observer<MutableList<CheckRecordItem>?> {
            override fun onChanged(list: MutableList<CheckRecordItem>?) {
                // Clearing first makes each result replace the list instead of appending to it.
                adapter.clear()
                adapter.addAll(list)
                // The non-null assertion throws if a null list is delivered. An empty result marks
                // load-more as having no more data and does not advance page.
                if (list!!.isNotEmpty()) {
                    page++
                }else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMoreWithNoMoreData()
                }
                // Success is shown first, so an empty result, for example 0 items, ends on the
                // empty placeholder rather than a blank list.
                loadService?.showSuccess()
                if(adapter.count == 0){
                    loadService?.showCallback(EmptyCallback::class.java)
                }
            }
        })
    }

    override fun initTheme() {
    }
}
