/*
 * Tests of the settings screen as the mine tab opens it. Each test signs in first, opens
 * `SettingActivity` with no extras and taps rows by their visible text. The tests then check the
 * intent that was started, the toast, the confirm dialog's text, or the server store read under
 * its lock. Cache size and sign-out are checked both on screen and in local storage.
 */
package com.bridanex.jyly.app

import android.app.Activity
import android.widget.EditText
import com.app.base.util.SharedPreferencesHelper
import com.bridanex.jyly.app.ui.setting.ui.FeedbackActivity
import com.bridanex.jyly.app.ui.setting.ui.SettingActivity
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.ui.SignInActivity
import com.bridanex.jyly.app.ui.web.ui.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.File

class SettingsTest : AppTest() {

    /** The settings screen as the mine tab's 设置 entry opens it (no extras). */
    private fun settings(): SettingActivity = start(SettingActivity::class.java)

    /**
     * The window's decor view is used so that texts and taps reach every view of the activity.
     */
    private fun root(activity: Activity) = activity.window.decorView

    @Test
    fun settingsShowTheirRowsAndTheWebRowsOpenTheirPages() {
        signIn()
        val settings = settings()
        val shown = texts(root(settings))
        assertTrue(shown.contains("系统设置"))
        val rows = listOf("关于我们", "意见反馈", "用户使用协议", "隐私政策", "清除缓存", "版本更新", "安全退出")
        // Filtering the shown texts down to the expected rows and comparing lists proves that all
        // rows appear, in this order and only once each.
        assertEquals(rows, shown.filter { it in rows })

        tap(root(settings), "关于我们")
        val web = nextStarted()!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The about page URL is the server's base URL plus the article path and a fixed uuid; the
        // other two web rows are checked only by their uuid suffix.
        assertEquals("${server.baseUrl()}article/index?uuid=0e089320c03111ea9a65eb71869d280b", web.getStringExtra("url"))
        tap(root(settings), "隐私政策")
        assertTrue(nextStarted()!!.getStringExtra("url")!!.endsWith("uuid=0e137a20c03011ea85cd1bf783bd08ca"))
        tap(root(settings), "用户使用协议")
        assertTrue(nextStarted()!!.getStringExtra("url")!!.endsWith("uuid=1984e2e0aa3811ea8ebca504590b43df"))
    }

    @Test
    fun feedbackIsEnabledByTextStoredByTheServerAndThanked() {
        signIn()
        tap(root(settings()), "意见反馈")
        val feedback: FeedbackActivity = start(nextStarted()!!)
        val button = viewWithText(root(feedback), "提交")
        // Submit stays disabled until the input has text.
        assertFalse(button.isEnabled)
        val input = find(root(feedback)) { it is EditText } as EditText
        input.setText("课程视频希望能倍速播放")
        assertTrue(button.isEnabled)

        button.performClick()
        waitUntil("thanks") { ShadowToast.getTextOfLatestToast() == "感谢您的反馈" }
        assertTrue(feedback.isFinishing)
        // The store is read under its lock, and `single()` fails unless exactly one feedback entry
        // was stored.
        synchronized(server.store()) {
            val stored = server.store().feedback.single()
            assertEquals("课程视频希望能倍速播放", stored.get("content").asString)
        }
    }

    @Test
    fun clearCacheShowsTheSizeAndRefreshesItAfterConfirming() {
        signIn()
        val junk = File(app.cacheDir, "img/cached.bin")
        junk.parentFile!!.mkdirs()
        // Writes 3 × 1024 = 3072 bytes into the cache, which the screen is expected to show as
        // 3.0KB.
        junk.writeBytes(ByteArray(3 * 1024))
        val settings = settings()
        viewWithText(root(settings), "3.0KB")

        tap(root(settings), "清除缓存")
        val dialog = latestDialog()!!.window!!.decorView
        assertTrue(texts(dialog).contains("是否确认清除APP缓存"))
        tap(dialog, "确定")

        assertFalse(junk.exists())
        // Once confirmed, the cache file is gone and the size text reads 0K.
        viewWithText(root(settings), "0K")
    }

    @Test
    fun updateCheckSaysThereIsNoUpgrade() {
        signIn()
        tap(root(settings()), "版本更新")
        assertEquals("暂无升级信息", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signOutDeletesTheTokenOnTheServerAndHereAndOpensSignIn() {
        signIn()
        // The token is captured before signing out so that its removal from the server can be
        // checked afterwards.
        val token = AccountManager.instance().token()
        val settings = settings()
        tap(root(settings), "安全退出")
        val dialog = latestDialog()!!.window!!.decorView
        assertTrue(texts(dialog).contains("是否确认退出当前账号"))
        tap(dialog, "安全退出")

        assertFalse(AccountManager.instance().isSigned())
        // Reading with the default "x" and getting "" shows the token key was overwritten with an
        // empty string, not removed.
        assertEquals("", SharedPreferencesHelper.getParam("token", "x"))
        assertEquals(SignInActivity::class.java.name, nextStarted()!!.component!!.className)
        // Server deletion is awaited, because it finishes after the sign-in screen is already
        // started.
        waitUntil("token deleted on the server") { synchronized(server.store()) { token !in server.store().tokens } }
    }
}
