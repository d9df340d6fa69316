/*
 * The personal centre screen. initView builds the tag row and the fixed menu and shows the profile
 * cached in AccountManager at once. initData asks AccountViewModel for a fresh profile and the
 * figures. observe() binds the results to the header, tags and figure texts. A menu tap starts the
 * activity class stored in the tapped row.
 */
package com.bridanex.jyly.app.ui.main.ui.mine

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmFragment
import com.app.base.util.image.ImageLoad
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.ui.account.data.model.UserInfo
import com.bridanex.jyly.app.ui.account.data.vm.AccountViewModel
import com.bridanex.jyly.app.ui.account.ui.AccountManagerActivity
import com.bridanex.jyly.app.ui.check_center.ui.CheckRecordActivity
import com.bridanex.jyly.app.ui.exam_record.ui.ExamRecordActivity
import com.bridanex.jyly.app.ui.integral.ui.IntegralActivity
import com.bridanex.jyly.app.ui.leaderboard.ui.LeaderBoardActivity
import com.bridanex.jyly.app.ui.main.adapter.MineMenuAdapter
import com.bridanex.jyly.app.ui.main.adapter.UserTagAdapter
import com.bridanex.jyly.app.ui.main.data.model.MineMenu
import com.bridanex.jyly.app.ui.setting.ui.SettingActivity
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.wrongs.ui.WrongsActivity
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * 个人中心: the signed-in user, the four figures of MineData and the menu of the account pages.
 */
class MineFragment : BaseVmFragment<AccountViewModel>() {
    // Holds the department, post and rank tags of the user; showUser refills it on each profile.
    private lateinit var tagAdapter: UserTagAdapter
    private lateinit var menuAdapter: MineMenuAdapter

    companion object {
        /**
         * The Bundle carries no values; the fragment needs no arguments to start.
         */
        fun newInstance(): MineFragment {
            val args = Bundle()
            val fragment = MineFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun viewModelClass(): Class<AccountViewModel> = AccountViewModel::class.java

    override fun getLayout(): Int = R.layout.fragment_mine

    override fun initTheme() {
    }

    override fun initView() {
        tagAdapter = UserTagAdapter(context)
        // Tags run in one horizontal row, spaced by UserTagAdapter's item decoration.
        recycler_tags.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler_tags.addItemDecoration(UserTagAdapter.SpaceItemDecoration())
        recycler_tags.adapter = tagAdapter
        menuAdapter = MineMenuAdapter(context)
        recycler_menu.layoutManager = LinearLayoutManager(context)
        recycler_menu.adapter = menuAdapter
        // The order here is the order on screen; each entry's class is the activity that
        // initListener starts for that row.
        menuAdapter.addAll(
            listOf(
                MineMenu(R.mipmap.ic_mine_integral, "我的积分", IntegralActivity::class.java),
                MineMenu(R.mipmap.ic_mine_leaderboard, "排行榜", LeaderBoardActivity::class.java),
                MineMenu(R.mipmap.ic_mine_wrongs, "错题本", WrongsActivity::class.java),
                MineMenu(R.mipmap.ic_mine_exam_record, "考试记录", ExamRecordActivity::class.java),
                MineMenu(R.mipmap.ic_mine_check, "测评中心", CheckRecordActivity::class.java),
                MineMenu(R.mipmap.ic_mine_account, "账号管理", AccountManagerActivity::class.java),
                MineMenu(R.mipmap.ic_mine_setting, "设置", SettingActivity::class.java)
            )
        )
        // Shows the cached profile before the request in initData returns; with nothing cached the
        // header stays empty until the userInfo LiveData gets a value.
        AccountManager.instance().userInfo()?.let { showUser(it) }
    }

    override fun initData() {
        // Both requests only fill LiveData; the texts change when the observers in observe() see
        // the results.
        viewModel.userInfo()
        viewModel.mineData()
    }

    override fun initListener() {
        // The position indexes menuAdapter's list, so the row's stored class is the one started,
        // with the hosting activity as context.
        menuAdapter.setOnItemClickListener { position ->
            val clazz = menuAdapter.getItem(position).clazz as Class<*>
            startActivity(Intent(activity, clazz))
        }
    }

    override fun observe() {
        super.observe()
        // A fresh profile replaces whatever initView showed from the cache.
        viewModel.userInfo.observe(this, Observer { showUser(it) })
        viewModel.mineData.observe(this, Observer {
            // The four figures are shown as the server's text, with no formatting.
            tv_integral.text = it.user_integral
            tv_credit.text = it.user_credit
            tv_hours.text = it.user_hours
            tv_complete.text = it.course_complete_number
        })
    }

    // Clearing first keeps repeated calls from stacking tags. Empty values are dropped: department
    // "Sales", an empty post and rank "P2" give two tags.
    private fun showUser(user: UserInfo) {
        tv_name.text = user.name
        ImageLoad.loadCircle(iv_avatar, user.photo)
        tagAdapter.clear()
        tagAdapter.addAll(listOf(user.deparment_name, user.post_name, user.post_rank_name).filter { !it.isNullOrEmpty() })
    }
}
