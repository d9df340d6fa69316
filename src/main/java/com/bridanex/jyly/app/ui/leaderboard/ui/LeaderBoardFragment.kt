/*
 * Shows one ranking list inside LeaderBoardActivity, fetched through RankViewModel for a fixed
 * type taken from the fragment arguments and a time period chosen by three radio buttons. initView
 * reads the type and sets up the list and refresh layout. initData shows the loading state and
 * requests data, and observe fills the adapter and passes each result back to the host activity.
 * Checking a different period restyles the buttons, sets timeType and calls initData again, while
 * loadService switches the recycler view between loading, empty, timeout and content states.
 */
package com.bridanex.jyly.app.ui.leaderboard.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmFragment
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.leaderboard.adapter.LeaderBoardAdapter
import com.bridanex.jyly.app.ui.leaderboard.data.model.RankBean
import com.bridanex.jyly.app.ui.leaderboard.data.vm.RankViewModel
import com.bridanex.jyly.app.widget.loadsir.EmptyCallback
import com.bridanex.jyly.app.widget.loadsir.EmptyTransport
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_leaderboard1.*

class LeaderBoardFragment : BaseVmFragment<RankViewModel>() {

    // Set only in initView from the "type" argument that newInstance stores; a fragment created
    // without that argument throws at the !! in initView.
    private lateinit var type: String
    // Period code sent with each request: "1" for week, "2" for month and "3" for year, matching
    // the radio handlers; it starts on week.
    private var timeType = "1"
    private lateinit var adapter: LeaderBoardAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_leaderboard1
    }

    companion object {
        fun newInstance(type: String): LeaderBoardFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = LeaderBoardFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initTheme() {
        // Only the week button gets the selected style here; the other buttons keep their layout
        // styling until the checked button changes.
        if (radio_week.isChecked) {
            radio_week.setTextColor(Theme.instance().color(R.color.white))
            radio_week.background =
                ThemeShapeUtils.getRound(context, 30, Theme.instance().color(R.color.primary))
        }
    }

    // Left empty because initData shows the loading state through loadService instead.
    override fun showLoading() {

    }

    override fun initView() {
        radio_time.visible()
        // Gives this screen's empty state its own rank image and text.
        loadService?.setCallBack(
            EmptyCallback::class.java, EmptyTransport(
                R.mipmap.ic_empty_rank, "暂无排名~"
            )
        )
        type = requireArguments().getString("type")!!
        adapter = LeaderBoardAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
    }

    override fun createLoadService(): LoadService<Any>? {
        // Retrying from the timeout or empty view calls initData, which reloads with the current
        // type and period.
        return LoadSir.getDefault().register(recyclerView) {
            initData()
        }
    }

    override fun initData() {
        loadService?.showCallback(LoadingCallback::class.java)
        viewModel.rankList(type, timeType)
        // The listener is set again on every initData call, and timeType is read when it fires, so
        // a pull always refreshes the selected period.
        refreshLayout.setOnRefreshListener {
            viewModel.rankList(type, timeType)
        }
    }

    override fun initListener() {
        // All three buttons are first reset to the unselected style, then only the checked one is
        // highlighted. An unmatched id leaves timeType unchanged but still reloads.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            radio_week.setTextColor(Theme.instance().color(R.color.common666))
            radio_week.background = ThemeShapeUtils.getRound(
                context, 30, Theme.instance().color(R.color.translucent)
            )
            radio_month.setTextColor(Theme.instance().color(R.color.common666))
            radio_month.background = ThemeShapeUtils.getRound(
                context, 30, Theme.instance().color(R.color.translucent)
            )
            radio_year.setTextColor(Theme.instance().color(R.color.common666))
            radio_year.background = ThemeShapeUtils.getRound(
                context, 30, Theme.instance().color(R.color.translucent)
            )
            when (checkedId) {
                R.id.radio_week -> {
                    radio_week.setTextColor(Theme.instance().color(R.color.white))
                    radio_week.background = ThemeShapeUtils.getRound(
                        context, 30, Theme.instance().color(R.color.primary)
                    )
                    timeType = "1"
                }
                R.id.radio_month -> {
                    radio_month.setTextColor(Theme.instance().color(R.color.white))
                    radio_month.background = ThemeShapeUtils.getRound(
                        context, 30, Theme.instance().color(R.color.primary)
                    )
                    timeType = "2"
                }
                R.id.radio_year -> {
                    radio_year.setTextColor(Theme.instance().color(R.color.white))
                    radio_year.background = ThemeShapeUtils.getRound(
                        context, 30, Theme.instance().color(R.color.primary)
                    )
                    timeType = "3"
                }
            }
            initData()
        }
    }

    override fun hideLoading() {
        // Both animations are ended because either a refresh or a load-more may have started the
        // request.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // The timeout view only replaces the list when nothing has been shown yet; otherwise the
        // existing rows stay visible.
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun viewModelClass(): Class<RankViewModel> {
        return RankViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.rankList.observe(this, Observer<RankBean> {
            // Each result replaces the whole list, and marking no more data makes the list a
            // single page, so load-more stops requesting.
            adapter.clear()
            adapter.addAll(it.list)
            refreshLayout.finishLoadMoreWithNoMoreData()
            // Any type other than "credit" is stored as integralData. The cast throws if the host
            // is not LeaderBoardActivity.
            if (type == "credit") {
                (activity as LeaderBoardActivity).creditData = it
            } else {
                (activity as LeaderBoardActivity).integralData = it
            }
            // Only the fragment currently visible to the user updates the user's own rank row in
            // the activity.
            if (userVisibleHint) {
                (activity as LeaderBoardActivity).setMineData(it)
            }
            loadService?.showSuccess()
            // The content is shown first, then swapped for the empty view when the returned list
            // had no items.
            if (adapter.count == 0) {
                loadService?.showCallback(EmptyCallback::class.java)
            }
        })
    }
}
