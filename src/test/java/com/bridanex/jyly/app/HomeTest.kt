/*
 * Tests of the home tab for the signed-in user: the header, shortcuts, courses and latest message;
 * the screen each shortcut opens; the floating button; and the failure page with its retry. home()
 * signs in, starts MainActivity and waits for the greeting. opened() gives the class name of the
 * next started intent, or null. The failure test points Url.baseUrl at an unreachable local
 * address and restores the stub server's URL before it retries.
 */
package com.bridanex.jyly.app

import android.view.View
import com.app.base.api.Url
import com.bridanex.jyly.app.ui.collect.ui.CollectActivity
import com.bridanex.jyly.app.ui.learn_pug.ui.LearnPugActivity
import com.bridanex.jyly.app.ui.learn_record.ui.LearnRecordActivity
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.message.ui.MessageHomeActivity
import com.bridanex.jyly.app.ui.resources.ui.ResourcesDetailsActivity
import com.bridanex.jyly.app.ui.resources.ui.ResourcesListActivity
import com.bridanex.jyly.app.ui.resume.ui.ResumeActivity
import com.bridanex.jyly.app.ui.xz_wiki.ui.XzWikiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : AppTest() {

    private fun home(): MainActivity {
        signIn()
        val main = start(MainActivity::class.java)
        waitUntil("home") { texts(main).contains("Hi,张三") }
        return main
    }

    private fun opened(): String? = nextStarted()?.component?.className

    @Test
    fun homeShowsTheUserCoursesAndLatestMessage() {
        val main = home()
        // Texts are read only under loading_target, the view the home content is loaded into.
        val shown = texts(main.findViewById<View>(R.id.loading_target))
        listOf("星河科技有限公司", "部门：研发部   岗位：工程师", "培训简历", "培训记录", "学习趋势", "我的收藏",
            "安全生产基础", "消防安全与应急处置", "Excel数据分析入门", "最新消息", "考试提醒").forEach {
            assertTrue("$it in $shown", shown.contains(it))
        }
        assertTrue(!shown.contains("高效沟通技巧")) // not recommended
        assertTrue(main.findViewById<View>(R.id.view_unRead).isShown)
        assertTrue(!main.findViewById<View>(R.id.view_empty).isShown)
    }

    @Test
    fun eachShortcutOpensItsScreen() {
        val main = home()
        val root = main.findViewById<View>(R.id.loading_target)
        // Each label is tapped in turn, and the screen it started is compared with the label as
        // the message, so a failure names the entry.
        mapOf("培训简历" to ResumeActivity::class.java, "培训记录" to LearnRecordActivity::class.java,
            "学习趋势" to LearnPugActivity::class.java, "我的收藏" to CollectActivity::class.java,
            "全部课程 >" to ResourcesListActivity::class.java, "考试提醒" to MessageHomeActivity::class.java).forEach { (label, screen) ->
            tap(root, label)
            assertEquals(label, screen.name, opened())
            advance(700)
        }
        // A course row opens its details with the course uuid, which is k2 for this one.
        tap(root, "消防安全与应急处置")
        val intent = nextStarted()!!
        assertEquals(ResourcesDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("k2", intent.getStringExtra("uuid"))
    }

    @Test
    fun theFloatingButtonOpensTheWiki() {
        val main = home()
        main.findViewById<View>(R.id.iv_xz).performClick()
        idle()
        assertEquals(XzWikiActivity::class.java.name, opened())
    }

    @Test
    fun aFailedLoadShowsTheTimeoutPageWhichRetries() {
        signIn()
        Url.baseUrl = "http://127.0.0.1:9/api/user/"
        val main = start(MainActivity::class.java)
        // The parent of loading_target is read so that the check covers both the timeout text and
        // the home content.
        val root = main.findViewById<View>(R.id.loading_target).parent as View
        waitUntil("timeout page") { texts(root).contains("网络请求失败，点击重试") }
        assertTrue(!texts(root).contains("Hi,张三"))
        // The URL is restored before the retry tap, so the retry reaches the stub server.
        Url.baseUrl = server.baseUrl()
        tap(root, "网络请求失败，点击重试")
        waitUntil("home") { texts(root).contains("Hi,张三") }
    }
}
