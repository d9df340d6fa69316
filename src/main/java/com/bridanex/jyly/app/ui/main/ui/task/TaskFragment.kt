/*
 * Hosts one ViewPager that header buttons switch between a task adapter and a project adapter.
 * Task mode shows the tab strip and project mode hides it. The project button is shown or hidden
 * from the current user info when the view is built, and again whenever a UseInfoEvent arrives.
 * The EventBus subscription is added in onResume and removed in onDestroy. A page index given to
 * updateCurrent takes effect only if it is set before initView runs.
 */
package com.bridanex.jyly.app.ui.main.ui.task

import android.graphics.Typeface
import android.os.Bundle

import com.app.base.base.BaseFragment
import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.eventbus.UseInfoEvent
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.main.adapter.TaskFragmentAdapter
import com.bridanex.jyly.app.ui.main.adapter.TaskProjectFragmentAdapter
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_task.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TaskFragment : BaseFragment() {
    /**
     * Starting page index, read once in initView and set through updateCurrent.
     */
    private var updateCurrent = 0

    private lateinit var adapter: TaskFragmentAdapter
    private lateinit var projectAdapter: TaskProjectFragmentAdapter

    fun updateCurrent(updateCurrent: Int){
        this.updateCurrent = updateCurrent
    }

    companion object {
        fun newInstance(): TaskFragment {
            val args = Bundle()
            val fragment = TaskFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_task
    }

    override fun initView() {
        adapter = TaskFragmentAdapter(childFragmentManager)
        projectAdapter =  TaskProjectFragmentAdapter(childFragmentManager)

        viewPager.setScroll(true)
        viewPager.adapter = adapter
        // Matching the limit to the page count keeps every child page alive, so switching tabs
        // does not rebuild them.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
        viewPager.currentItem = updateCurrent

        // The project tab is only shown to users that have projects
        if(AccountManager.instance().userInfo()!=null) {
            // If user info is null, neither branch runs and the button keeps the visibility it has
            // in the layout.
            if (AccountManager.instance().userInfo()?.has_project == true) {
                btn_project.visible()
            } else {
                btn_project.gone()
            }
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        // In task mode the task button is enlarged to 28 and bolded while the project button drops
        // to 18. The task adapter and visible tabs are restored, and the pager goes back to its
        // first page.
        btn_task.clickWithTrigger {
            btn_task.textSize = 28f
            btn_task.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            btn_project.textSize = 18f
            btn_project.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            viewPager.setScroll(true)
            viewPager.adapter = adapter
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
            tabLayout.visible()
            viewPager.currentItem = 0
        }
        btn_project.clickWithTrigger {
            btn_task.textSize = 18f
            btn_task.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            btn_project.textSize = 28f
            btn_project.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // The tabs stay bound to the pager but hidden, so project pages change only by
            // swiping.
            tabLayout.gone()
            viewPager.setScroll(true)
            viewPager.adapter = projectAdapter
            viewPager.offscreenPageLimit = projectAdapter.count
            tabLayout.setupWithViewPager(viewPager)
            viewPager.currentItem = 0
        }
    }

    override fun initTheme() {
        ThemeShapeUtils.setTabLayoutColor(tabLayout, R.color.common999, R.color.primary)
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every resume, and EventBus throws if the same subscriber registers
        // twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
    /**
     * Unlike initView, a null user hides the button here, because the safe call yields null rather
     * than true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UseInfoEvent) {
        if (AccountManager.instance().userInfo()?.has_project == true) {
            btn_project.visible()
        } else {
            btn_project.gone()
        }
    }
}
