/*
 * Pages through the wrong questions of one category, given by the "type" extra, and lets the user
 * open a single question for analysis or remove it. The page field is the shared paging state. A
 * refresh resets it to 1, a load-more requests its current value, and the list observer advances
 * it after each non-empty result. A LoadSir service wrapped around the RecyclerView switches
 * between the loading, empty, timeout and content views. The adapter is created in initView and
 * used by initListener and observe, so it must exist before either runs.
 */
package com.bridanex.jyly.app.ui.wrongs.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.app.base.base.BaseVmActivity
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.do_exercises.model.AnalyzePageBuildHelper
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig
import com.bridanex.jyly.app.ui.do_exercises.ui.DoExercisesActivity
import com.bridanex.jyly.app.ui.exam.data.model.PaperInfo
import com.bridanex.jyly.app.ui.exam.data.model.QuestionsGroup
import com.bridanex.jyly.app.ui.wrongs.adapter.WrongsAdapter
import com.bridanex.jyly.app.ui.wrongs.data.vm.WrongsViewModel
import com.bridanex.jyly.app.widget.AlertDialog
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_list.*

class WrongsListActivity : BaseVmActivity<WrongsViewModel>() {
    private var page = 1
    private lateinit var type: String
    private lateinit var adapter: WrongsAdapter
    override fun initView() {
        titleBar.setTitleText("错题库")
        // The !! throws if the activity is started without a "type" extra.
        type = intent.getStringExtra("type")!!

        // Replaces the default empty view with one that has its own image and message.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.mipmap.ic_empty_wrongs, "你还没有错题，继续加油~")
        )
        adapter = WrongsAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The divider is 0.6dp thick, in the theme divider colour, inset 16dp on the left and
        // right.
        recyclerView
            .addItemDecoration(
                DividerDecoration(
                    Theme.instance().color(R.color.divider),
                    DisplayUtil.dip2px(
                        context,
                        0.6f
                    ), DisplayUtil.dip2px(context, 16f),
                    DisplayUtil.dip2px(context, 16f)
                )
            )
        recyclerView.adapter = adapter
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Load-more only triggers once the list fills the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
    }

    override fun createLoadService(): LoadService<Any>? {
        // The retry action re-runs initData, which requests the current page value rather than
        // page 1.
        return LoadSir.getDefault()
            .register(recyclerView) { initData() }
    }

    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        // This is the first load. It uses whatever page holds, which is 1 on a fresh start.
        viewModel.getWrongs(type, page)




        refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the observer clear the old items before adding the new ones.
            page = 1
            viewModel.getWrongs(type, page)
        }
        refreshLayout.setOnLoadMoreListener {
            // page has already been advanced by the observer. For example, after page 1 returns
            // items, page is 2, so this call fetches page 2.
            viewModel.getWrongs(type, page)
        }

    }

    override fun initListener() {


        adapter.onItemOperationLister = (object : WrongsAdapter.OnItemOperationLister {
            override fun onItemClick(position: Int) {
                // Wraps the tapped question in a one-group, one-question paper so the analysis
                // builder can produce an exercise config from it.
                val data = PaperInfo()
                data.name = "错题库"
                val questionsGroup = QuestionsGroup()
                questionsGroup.questions = arrayListOf()
                questionsGroup.questions.add(adapter.getItem(position))
                data.question_group = arrayListOf()
                data.question_group.add(questionsGroup)
                val paper = AnalyzePageBuildHelper.instance(JSON.toJSONString(data))
                val configData = JsonUtil.toJSONObject(paper.buildError(), TPConfig::class.java)
                // Points the exercise screen at the only question in the config so it opens on
                // that question.
                configData.body.locationQuestion = configData.questionGroups[0].questions[0]
                DoExercisesActivity.open(activity, configData.toJson());
            }

            override fun onRemove(position: Int) {
                AlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("是否确认已掌握此题，不需要继续记录改题？")
                    .setSubmitButton(
                        "移除",
                        object : AlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: AlertDialog?) {
                                // The question is removed on the server through the view model and
                                // from the adapter at once, without waiting for the request to
                                // finish. Removing the last item shows the empty view.
                                viewModel.remove(adapter.getItem(position).uuid)
                                adapter.remove(position)
                                if (adapter.count == 0) {
                                    loadService?.showCallback(EmptyCallback::class.java);
                                }
                            }
                        }
                    )
                    .build().show()
            }
        })
    }

    override fun hideLoading() {
        // Both calls are made because either a refresh or a load-more may be running when loading
        // ends.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout view replaces the list only when hasData is false. Otherwise the items
        // already shown stay visible.
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java);
        }
    }

    override fun viewModelClass(): Class<WrongsViewModel> {
        return WrongsViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.list.observe(this, Observer {
            // A result for page 1 replaces the current items instead of appending to them.
            if (page == 1) {
                adapter.clear()
            }
            adapter.addAll(it)
            // An empty result leaves page unchanged, so the next load-more asks for the same page
            // number again.
            if (!it.isNullOrEmpty()) {
                page++
            }
            // showSuccess is called first, then the empty view replaces it if no items are in the
            // adapter.
            loadService?.showSuccess()
            if (adapter.count == 0) {
                loadService?.showCallback(EmptyCallback::class.java);
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.activity_list
    }

    override fun showLoading() {
    }

    override fun initTheme() {
    }
}
