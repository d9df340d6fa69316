package com.bridanex.jyly.app

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.bridanex.jyly.app.ui.launch.ui.LaunchActivity
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Test
import org.robolectric.Robolectric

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
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val privacy = latestDialog()!!.window!!.decorView
        show("${launch.localClassName}: privacy dialog", privacy)
        tap(privacy, "同意")

        val guide = next()
        val pager = guide.findViewById<ViewPager>(R.id.viewPager)
        println("\n=== ${guide.localClassName}: ${pager.adapter!!.count} pages ===")
        pager.currentItem = pager.adapter!!.count - 1
        idle()
        find(pager) { it.id == R.id.iv_welcome && it.isShown && it.hasOnClickListeners() }!!.performClick()

        val signIn = next()
        show(signIn.localClassName, signIn.window.decorView)
        tap(signIn.window.decorView, "密码登录")
        val password = next()
        password.findViewById<EditText>(R.id.edit_mobile).setText("13800000001")
        password.findViewById<EditText>(R.id.edit_password).setText("123456")
        waitUntil("the company of the mobile") { password.findViewById<View>(R.id.btn_next).isEnabled }
        show(password.localClassName, password.window.decorView)
        password.findViewById<View>(R.id.btn_next).performClick()
        waitUntil("sign-in") { shadowOfApp().peekNextStartedActivity() != null }

        val main = next() as MainActivity
        val tabs = mapOf("首页" to "HomeFragment", "任务大厅" to "TaskFragment", "考试中心" to "ExamFragment", "个人中心" to "MineFragment")
        for ((tab, page) in tabs) {
            tap(main.controlGroup, tab)
            repeat(50) { idle(); Thread.sleep(40) }
            val fragment = main.supportFragmentManager.fragments.first { it.javaClass.simpleName == page }
            show("${main.localClassName}: $tab", fragment.requireView())
        }
    }

    private fun shadowOfApp() = org.robolectric.Shadows.shadowOf(app)
}
