/*
 * Lists the message groups with unread badges, and opens MessageListActivity for the group that is
 * tapped. initData requests the groups. When they arrive, the observer refills the adapter with
 * six fixed entries and requests the unread counts. A second observer writes each count into its
 * group's num and redraws the list. onResume requests the counts again, so the badges catch up
 * after the user returns from reading a group.
 */
package com.bridanex.jyly.app.ui.message.ui

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmActivity
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.message.adapter.MessageHomeAdapter
import com.bridanex.jyly.app.ui.message.data.vm.MessageViewModel
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.loper7.layout.TitleBar

class MessageHomeActivity : BaseVmActivity<MessageViewModel>() {
    /**
     * Created in initView, then used by initListener and both observers, so initView must run
     * before either of them touches it.
     */
    lateinit var adapter: MessageHomeAdapter
    override fun getLayout(): Int {
        return R.layout.activity_list
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.titleBar).titleText = "我的通知"
        adapter = MessageHomeAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // The context here is the activity's, taken from the base class.
            layoutManager = LinearLayoutManager(this@MessageHomeActivity.context)
            this.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
            adapter = this@MessageHomeActivity.adapter
        }
    }

    override fun initTheme() {

    }


    override fun onResume() {
        super.onResume()
        // Only the unread counts are fetched here, not the group list, so returning to this screen
        // refreshes the badges without rebuilding the rows.
        viewModel.messageGroupUnRead()
    }

    /**
     * The RecyclerView is the view LoadSir wraps, and a reload tap calls initData to request the
     * groups again.
     */
    override fun createLoadService(): LoadService<Any>? {
        return LoadSir.getDefault().register(
                findViewById<RecyclerView>(R.id.recyclerView),
                object : Callback.OnReloadListener {
                    override fun onReload(v: View?) {
                        initData()
                    }
                })
    }

    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.messageGroup()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
        super.hideLoading()
        loadService?.showSuccess()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout page only covers the list while hasData is false, so rows already shown
        // survive a failed refresh.
        if (!hasData) loadService?.showCallback(TimeoutCallback::class.java)
    }

    override fun initListener() {
        // The tapped group's type and title are passed as the "type" and "title" extras.
        // MessageListActivity reads "type" with !!, so the group must carry a non-null type.
        adapter.setOnItemClickListener { position ->
            startActivity(Intent(this, MessageListActivity::class.java).apply {
                putExtras(
                        bundleOf(
                                "type" to adapter.getItem(position).type,
                                "title" to adapter.getItem(position).title)
                )
            })
        }
    }

    override fun viewModelClass(): Class<MessageViewModel> {
        return MessageViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.messageGroup.observe(this) {
            // Counts are requested after the groups arrive so the badge observer has rows to write
            // into. If the counts arrived while the adapter was still empty, forEach would have
            // nothing to update.
            viewModel.messageGroupUnRead()
            adapter.clear()
            // Rows always appear in this fixed order, message_type_1 through message_type_6, one
            // after another.
            adapter.add(it.message_type_1)
            adapter.add(it.message_type_2)
            adapter.add(it.message_type_3)
            adapter.add(it.message_type_4)
            adapter.add(it.message_type_5)
            adapter.add(it.message_type_6)
        }
        // For a group whose type is "3", the key read is "message_type_3". A value of "7" sets num
        // to 7, while a missing or non-numeric value gives 0.
        viewModel.messageGroupUnRead.observe(this) {
            // Each group's badge takes its count from message_type_<type> of the answer.
            adapter.allData.forEach { group ->
                group.num = JsonUtil.getJsonData(it, "message_type_" + group.type)?.toIntOrNull() ?: 0
            }
            // The whole list is redrawn because num was changed in place on every item without any
            // per-item notification.
            adapter.notifyDataSetChanged()
        }
    }
}
