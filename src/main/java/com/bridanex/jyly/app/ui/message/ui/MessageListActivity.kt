/*
 * Shows the messages of one type page by page, routes each tapped message to its screen, and
 * deletes messages on request. initView reads the type and title, registers the empty page and
 * sets up the adapter and refresh behaviour. initData loads the current page and installs the
 * pull-to-refresh and load-more listeners. The messageList observer uses the shared page counter
 * to decide whether to replace or append rows and whether to advance. The list falls back to the
 * empty page whenever the adapter ends up empty.
 */
package com.bridanex.jyly.app.ui.message.ui

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmActivity
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.exam_record.ui.ExamRecordActivity
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.message.adapter.MessageListAdapter
import com.bridanex.jyly.app.ui.message.data.vm.MessageViewModel
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MessageListActivity : BaseVmActivity<MessageViewModel>() {
    override fun initView() {
        // The !! throws if the "type" extra is missing; MessageHomeActivity always puts it in.
        type = intent.getStringExtra("type")!!
        findViewById<TitleBar>(R.id.titleBar).titleText = intent.getStringExtra("title")
        // Registers the empty state's icon and text, so the later showCallback(EmptyCallback) in
        // observe displays them. The safe call does nothing if loadService is null.
        loadService?.setCallBack(
                EmptyCallback::class.java,
                EmptyTransport(R.mipmap.ic_empty_message, "暂无通知~")
        )
        adapter = MessageListAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@MessageListActivity.context)
            this.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
            adapter = this@MessageListActivity.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true) //是否启用下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false) //是否启用纯滚动模式
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false) //是否在列表不满一页时候开启上拉加载功能
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true) //是否启用列表惯性滑动到底部时自动加载更多
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true) //是否启用上拉加载功能
    }

    lateinit var adapter: MessageListAdapter
    /**
     * page holds the next page to request and starts at 1. Only the observer advances it, after a
     * non-empty result. For example, page 1 returns 10 rows and page becomes 2. A load-more then
     * asks for 2; if that comes back empty, page stays 2.
     */
    private var page = 1
    /**
     * type is set once in initView from the extras and is sent with every list request.
     */
    private lateinit var type: String
    override fun getLayout(): Int {
        return R.layout.activity_list
    }

    override fun initTheme() {

    }

    override fun createLoadService(): LoadService<Any>? {
        return LoadSir.getDefault().register(
                findViewById<RecyclerView>(R.id.recyclerView),
                object : Callback.OnReloadListener {
                    override fun onReload(v: View?) {
                        initData()
                    }
                })
    }

    /**
     * The listeners are installed here, so each reload from the timeout page replaces them. The
     * first request uses the current page value, which is 1 on first entry.
     */
    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.messageList(type, page)

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Resetting page to 1 makes the observer clear the old rows before adding the fresh
            // first page.
            page = 1
            viewModel.messageList(type, page)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // No increment happens here; the observer advances page only after this request
            // returns rows.
            viewModel.messageList(type, page)
        }
    }

    override fun showLoading() {

    }

    /**
     * Both animations are finished because this method cannot tell which gesture started the
     * request. It does not call super.hideLoading or showSuccess; the observer restores the
     * content instead.
     */
    override fun hideLoading() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout page appears only while hasData is false, so rows already loaded stay
        // visible after a failed load-more.
        if (!hasData) loadService?.showCallback(TimeoutCallback::class.java)
    }

    override fun initListener() {
        adapter.setOnOperationListener(object : MessageListAdapter.OnOperationListener {
            override fun onClick(position: Int) {
                // Routing depends on message_type. Types 3 and 5 open MainActivity on the "task"
                // tab. Type 6 opens either the "exam" tab or ExamRecordActivity, depending on
                // exam_log. Every other type opens MessageDetailsActivity with the message uuid.
                when (adapter.getItem(position).message_type) {
                    3, 5 -> {
                        startActivity(Intent(this@MessageListActivity, MainActivity::class.java).apply {
                            putExtras(
                                    bundleOf(
                                            "menu_index" to "task"
                                    )
                            )
                        })
                        // Each branch marks the item as viewed locally and redraws the list, so
                        // its look changes without reloading the page.
                        adapter.getItem(position).set_view("1")
                        adapter.notifyDataSetChanged()
                    }
                    6 -> {
                        // A null or empty exam_log sends the user to the exam tab; any other value
                        // opens the exam records screen.
                        if (adapter.getItem(position).exam_log.isNullOrEmpty()) {
                            startActivity(Intent(this@MessageListActivity, MainActivity::class.java).apply {
                                putExtras(
                                        bundleOf(
                                                "menu_index" to "exam"
                                        )
                                )
                            })
                            adapter.getItem(position).set_view("1")
                            adapter.notifyDataSetChanged()
                        } else {
                            startActivity(Intent(this@MessageListActivity, ExamRecordActivity::class.java))
                            adapter.getItem(position).set_view("1")
                            adapter.notifyDataSetChanged()
                        }
                    }
                    else -> {
                        startActivity(Intent(this@MessageListActivity, MessageDetailsActivity::class.java).apply {
                            putExtras(
                                    bundleOf(
                                            "uuid" to adapter.getItem(position).uuid
                                    )
                            )
                        })
                        adapter.getItem(position).set_view("1")
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onRemove(position: Int) {
                // The delete request is sent and the row is removed at once, without waiting for
                // the request's answer.
                viewModel.delete(adapter.getItem(position).uuid)
                adapter.remove(position)
            }
        })
    }

    override fun viewModelClass(): Class<MessageViewModel> {
        return MessageViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.messageList.observe(this) {
            // A page value of 1 means a first load, a refresh or a reload, so old rows are
            // replaced rather than added to.
            if (page == 1) {
                adapter.clear()
            }
            adapter.addAll(it)
            if (it.isNotEmpty()) {
                page++
            } else {
                // An empty page stops further load-more gestures and leaves page where it was.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }
            loadService?.showSuccess()
            // An empty adapter, for example when the first page returns nothing, replaces the
            // content just shown with the empty page.
            if (adapter.count == 0) {
                loadService?.showCallback(EmptyCallback::class.java)
            }
        }
    }
}
