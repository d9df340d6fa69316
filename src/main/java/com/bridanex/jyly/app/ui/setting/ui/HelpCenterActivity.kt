/*
 * Shows a paged list of help articles with pull-to-refresh and load-more, and opens each article
 * in a web page. page holds the next page number: initData and the refresh and load-more listeners
 * pass it to helpCenter, and the helpCenterData observer fills the adapter and advances it. A
 * LoadSir service over the list switches between the loading, empty, timeout and content views.
 */
package com.bridanex.jyly.app.ui.setting.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.base.base.BaseVmActivity
import com.bridanex.jyly.app.Constant
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.setting.adapter.HelpCenterItemAdapter
import com.bridanex.jyly.app.ui.setting.data.vm.SettingViewModel
import com.bridanex.jyly.app.ui.web.ui.WebActivity
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_list.*

/**
 *
 * 帮助中心
 */
class HelpCenterActivity : BaseVmActivity<SettingViewModel>() {


    // Next page to request, counted from 1; refresh resets it to 1, and it grows only after a
    // non-empty page arrives.
    private var page: Int = 1

    //Adapter
    private lateinit var adapter: HelpCenterItemAdapter

    override fun getLayout(): Int {
        return R.layout.activity_list
    }

    override fun initTheme() {
    }

    override fun initView() {
        titleBar.setTitleText("帮助中心")

        this.loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.mipmap.ic_empty_message,"暂无信息~"))

        //创建Adapter
        adapter = HelpCenterItemAdapter(context)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
        recyclerView.adapter = adapter

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Load-more does not fire while the items fit on screen, and fires by itself when
        // scrolling reaches the end.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
    }

    /**
     * 加载页面
     * @return LoadService<Any>?
     */
    override fun createLoadService(): LoadService<Any>? {
        // Reload reruns initData, which requests the current value of page and sets both listeners
        // again.
        return LoadSir.getDefault()
            .register(recyclerView, Callback.OnReloadListener { this.initData() })
    }

    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.helpCenter(page)

        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.helpCenter(page)
        }

        refreshLayout.setOnLoadMoreListener {
            // page is left unchanged here because the observer already advanced it after the last
            // non-empty result.
            viewModel.helpCenter(page)
        }
    }

    override fun initListener() {
        adapter.setOnItemClickListener { position ->
            WebActivity.start(this@HelpCenterActivity, Constant.buildWebUrl(adapter.getItem(position).uuid))
        }
    }

    override fun hideLoading() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun showLoading() {
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // 无数据，提示
        if (!hasData) {
            // A failure shows the timeout view only when nothing is loaded yet; data already on
            // screen stays.
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun viewModelClass(): Class<SettingViewModel> {
        return SettingViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.helpCenterData.observe(this, Observer {
            // Page 1 replaces the list instead of appending to it, so a refresh drops the old
            // items once its result arrives.
            if(page == 1){
                adapter.clear()
            }
            adapter.addAll(it)

            // For example, a first load of 10 items moves page from 1 to 2, so the next load-more
            // asks for page 2; an empty page leaves page unchanged and stops further load-more.
            if(it.isNotEmpty()){
                //下次请求页数+1
                page ++
            }else{
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

            loadService?.showSuccess()
            // An empty first page leaves zero items, so the empty view replaces the success view
            // shown just before.
            if(adapter.count==0){
                loadService?.showCallback(EmptyCallback::class.java)
            }
        })
    }

}
