/*
 * Shows the user's points total above a paged list of point records, with pull-to-refresh and
 * automatic load-more. initData requests the current page and registers the refresh and load-more
 * listeners. The record observer clears the adapter on page 1, appends the result, advances page
 * after a non-empty result and requests the total, whose observer writes it to the text view. The
 * LoadSir service wraps the RecyclerView, switches between loading, success, empty and timeout
 * states, and retries through initData.
 */
package com.bridanex.jyly.app.ui.integral.ui

import android.graphics.PorterDuff
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.app.base.util.StatusBarHelper
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.integral.adapter.IntegralAdapter
import com.bridanex.jyly.app.ui.integral.data.vm.IntegralViewModel
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class IntegralActivity : BaseVmActivity<IntegralViewModel>() {
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a non-empty page
     * arrives, so a failed or empty load asks for the same page again.
     */
    private var page = 1

    override fun setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.TRANSPARENT)
        StatusBarHelper.setStatusBarViewHeight(findViewById(R.id.view_status_bar))
    }

    override  fun initTheme() {
        findViewById<ImageView>(R.id.iv_bg).setBackgroundColor(
            Theme.instance().color(R.color.primary)
        )
        // The tint is set on the wrapped drawable, which is what gets passed to the ImageView.
        val drawable = ContextCompat.getDrawable(context, R.mipmap.ic_integral_bg)!!
        val wrapped = DrawableCompat.wrap(drawable)
        // SCREEN mode lightens the image with the primary colour instead of replacing its pixels,
        // so the artwork stays visible.
        wrapped.setTintMode(PorterDuff.Mode.SCREEN)
        DrawableCompat.setTint(wrapped, Theme.instance().color(R.color.primary))
        findViewById<ImageView>(R.id.iv_bg).setImageDrawable(wrapped)
        ThemeShapeUtils.tintImage(findViewById<TitleBar>(R.id.titleBar).backView, Theme.instance().color(R.color.white))
        findViewById<TitleBar>(R.id.titleBar).setTitleTextColor(Theme.instance().color(R.color.white))
    }


    /**
     * Both indicators are stopped because the same request serves the refresh and load-more
     * gestures.
     */
    override fun hideLoading() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout page replaces the list only when nothing has been shown yet, so a failed
        // load-more keeps the existing rows.
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    /**
     * Left empty because the LoadSir loading callback shown in initData is the first-load
     * indicator.
     */
    override fun showLoading() {

    }

    override fun getLayout(): Int {
        return R.layout.activity_integral
    }

    override fun initListener() {

    }

    override fun initView() {
        loadService?.setCallBack(
                EmptyCallback::class.java,
                EmptyTransport(
                        R.mipmap.ic_empty_integral,
                        "你还没有积分~"
                )
        )
        // The adapter must exist before any record result reaches the observer.
        adapter = IntegralAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // The divider is 0.6dp thick with two 16dp insets, each converted to pixels.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerDecoration(
                Theme.instance().color(R.color.divider),
                DisplayUtil.dip2px(
                    context,
                    0.6f
                ), DisplayUtil.dip2px(
                    context,
                    16f
                ), DisplayUtil.dip2px(
                    context,
                    16f
                )
            )
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        // Load-more does not fire while the list is shorter than the screen. Once it is full, auto
        // load-more fires on reaching the bottom.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(
            false
        )
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
    }

    override fun createLoadService(): LoadService<Any>? {
        // The retry lambda reruns initData, which reloads the current page and sets the listeners
        // again.
        return LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.recyclerView)) { initData() }
    }

    lateinit var adapter: IntegralAdapter

    override fun viewModelClass(): Class<IntegralViewModel> {
        return IntegralViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.integralRecord.observe(
            this,
            Observer { list ->
                viewModel.integral()
                // For example, after a refresh page is 1, so old rows are cleared, and a non-empty
                // result sets page to 2 for the next load-more.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(list)
                if (list.isNotEmpty()) {
                    page++
                } else {
                    // An empty page disables further load-more and leaves page unchanged.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
                // showSuccess runs first so that an adapter still empty after this result can then
                // switch to the empty page.
                loadService?.showSuccess()
                if (adapter.count == 0) {
                    loadService?.showCallback(EmptyCallback::class.java)
                }
            })
        viewModel.integral.observe(
            this,
            Observer { s ->
                findViewById<TextView>(R.id.tv_integral).text = s
            })
    }

    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        // The first request is sent before the listeners are set, using whatever page currently
        // holds.
        viewModel.integralRecord(page)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(
                OnRefreshListener {
                    page = 1
                    viewModel.integralRecord(page)
                })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(
                OnLoadMoreListener {
                    viewModel.integralRecord(page)
                })
    }

}
