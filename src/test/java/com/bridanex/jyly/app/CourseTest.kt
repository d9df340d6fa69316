/*
 * Drives the course details and learn screens against the test server for user u1 and course
 * source ts1. details() opens the details screen and waits until the directory shows task rows.
 * learn() builds on it: it scrolls the directory, taps a task and starts the CourseLearnActivity
 * Intent that the tap recorded. learned() and unit() change the server's state before a screen
 * reads it, and progress() reads back, under the store lock, what the screens posted. Tests that
 * replace the Rx computation scheduler reset the hooks in finally, so later tests get the real
 * scheduler.
 */
package com.bridanex.jyly.app

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.bridanex.jyly.app.ui.exam.ui.ExamCoverActivity
import com.bridanex.jyly.app.ui.task.adapter.TaskDirectoryAdapter
import com.bridanex.jyly.app.ui.task.data.model.LearnTaskDetail
import com.bridanex.jyly.app.ui.task.ui.CourseDetailsActivity
import com.bridanex.jyly.app.ui.task.ui.CourseLearnActivity
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.widget.StarBar
import com.dl7.player.media.IjkPlayerView
import com.google.gson.JsonObject
import com.loper7.layout.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import com.bridanex.jyly.app.eventbus.ExamEvent
import com.bridanex.jyly.app.ui.learn_record.ui.LearnRecordActivity
import com.bridanex.jyly.app.ui.learn_record.ui.LearnRecordFragment
import com.bridanex.jyly.app.ui.learn_record.ui.LearnRecordTypeFragment
import org.greenrobot.eventbus.EventBus
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

class CourseTest : AppTest() {

    /**
     * By default it opens ts1 as type "3". Waiting for a row that starts with the task prefix
     * means the directory has loaded, not only the header.
     */
    private fun details(source: String = "ts1", type: String = "3"): CourseDetailsActivity {
        signIn()
        val a = start(CourseDetailsActivity::class.java, "uuid" to source, "type" to type)
        waitUntil("course details") { texts(a).any { it.startsWith("任务1：") } }
        return a
    }

    /** The server holds these units of ts1 as learned. */
    private fun learned(vararg units: String) = complete("u1", "ts1", units.toList(), System.currentTimeMillis())

    /** Read under the server's lock: a unit's entry is stored before its time is set. */
    private fun progress(unit: String): JsonObject? = synchronized(server.store()) { server.store().per("u1").progress["ts1|$unit"] }

    /** Scrolls the directory until [task] is on screen, as a finger would. */
    private fun scrollTo(a: android.app.Activity, task: String) {
        // The directory is the RecyclerView whose adapter is a TaskDirectoryAdapter; the cast
        // fails if no such view is on screen.
        val list = find(a.window.decorView) { it is RecyclerView && it.adapter is TaskDirectoryAdapter } as RecyclerView
        // The check runs before each scroll, so a task already visible costs no scrolling.
        // Scrolling goes one position at a time, with idle() so newly bound rows are laid out
        // before the next check. If the task never appears, the loop ends quietly and the caller's
        // tap fails instead.
        for (p in 0 until list.adapter!!.itemCount) {
            if (texts(a).contains(task)) return
            list.scrollToPosition(p)
            idle()
        }
    }

    /** The comment bar's star rating (the comment rows hold star bars with the same id). */
    private fun stars(a: android.app.Activity): StarBar = find(a.findViewById(R.id.linear_starbar)) { it is StarBar } as StarBar

    /** Opens the learn screen the way the details directory does. */
    private fun learn(task: String): CourseLearnActivity {
        val a = details()
        scrollTo(a, task)
        tap(a.window.decorView, task)
        val intent = nextStarted()!!
        assertEquals(CourseLearnActivity::class.java.name, intent.component!!.className)
        // Launches the screen from the recorded Intent, so it gets the same extras the directory
        // put in.
        return start(intent)
    }

    /** A unit of a course as the server holds it. */
    private fun unit(course: String, uuid: String): JsonObject {
        // The store keeps courses in a private field, read here by reflection. The unit returned
        // is the live JsonObject, so any change made to it is what the server answers later.
        val f = server.store().javaClass.getDeclaredField("courses").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val courses = f.get(server.store()) as Map<String, JsonObject>
        // first throws if the course holds no unit with that uuid.
        return courses[course]!!.getAsJsonArray("tasks").map { it.asJsonObject }.first { it["uuid"].asString == uuid }
    }

    @Test
    fun detailsShowHeaderDirectoryFoldingAndLocks() {
        val a = details()
        val root = a.window.decorView
        listOf("安全生产基础", "128人", "周建国", "2024年新员工入职培训", "2099-12-31", "/7", "课程目录", "课程简介", "课程留言",
            "第1章：安全基础", "第1节：安全意识", "任务1：安全生产概述", "第2章：规章制度").forEach {
            assertTrue("$it in ${texts(root)}", texts(root).contains(it))
        }
        // Tapping the chapter heading twice folds it and then unfolds it, so its task row
        // disappears and comes back.
        tap(root, "第1章：安全基础")
        assertFalse(texts(root).contains("任务1：安全生产概述"))
        tap(root, "第1章：安全基础")
        assertTrue(texts(root).contains("任务1：安全生产概述"))

        // On this sequential course, task 2 is locked while task 1 is unlearned, so the tap only
        // shows a toast and starts no Intent.
        tap(root, "任务2：事故案例讲解")
        assertEquals("上一任务未完成，无法进行解锁学习。", toast())
        assertNull(nextStarted())

        tap(root, "任务1：安全生产概述")
        // Opening a task passes its detail as a Serializable extra; opening alone posts nothing to
        // the server.
        val data = nextStarted()!!.getSerializableExtra("learnDetailsData") as LearnTaskDetail
        assertEquals("k1t1", data.checkTask.uuid)
        assertTrue(server.store().per("u1").progress.isEmpty())
    }

    @Test
    fun theMenuShowsAndTogglesTheCollectionOnTheServer() {
        // Reads which drawable resource the menu's left compound drawable was created from, so the
        // icon state can be compared by resource id.
        fun icon(a: CourseDetailsActivity) = shadowOf(a.findViewById<TitleBar>(R.id.titleBar).menuView.compoundDrawables[0]).createdFromResId
        val a = details()
        // from the first load the menu shows whether the course is collected
        assertEquals(R.mipmap.ic_collect_normal, icon(a))
        a.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        waitUntil("collected") { icon(a) == R.mipmap.ic_collect_focus }
        assertTrue(server.store().per("u1").collects.any { it["source_uuid"].asString == "k1" })

        // A fresh screen proves that the collected state is loaded from the server rather than
        // kept by the first screen.
        val again = start(CourseDetailsActivity::class.java, "uuid" to "ts1", "type" to "3")
        waitUntil("course details") { texts(again).any { it.startsWith("任务1：") } }
        val menu = again.findViewById<TitleBar>(R.id.titleBar).menuView
        assertEquals(R.mipmap.ic_collect_focus, icon(again))
        assertEquals(Theme.instance().color(R.color.primary), menu.currentTextColor)
        menu.performClick()
        waitUntil("un-collected") { icon(again) == R.mipmap.ic_collect_normal }
        assertTrue(server.store().per("u1").collects.isEmpty())
    }

    @Test
    fun aVideoUnitPlaysToTheEndAndPostsItsMinutes() {
        val a = learn("任务1：安全生产概述")
        assertTrue(texts(a).contains("安全生产概述"))
        tap(a.window.decorView, "开始学习")
        // After 11 seconds of advanced time, the unit's report holds learn_time 1.
        advance(11000)
        waitUntil("progress posted") { progress("k1t1") != null }
        assertEquals(1, progress("k1t1")!!["learn_time"].asInt)
    }

    @Test
    fun anImageUnitIsConfirmedAndTheFinishDialogMovesToTheNextTask() {
        // Units 1 and 2 are learned on the server, so task 3 is unlocked.
        learned("k1t1", "k1t2")
        val a = learn("任务3：安全标识图集")
        val root = a.window.decorView
        tap(root, "开始学习")
        assertNotNull(latestDialog())
        // Confirming the image unit posts learned 1 and then shows the finish dialog; its
        // next-task button loads unit 4 into the same screen.
        tap(root, "完成学习")
        waitUntil("finish dialog") { latestDialog()?.isShowing == true && texts(latestDialog()!!.window!!.decorView).contains("学习完成") }
        assertEquals(1, progress("k1t3")!!["learned"].asInt)
        tap(latestDialog()!!.window!!.decorView, "下一任务")
        assertEquals("员工安全手册", a.findViewById<android.widget.TextView>(R.id.tv_task_title).text.toString())
    }

    @Test
    fun anExamUnitShowsItsButtonByStatusAndOpensTheCover() {
        // Learning units 1 to 5 unlocks task 6, the exam unit.
        learned("k1t1", "k1t2", "k1t3", "k1t4", "k1t5")
        val a = learn("任务6：消防知识随堂测验")
        val start = a.findViewById<android.widget.TextView>(R.id.btn_learn_start)
        // The button's text depends on the exam status loaded from the server, so the test waits
        // until the button is shown and its text matches.
        waitUntil("exam status") { start.isShown && start.text.toString() == "开始考试" }
        tap(a.window.decorView, "开始考试")
        val intent = nextStarted()!!
        assertEquals(ExamCoverActivity::class.java.name, intent.component!!.className)
        assertEquals("e2", intent.getStringExtra("uuid"))
        assertEquals("3", intent.getStringExtra("type"))
        assertEquals("ts1", intent.getStringExtra("source_uuid"))
    }

    @Test
    fun aCommentWithStarsIsPublishedAndTheListReloads() {
        val a = details()
        val root = a.window.decorView
        tap(root, "课程留言")
        waitUntil("comments") { texts(root).contains("课程内容很实用！") }
        a.findViewById<EditText>(R.id.edit_comment).setText("讲得很清楚")
        // Sets the rating directly on the comment bar's StarBar; the server stores the score as
        // the string "4".
        stars(a).starMark = 4f
        tap(root, "发布")
        waitUntil("published") { toast() == "发布成功" }
        val saved = server.store().comments.last()
        assertEquals("讲得很清楚", saved["content"].asString)
        assertEquals("4", saved["score"].asString)
        assertEquals("k1", saved["course_uuid"].asString)
        waitUntil("list reloaded") { texts(root).contains("讲得很清楚") }
        assertEquals("", a.findViewById<EditText>(R.id.edit_comment).text.toString())
    }

    @Test
    fun commentChecksAndLockRule() {
        val a = details()
        val root = a.window.decorView
        tap(root, "课程留言")
        // The checks run in order: empty text first, then a zero rating. Neither attempt reaches
        // the server, so the store's comment count stays at 2.
        tap(root, "发布")
        assertEquals("请输入留言内容", toast())
        a.findViewById<EditText>(R.id.edit_comment).setText("好")
        stars(a).starMark = 0f
        tap(root, "发布")
        assertEquals("请选择课程评分", toast())
        assertEquals(2, server.store().comments.size)

        // free-learning courses (k2, learn_type 1) never lock; sequential ones unlock once the previous unit is learned
        learned("k1t1")
        // The first screen is finished and a new one started, so the directory is loaded again
        // after k1t1 is learned.
        a.finish()
        val again = start<CourseDetailsActivity>(CourseDetailsActivity::class.java, "uuid" to "ts1", "type" to "3")
        waitUntil("reloaded") { texts(again).contains("任务2：事故案例讲解") }
        tap(again.window.decorView, "任务2：事故案例讲解")
        assertEquals(CourseLearnActivity::class.java.name, nextStarted()!!.component!!.className)
        tap(again.window.decorView, "任务3：安全标识图集")
        assertEquals("上一任务未完成，无法进行解锁学习。", toast())
        // ts2 opened as type "2" is the free-learning course, where task 2 opens without task 1
        // being learned.
        val free = start<CourseDetailsActivity>(CourseDetailsActivity::class.java, "uuid" to "ts2", "type" to "2")
        waitUntil("free course") { texts(free).contains("任务2：应急疏散演练") }
        tap(free.window.decorView, "任务2：应急疏散演练")
        assertEquals(CourseLearnActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun theReporterPostsTheMinutesPlayedEveryMinute() {
        val clock = TestScheduler()
        // Swaps in a TestScheduler so the per-minute reporter only fires when the test moves it;
        // advance() moves playback time separately.
        RxJavaHooks.setOnComputationScheduler { clock }
        try {
            // Points the unit at a stub file with duration=150, so the unit is still unfinished
            // after about two minutes of play.
            unit("k1", "k1t1").addProperty("file_url", server.baseUrl() + "stub/file/k1t1.mp4?duration=150")
            val a = learn("任务1：安全生产概述")
            tap(a.window.decorView, "开始学习")
            advance(61000)
            // After 61 seconds of playback with no scheduler tick, nothing has been posted.
            assertNull(progress("k1t1"))
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            waitUntil("first report") { progress("k1t1") != null }
            // The first tick posts learn_time 2 and the second posts 3, while learned stays 0
            // because the 150-second file has not reached its end.
            assertEquals(2, progress("k1t1")!!["learn_time"].asInt)
            advance(61000)
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            waitUntil("second report") { progress("k1t1")!!["learn_time"].asInt == 3 }
            assertEquals(0, progress("k1t1")!!["learned"].asInt)
        } finally {
            // Runs even when an assertion fails, so the stubbed scheduler cannot leak into other
            // tests.
            RxJavaHooks.reset()
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // the directory under the player lays out only rows that fit
    fun aReplayedVideoReportsOnceAMinuteAndAReportLeavesAPauseAsItIs() {
        val a = learn("任务1：安全生产概述")
        // The helper gets the screen, the task and the view model's upload-success data. Its
        // result must be exactly 1, and the player must still be paused afterwards.
        assertEquals(1, replayPausedForAMinute(a, "任务1：安全生产概述", a.viewModel.uploadProgressSuccess))
        assertFalse(a.findViewById<IjkPlayerView>(R.id.player_view).isPlaying)
    }

    @Test
    fun examAndProgressEventsReloadTheScreensThatListen() {
        learned("k1t1", "k1t2", "k1t3", "k1t4", "k1t5")
        val a = learn("任务6：消防知识随堂测验")
        val start = a.findViewById<android.widget.TextView>(R.id.btn_learn_start)
        waitUntil("exam status") { start.text.toString() == "开始考试" }
        // the exam was submitted elsewhere: the server holds the unit learned, ExamEvent reloads E24
        learned("k1t6")
        // Posting ExamEvent(true) on the default EventBus makes the learn screen reload, and the
        // button then reads the finished-exam text.
        EventBus.getDefault().post(ExamEvent(true))
        waitUntil("reloaded") { start.text.toString() == "查看结果" }

        val records = start(LearnRecordActivity::class.java)
        // each of the twelve lists asks once at start: all are in before the server changes, so
        // only the reload can show 7/7
        val lists = { records.supportFragmentManager.fragments.filterIsInstance<LearnRecordTypeFragment>()
            .flatMap { it.childFragmentManager.fragments.filterIsInstance<LearnRecordFragment>() } }
        // Waits until all twelve list fragments hold a resources value, so the later 7/7 can only
        // come from a reload.
        waitUntil("records") { texts(records).contains("6/7") && lists().count { it.viewModel.resources.value != null } == 12 }
        // Builds and sets up a details screen without start(). Destroying it after k1t7 is learned
        // is what makes the open records screen reload.
        val details = build(CourseDetailsActivity::class.java,
            android.content.Intent(app, CourseDetailsActivity::class.java).putExtra("uuid", "ts1").putExtra("type", "3")).setup()
        learned("k1t7")
        details.pause().stop().destroy()
        waitUntil("records reloaded") { texts(records).contains("7/7") }
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // the directory under the player lays out only rows that fit
    fun emptySourcesAndFailedUploadsAreReported() {
        // An empty file_url makes the start button report the video source error as a toast.
        unit("k1", "k1t1").addProperty("file_url", "")
        learned("k1t1")
        val a = learn("任务1：安全生产概述")
        a.findViewById<View>(R.id.btn_learn_start).performClick()
        assertEquals("视频源地址错误", toast())

        // the upload at completion fails: "注意" with the generic text; syncing again succeeds
        scrollTo(a, "任务2：事故案例讲解")
        tap(a.window.decorView, "任务2：事故案例讲解")
        // Removes the user's learn task for ts1 so the upload when task 2 finishes fails. It is
        // put back before the sync button is tapped, which then posts the progress.
        val task = server.store().per("u1").learnTasks.first { it["task_source_uuid"].asString == "ts1" }
        server.store().per("u1").learnTasks.remove(task)
        tap(a.window.decorView, "开始学习")
        advance(11000)
        waitUntil("error dialog") { latestDialog()?.isShowing == true && texts(latestDialog()!!.window!!.decorView).contains("注意") }
        val dialog = latestDialog()!!.window!!.decorView
        assertTrue(texts(dialog).contains("由于当前网络异常波动，导致本次学习进度同步失败，请退出重试或同步进度继续学习"))
        assertNull(progress("k1t2"))
        server.store().per("u1").learnTasks.add(task)
        tap(dialog, "同步并继续")
        waitUntil("synced") { progress("k1t2") != null }
        assertEquals(1, progress("k1t2")!!["learn_time"].asInt)
    }
}
