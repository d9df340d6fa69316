/*
 * Hosts the main screen: a four-tab bottom bar bound to a swipeable pager whose fragments come
 * from MainFragmentAdapter. initView closes other activities, reads the "menu_index" extra and
 * asks for camera and storage permissions. initData builds the tabs, wires the pager, registers a
 * receiver for "refresh_home" and picks the starting page from menu_index. The receiver is
 * unregistered in onDestroy.
 */
package com.bridanex.jyly.app.ui.main.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.app.base.base.BaseActivity
import com.app.base.util.AppManager
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.main.adapter.MainFragmentAdapter
import com.bridanex.jyly.app.ui.main.ui.home.HomeFragment
import com.bridanex.jyly.app.ui.xz_wiki.ui.XzWikiActivity
import com.bridanex.jyly.app.widget.control.ControlTab
import com.permissionx.guolindev.PermissionX
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_main.*

/**
 * @Description: 主页/任务/考试/个人
 */
class MainActivity : BaseActivity() {

    override fun getLayout(): Int = R.layout.activity_main

    private lateinit var adapter: MainFragmentAdapter
    var receiver: MBroadcastReceiver? = null
    // Null when the extra is absent and empty before initView runs; both values fall to the else
    // branch in initData, which opens page 0.
    private var menu_index: String? = ""//跳转页面位置

    override fun initTheme() {
        // Circle background tinted with the current theme's primary color; it is reapplied on
        // every new intent.
        iv_xz.background = ThemeShapeUtils.getCircle(Theme.instance().color(R.color.primary))
    }

    override fun initView() {
        AppManager.getAppManager().finishOtherActivity()

        menu_index = intent.getStringExtra("menu_index")

        // The result callback is empty, so denied permissions are ignored and setup continues
        // either way.
        PermissionX.init(activity)
            .permissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request { allGranted, grantedList, deniedList ->
            }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the theme is reapplied; menu_index is not re-read, so a "menu_index" extra in a
        // later intent does not change the page.
        initTheme()
    }

    @SuppressLint("ResourceType")
    override fun initData() {
        // Cleared first so repeated calls do not stack duplicate tabs. Tabs are added in page
        // order: 0 home, 1 task, 2 exam, 3 personal, matching the indices used in the when below.
        controlGroup.clear()
        controlGroup.addTab(
            ControlTab(this).build(
                ControlTab.Build()
                    .setIcon(R.mipmap.ic_main_home_normal, R.mipmap.ic_main_home_focus)
                    .setTextColor(R.color.common333, R.color.primary)
                    .setText("首页")
            )
        )
        controlGroup.addTab(
            ControlTab(this).build(
                ControlTab.Build()
                    .setIcon(R.mipmap.ic_main_task_normal, R.mipmap.ic_main_task_focus)
                    .setTextColor(R.color.common333, R.color.primary)
                    .setText("任务大厅")
            )
        )
        controlGroup.addTab(
            ControlTab(this).build(
                ControlTab.Build()
                    .setIcon(R.mipmap.ic_main_exam_normal, R.mipmap.ic_main_exam_focus)
                    .setTextColor(R.color.common333, R.color.primary)
                    .setText("考试中心")
            )
        )
        controlGroup.addTab(
            ControlTab(this).build(
                ControlTab.Build()
                    .setIcon(R.mipmap.ic_main_mine_normal, R.mipmap.ic_main_mine_focus)
                    .setTextColor(R.color.common333, R.color.primary)
                    .setText("个人中心")
            )
        )

        adapter = MainFragmentAdapter(supportFragmentManager)
        // Setting the limit to the page count keeps every page alive instead of destroying pages
        // that scroll out of range.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.setScroll(true)
        viewPager.adapter = adapter
        // Bound after the adapter is set, so tab selection and swiping stay in sync.
        controlGroup.bindViewPager(viewPager)

        // The receiver holds the adapter's homeFragment directly, so each "refresh_home" broadcast
        // refreshes that same instance.
        receiver = MBroadcastReceiver(adapter.homeFragment)
        val filter = IntentFilter()
        filter.addAction("refresh_home")
        registerReceiver(receiver, filter)
        // For example, "task" opens page 1 and calls updateCurrent(2) on the task fragment, "exam"
        // opens page 2, and null or any other value opens page 0.
        when (menu_index) {
            "task" -> {
                viewPager.currentItem = 1
                adapter.taskFragment.updateCurrent(2)
            }
            "exam" -> {
                viewPager.currentItem = 2
            }
            else -> {
                viewPager.currentItem = 0
            }
        }
    }

    class MBroadcastReceiver(var homeFragment: HomeFragment) : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            homeFragment.refresh()
        }

    }

    override fun initListener() {
        iv_xz.clickWithAnim {
            startActivity(Intent(this, XzWikiActivity::class.java))
        }
    }

    override fun onBackPressed() {
        // Back goes to doubleClickExit instead of super.onBackPressed, so one press does not close
        // the activity by itself.
        AppManager.getAppManager().doubleClickExit(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null check is needed because receiver is only set in initData.
        receiver?.let { unregisterReceiver(it) }
    }
}
