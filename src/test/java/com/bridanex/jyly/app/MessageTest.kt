package com.bridanex.jyly.app

import android.content.Intent
import android.view.View
import com.bridanex.jyly.app.ui.exam_record.ui.ExamRecordActivity
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.message.ui.MessageDetailsActivity
import com.bridanex.jyly.app.ui.message.ui.MessageHomeActivity
import com.bridanex.jyly.app.ui.message.ui.MessageListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

// A tall screen, so all six groups fit on it.
@Config(qualifiers = "w360dp-h1600dp")
class MessageTest : AppTest() {

    /**
     * The server thread changes the store too, so reads lock on it.
     */
    private fun message(uuid: String) = synchronized(server.store()) {
        server.store().per("u1").messages.map { it.asJsonObject }.firstOrNull { it.get("uuid").asString == uuid }
    }

    private fun list(type: String, title: String): MessageListActivity =
        start(Intent(app, MessageListActivity::class.java).putExtra("type", type).putExtra("title", title))

    @Test
    fun groupsShowTheirLatestMessageAndUnreadCountAndOpenTheirList() {
        signIn()
        // Built through its controller, so the test can later drive pause and resume.
        val screen = build(MessageHomeActivity::class.java).setup()
        val home = screen.get()
        // The unread counts are asked for on resume and again once the groups load: the badge is
        // read once both answers are in, so neither can land after the later resume's.
        waitUntil("groups and both unread counts") { texts(home).contains("考试通知") && answers(home.viewModel.messageGroupUnRead) == 2 }
        assertTrue(texts(home).containsAll(listOf("我的通知", "系统通知", "公告通知", "课程任务", "积分通知", "项目任务",
            "系统升级通知", "2024-06-01 10:00:00", "公司安全月活动", "考试提醒")))
        // 系统通知 has one unread of two; 公告通知 has none
        assertTrue(texts(rowOf(home.window.decorView, "系统通知")).contains("1"))

        // reading it and coming back clears the badge
        start<MessageDetailsActivity>(MessageDetailsActivity::class.java, "uuid" to "msg1")
        waitUntil("read") { message("msg1")!!.get("is_view").asString == "1" }
        // Pausing and resuming asks for the unread counts again. This is what clears the badge
        // after reading.
        screen.pause().resume()
        waitUntil("badge cleared") { !rowOf(home.window.decorView, "系统通知").findViewById<View>(R.id.tv_num).isShown }

        tap(home.window.decorView, "课程任务")
        val opened = nextStarted()!!
        assertEquals(MessageListActivity::class.java.name, opened.component!!.className)
        assertEquals("3", opened.getStringExtra("type"))
        assertEquals("课程任务", opened.getStringExtra("title"))
    }

    @Test
    fun aGroupsMessagesOpenByType() {
        signIn()
        val tasks = list("3", "课程任务")
        waitUntil("rows") { texts(tasks).contains("新的指派课程") }
        assertTrue(texts(tasks).containsAll(listOf("课程任务", "你有一门新的指派课程：安全生产基础。")))
        tap(tasks.window.decorView, "新的指派课程")
        var next = nextStarted()!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("task", next.getStringExtra("menu_index"))
        assertTrue(tasks.adapter.getItem(0).isRead)
        assertEquals("0", message("msg3")!!.get("is_view").asString) // marked read locally only

        val exams = list("6", "考试通知")
        waitUntil("rows") { texts(exams).contains("考试提醒") }
        tap(exams.window.decorView, "考试提醒")
        assertEquals("exam", nextStarted()!!.getStringExtra("menu_index"))

        // With an exam log on the message, the same exam notice opens the exam record, not the
        // exam tab.
        synchronized(server.store()) { message("msg6")!!.addProperty("exam_log", "log1") }
        val taken = list("6", "考试通知")
        waitUntil("rows") { texts(taken).contains("考试提醒") }
        tap(taken.window.decorView, "考试提醒")
        assertEquals(ExamRecordActivity::class.java.name, nextStarted()!!.component!!.className)

        val system = list("1", "系统通知")
        waitUntil("rows") { texts(system).contains("欢迎使用学习平台") }
        // Newest first: the upgrade notice is listed above the welcome.
        assertEquals(listOf("系统升级通知", "欢迎使用学习平台"), texts(system).filter { it in setOf("系统升级通知", "欢迎使用学习平台") })
        tap(system.window.decorView, "系统升级通知")
        next = nextStarted()!!
        assertEquals(MessageDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("msg1", next.getStringExtra("uuid"))
    }

    @Test
    fun aMessageShowsItsTitleTimeAndContent() {
        signIn()
        val details = start(MessageDetailsActivity::class.java, "uuid" to "msg1")
        waitUntil("details") { texts(details).contains("系统升级通知") }
        assertTrue(texts(details).contains("2024-06-01 10:00:00"))
        assertTrue(texts(details).any { it.trim() == "系统将于本周六凌晨升级维护。" })
        assertEquals("1", message("msg1")!!.get("is_view").asString)
    }

    @Test
    fun deletingAMessageRemovesItsRowAndTheServerCopy() {
        signIn()
        val points = list("4", "积分通知")
        waitUntil("rows") { texts(points).contains("积分到账") }
        tap(points.window.decorView, "删除")
        // The row goes at once, before the server has answered the delete.
        assertFalse(texts(points).contains("积分到账"))
        waitUntil("deleted on the server") { message("msg4") == null }

        // Reopening the list after the server delete shows the empty view, not a cached row.
        val again = list("4", "积分通知")
        waitUntil("empty view") { texts(again).contains("暂无通知~") }
    }
}
