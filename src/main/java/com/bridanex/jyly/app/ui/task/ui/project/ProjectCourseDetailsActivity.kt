/*
 * Shows one project's details. initView reads the project's uuid from the launching intent. Every
 * onResume, and every LoadSir retry, asks TaskViewModel for the detail. Each projectTaskDetail
 * emission fills the header and rebuilds a three-tab pager. The send button checks the comment and
 * rating, then posts them against the loaded detail's uuid. An app bar listener switches the title
 * bar between its collapsed and other looks.
 */
package com.bridanex.jyly.app.ui.task.ui.project

import android.annotation.SuppressLint

import com.app.base.base.BaseVmActivity
import com.app.base.util.KeyboardUtil
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.gone
import com.app.base.util.ext.invisible
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.AppBarStateChangeListener
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.task.adapter.ProjectTaskFragmentAdapter
import com.bridanex.jyly.app.ui.task.data.model.ProjectTaskDetail
import com.bridanex.jyly.app.ui.task.data.vm.TaskViewModel
import com.bridanex.jyly.app.widget.StarBar
import com.bridanex.jyly.app.widget.loadsir.LoadingCallback
import com.bridanex.jyly.app.widget.loadsir.TimeoutCallback
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_project_course_details.*

/**
 * 功能：项目详情
 */
class ProjectCourseDetailsActivity : BaseVmActivity<TaskViewModel>() {
    override fun initData() {
    }

    override fun setStatusBar() {
        // The status bar is made transparent, so view_status_bar is sized to its height to keep
        // the header content below the icons.
        StatusBarHelper.setStatusBar(this, StatusBarHelper.TRANSPARENT)
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        iv_bg.setBackgroundColor(Theme.instance().color(R.color.primary))
    }

    // Set only by the projectTaskDetail observer; the confirm click and the collapsed app bar
    // branch read it, so they need a detail to have arrived first.
    private lateinit var data: ProjectTaskDetail
    override fun getLayout(): Int {
        return R.layout.activity_project_course_details
    }

    override fun initTheme() {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        titleBar.menuText = ""
        ThemeShapeUtils.tintImage(titleBar.backView,Theme.instance().color(R.color.white))
        btn_confirm.setTextColor(Theme.instance().color(R.color.primary))
    }

    // The uuid extra is read with !!, so starting this screen without a "uuid" string extra
    // throws.
    override fun initView() {
        tv_label_1.text = "课程数量"

        tv_label_2.text = "项目成员"

        tv_label_3.text = "我的上传"
        //uuid
        uuid = intent.getStringExtra("uuid")!!
        //默认
        tv_course_people.invisible()
        // The comment input and star bar start hidden.
        linear_edit_comment.gone()
        linear_starbar.gone()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the counts after returning from another screen;
        // initView has set uuid before the first resume.
        viewModel.getProjectTaskDetail(uuid)
    }

    override fun createLoadService(): LoadService<Any>? {
        // The placeholder's retry callback reloads the same project by uuid.
        return LoadSir.getDefault().register(loading_target) {
            viewModel.getProjectTaskDetail(uuid)
        }
    }
        override fun showLoading() {
        // Once content is shown, later reloads keep it visible instead of covering it with the
        // loading view.
        if (!hasData) {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }
    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // A failed reload with content already shown only runs the base handling; the timeout view
        // appears only when nothing has loaded yet.
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }
    private lateinit var uuid: String
    private var mediator: TabLayoutMediator? = null
    override fun initListener() {
        btn_confirm.clickWithAnim {
            // Text is checked before the rating, so an empty comment reports that first even when
            // no star is chosen.
            if (edit_comment.value().isEmpty()){
                toast("请输入留言内容")
                return@clickWithAnim
            }
            // A starMark of 0.0f means no rating. A fractional mark is truncated by toInt, so 3.5
            // is sent as 3.
            if(starBar.starMark == 0.0f){
                toast("请选择课程评分")
                return@clickWithAnim
            }
            viewModel.addComment(data.uuid, edit_comment.value(),starBar.starMark.toInt())
            // The field is cleared as soon as the request is issued, without waiting for its
            // result.
            edit_comment.setText("")
            //隐藏键盘
            KeyboardUtil.closeKeyboard(activity)
        }

        starBar.setOnStarChangeListener(StarBar.OnStarChangeListener { })
        //状态栏改变监听
        appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout?,
                state: AppBarStateChangeListener.State
            ) {
                // Collapsed gives a white bar, a dark back arrow, the project name as title and
                // dark status icons; every other state restores the translucent, white-arrow,
                // untitled look.
                if (state == State.COLLAPSED) {// 折叠状态
                    linear_title.setBackgroundColor(Theme.instance().color(R.color.white))
                    ThemeShapeUtils.tintImage(titleBar.backView,Theme.instance().color(R.color.common333))
                    titleBar.titleText = data.name
                    // 状态栏图标改为深色
                    StatusBarHelper.setDarkStatusIcon(activity, true)
                } else {// 展开或中间状态
                    linear_title.setBackgroundColor(Theme.instance().color(R.color.translucent))
                    ThemeShapeUtils.tintImage(titleBar.backView,Theme.instance().color(R.color.white))
                    titleBar.titleText = ""
                    // 状态栏图标改为浅色
                    StatusBarHelper.setDarkStatusIcon(activity, false)
                }
            }
        })
    }

    override fun viewModelClass(): Class<TaskViewModel> {
        return TaskViewModel::class.java
    }

    @SuppressLint("SetTextI18n")
    override fun observe() {
        super.observe()
        viewModel.projectTaskDetail.observe(this) {
                data = it
                loadService?.showSuccess()
                tv_course_name.text = data.name

                tv_course_people.text = data.user_number + "人"

                tv_course_time.text = data.start_date + " - " + data.end_date
                tv_course_company.text = "牵头PI：" + data.lead_pi

                // Progress reads as two views, for example 4 and "/10" showing 4/10.
                tv_learn_progress.text = data.complete_total_course_number.toString()
                tv_learn_total.text = "/" + data.total_course_number

                tv_finish_course_total.text = data.user_number
                tv_learn_integral.text = data.own_upload_number

                // Each load rebuilds the pages from the new detail; the tab shown stays the same.
                val current = viewPager.currentItem
                // A fresh adapter is built from each detail. A page limit of 3 keeps all three tab
                // pages alive.
                viewPager.adapter = ProjectTaskFragmentAdapter(this, data)
                viewPager.offscreenPageLimit = 3
                // The old mediator is detached before a new one binds tabLayout to the new
                // adapter, so the tab strip is linked to only one mediator.
                mediator?.detach()
                mediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->

                        when (position) {
                            0 -> {
                                tab.text = "项目阶段"
                            }
                            1 -> {
                                tab.text = "项目介绍"
                            }
                            2 -> {
                                tab.text = "项目成员"
                            }
                            else -> {
                                // Positions past 2 get an empty title.
                                tab.text = ""
                            }

                        }

                }.apply { attach() }
                // Passing false restores the saved page without a scroll animation.
                viewPager.setCurrentItem(current, false)
        }
    }
}
