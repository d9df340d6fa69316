/*
 * Tests of app start: the first-run privacy dialog, its article links, the guide, and the splash's
 * later-run routing. A first run is built straight from `LaunchActivity`; agreeing stores
 * `is_first` as false and opens the guide, while declining finishes the launch and leaves the flag
 * true. Later runs go through `boot()`, and after 2500 ms of splash they open sign-in or main
 * depending on whether a token is stored. One test calls a web page's JavaScript bridge from
 * another thread to check the error toast for an image with no data.
 */
package com.bridanex.jyly.app

import com.app.base.util.SharedPreferencesHelper
import com.bridanex.jyly.app.ui.guide.ui.GuideActivity
import com.bridanex.jyly.app.ui.launch.ui.LaunchActivity
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.sign_in.ui.SignInActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bridanex.jyly.app.ui.web.ui.WebActivity
import kotlinx.android.synthetic.main.activity_web.*

class StartTest : AppTest() {

    @Test
    fun firstRunShowsThePrivacyDialogAndAgreeingOpensTheGuide() {
        // Building the activity without `boot()` leaves `is_first` at its default true, so the
        // privacy dialog is shown.
        val launch = build(LaunchActivity::class.java).setup().get()
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        val root = dialog.window!!.decorView
        assertTrue(texts(root).contains("用户协议与隐私政策"))

        tap(root, "同意")

        assertFalse(dialog.isShowing)
        assertEquals(GuideActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(false, SharedPreferencesHelper.getParam("is_first", true))
        // The launch is not finished on agreeing; only declining finishes it.
        assertFalse(launch.isFinishing)
    }

    @Test
    fun privacyDialogStaysOnBackAndOutsideTouchAndCancelClosesTheApp() {
        val launch = build(LaunchActivity::class.java).setup().get()
        val dialog = latestDialog()!!
        // Neither back nor a touch outside the window dismisses the dialog; only its buttons do.
        dialog.onBackPressed()
        dialog.window!!.decorView.dispatchTouchEvent(
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10f, -10f, 0))
        idle()
        assertTrue(dialog.isShowing)

        tap(dialog.window!!.decorView, "不同意")
        assertTrue(launch.isFinishing)
        // Declining leaves `is_first` true, so the dialog appears again on the next run.
        assertEquals(true, SharedPreferencesHelper.getParam("is_first", true))
    }

    @Test
    fun theDialogsLinksOpenTheServersArticlePages() {
        build(LaunchActivity::class.java).setup()
        val content = latestDialog()!!.window!!.decorView.findViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        // Every clickable span in the dialog text should open a `WebActivity` whose loaded URL is
        // a server article page.
        for (span in text.getSpans(0, text.length, ClickableSpan::class.java)) {
            span.onClick(content)
            idle()
            val web: WebActivity = start(nextStarted()!!)
            val url = shadowOf(web.webView).lastLoadedUrl
            // The URL is passed as the assertion message so that a failure shows which link was
            // wrong.
            assertTrue(url, url.startsWith(server.baseUrl() + "article/index?uuid="))
        }
    }

    @Test
    fun aPagesImageWithoutDataIsReportedAsNotSaved() {
        boot()
        val web = start(WebActivity::class.java, "url" to Constant.buildPrivacyPolicy())
        // Fetches the object the page registered as "saveObj", the way page scripts reach it.
        val bridge = shadowOf(web.webView).getJavascriptInterface("saveObj") as WebActivity.CustomJs
        // a data URI with no data, called as pages call it: on the WebView's bridge thread
        Thread { bridge.saveImg("data:image/png;base64") }.apply { start() }.join()
        idle()
        // The data URI carries no base64 payload, so saving fails and the error toast is shown.
        assertEquals("保存图片出错", toast())
    }

    @Test
    fun theGuidesLastPageOpensSignInOrMain() {
        build(LaunchActivity::class.java).setup()
        tap(latestDialog()!!.window!!.decorView, "同意")
        val guide: GuideActivity = start(nextStarted()!!)
        val pager = guide.findViewById<ViewPager>(R.id.viewPager)
        // The guide has 5 pages; index 4 is the last one, whose visible, clickable welcome image
        // continues to sign-in.
        assertEquals(5, pager.adapter!!.count)
        pager.currentItem = 4
        idle()
        find(pager) { it.id == R.id.iv_welcome && it.isShown && it.hasOnClickListeners() }!!.performClick()
        assertEquals(SignInActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun laterRunWithNoTokenOpensSignInAfterTheSplash() {
        val launch = boot()
        // Nothing is started after 1000 ms; by 2500 ms the splash has opened sign-in.
        advance(1000)
        assertEquals(null, nextStarted())
        advance(1500)
        assertEquals(SignInActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(launch.isFinishing)
    }

    @Test
    fun laterRunWithATokenOpensMainWhoseFourTabsOpen() {
        // Signing in first stores a token, so the splash routes to main instead.
        signIn()
        val launch = boot()
        advance(2500)
        val intent = nextStarted()!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(launch.isFinishing)

        val main: MainActivity = start(intent)
        val titles = listOf("首页", "任务大厅", "考试中心", "个人中心")
        titles.forEach { assertTrue(texts(main.controlGroup).contains(it)) }
        for (i in titles.indices) {
            // Tapping each tab title selects the pager page at the same index, 0 to 3.
            tap(main.controlGroup, titles[i])
            assertEquals(i, main.viewPager.currentItem)
        }

        // The first back press does not finish main; the second one does.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
