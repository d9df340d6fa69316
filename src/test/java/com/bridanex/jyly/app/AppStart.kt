package com.bridanex.jyly.app

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.bridanex.jyly.app.ui.launch.ui.LaunchActivity
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Test

/**
 * The app's start (README): boots the app in Robolectric from its manifest's App and LaunchActivity
 * against the stand-in server, follows the app's own routing as a first-time user (privacy dialog,
 * guide, password sign-in as 13800000001 / 123456, the four tabs of Main) and prints each screen.
 * Left out of `mvn -B test`; run it with `mvn -B test -Dtest=AppStart`.
 */
class AppStart : AppTest() {

    private fun show(screen: String, view: View) {
        println("\n=== $screen ===")
        texts(view).forEach { println("  $it") }
    }

    private fun next(): Activity = start(nextStarted()!!)

    @Test
    fun start() {
        println("stand-in server at ${server.baseUrl()}")
        // Not boot(): is_first is left as on a fresh install, so the privacy dialog and the guide
        // show.
        val launch = build(LaunchActivity::class.java).setup().get()
        val privacy = latestDialog()!!.window!!.decorView
        show("${launch.localClassName}: privacy dialog", privacy)
        tap(privacy, "同意")

        val guide = next()
        val pager = guide.findViewById<ViewPager>(R.id.viewPager)
        println("\n=== ${guide.localClassName}: ${pager.adapter!!.count} pages ===")
        // Jumps to the last guide page. Only its shown, clickable iv_welcome leads on.
        pager.currentItem = pager.adapter!!.count - 1
        idle()
        find(pager) { it.id == R.id.iv_welcome && it.isShown && it.hasOnClickListeners() }!!.performClick()

        val signIn = next()
        show(signIn.localClassName, signIn.window.decorView)
        tap(signIn.window.decorView, "密码登录")
        val password = next()
        password.findViewById<EditText>(R.id.edit_mobile).setText("13800000001")
        password.findViewById<EditText>(R.id.edit_password).setText("123456")
        // The button enables only after the server has named the mobile's company.
        waitUntil("the company of the mobile") { password.findViewById<View>(R.id.btn_next).isEnabled }
        show(password.localClassName, password.window.decorView)
        password.findViewById<View>(R.id.btn_next).performClick()

        // started() waits, since Main opens only after the sign-in answer.
        val main: MainActivity = start(started(MainActivity::class.java))
        // each tab, its page and a text the page shows once the server's data is in (个人中心: the seed's 14.3 hours learned)
        val tabs = listOf(Triple("首页", "HomeFragment", "Hi,张三"), Triple("任务大厅", "TaskFragment", "安全生产基础"),
            Triple("考试中心", "ExamFragment", "2024年度安全知识考试"), Triple("个人中心", "MineFragment", "14.3"))
        for ((tab, page, loaded) in tabs) {
            tap(main.controlGroup, tab)
            // The page is found by class name. Its view is null until the fragment is created.
            fun view() = main.supportFragmentManager.fragments.firstOrNull { it.javaClass.simpleName == page }?.view
            // A tab shows before its data arrives, so the wait is for a text that comes from the
            // server.
            waitUntil("$tab loaded") { view()?.let { texts(it).contains(loaded) } == true }
            show("${main.localClassName}: $tab", view()!!)
        }
    }
}
