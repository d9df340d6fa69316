/*
 * Shows a single message, looked up by the "uuid" extra. initData puts up the loading page and
 * asks MessageViewModel for the message details. The observer in observe fills the title, creation
 * time and HTML body from the JSON it receives. hideLoading brings back the real content.
 * ApiException shows a timeout page only while hasData is false, and tapping that page runs
 * initData again.
 */
package com.bridanex.jyly.app.ui.message.ui

import android.text.Html
import android.view.View
import android.widget.TextView
import com.app.base.base.BaseVmActivity
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.ui.message.data.vm.MessageViewModel
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MessageDetailsActivity : BaseVmActivity<MessageViewModel>() {
    override fun getLayout(): Int {
        return R.layout.activity_message_details
    }

    override fun initView() {

    }

    override fun initListener() {

    }

    override fun initTheme() {

    }

    /**
     * LoadSir wraps the SmartRefreshLayout, so the loading and timeout pages replace it on screen.
     * A reload tap on any of those pages calls initData, which repeats the whole request.
     */
    override fun createLoadService(): LoadService<Any>? {
        return LoadSir.getDefault().register(
                findViewById<SmartRefreshLayout>(R.id.refreshLayout),
                object : Callback.OnReloadListener {
                    override fun onReload(v: View?) {
                        initData()
                    }
                })
    }

    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        // MessageListActivity supplies the "uuid" extra. getStringExtra returns null when the
        // extra is absent, and that null is passed straight to the view model.
        viewModel.messageDetails(intent.getStringExtra("uuid"))
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
        super.hideLoading()
        // showSuccess swaps the LoadSir state page back for the wrapped layout, so the fields
        // filled by the observer become visible.
        loadService?.showSuccess()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // When hasData is true, the content already on screen stays visible after a failed request
        // instead of being covered by the timeout page.
        if (!hasData) loadService?.showCallback(TimeoutCallback::class.java)
    }

    override fun viewModelClass(): Class<MessageViewModel> {
        return MessageViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.messageDetails.observe(this, {
            findViewById<TextView>(R.id.tv_title).text = JsonUtil.getJsonData(it, "title")
            findViewById<TextView>(R.id.tv_desc1).text = JsonUtil.getJsonData(it, "created_at")
            // Html.fromHtml renders the "content" field as styled text rather than showing raw
            // markup.
            findViewById<TextView>(R.id.tv_content).text =
                    Html.fromHtml(JsonUtil.getJsonData(it, "content"))
        })
    }
}
