/*
 * Tests of project courses: the details screen, its state across a return, and the learn screen
 * with its document, media, practice and exam units. learn() signs in, opens the learn screen for
 * a course and waits for a unit title. progress() reads u1's progress record for a unit of project
 * pr1, and title and button read the unit title and the action button. The tall screen set by
 * Config lets every directory row be laid out. One test swaps RxJava's computation scheduler for a
 * TestScheduler so a minute timer can be stepped by hand, and resets it in finally.
 */
package com.bridanex.jyly.app

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.bridanex.jyly.app.ui.exam.ui.ExamCoverActivity
import com.bridanex.jyly.app.ui.task.ui.project.ProjectCourseDetailsActivity
import com.bridanex.jyly.app.ui.task.ui.project.ProjectCourseLearnActivity
import com.dl7.player.media.IjkPlayerView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

/** A tall screen: the learn screen lays out only the directory rows that fit below the player. */
@Config(qualifiers = "w360dp-h1600dp")
class ProjectTest : AppTest() {

    private fun learn(course: String): ProjectCourseLearnActivity {
        signIn()
        val a = start(ProjectCourseLearnActivity::class.java, "uuid" to course)
        waitUntil("project course") { title(a).isNotEmpty() }
        return a
    }

    /**
     * Records are keyed by project and unit joined with a bar; null means the unit has no record.
     */
    private fun progress(unit: String): JsonObject? = server.store().per("u1").progress["pr1|$unit"]

    private fun title(a: ProjectCourseLearnActivity) = a.findViewById<TextView>(R.id.tv_task_title).text.toString()

    private fun button(a: ProjectCourseLearnActivity) = a.findViewById<TextView>(R.id.btn_learn_start).text.toString()

    @Test
    fun detailsShowPeriodLeadFiguresStagesAndMembers() {
        signIn()
        val a = start(ProjectCourseDetailsActivity::class.java, "uuid" to "pr1")
        val root = a.window.decorView
        waitUntil("project") { texts(root).contains("新产品研发能力提升项目") }
        listOf("2024-06-01 - 2099-12-31", "牵头PI：周建国", "/2", "课程数量", "项目成员", "我的上传",
            "项目阶段", "项目介绍", "全部课程", "第一阶段：基础(0/1)", "第二阶段：进阶(0/1)", "需求分析方法", "数据驱动决策").forEach {
            assertTrue("$it in ${texts(root)}", texts(root).contains(it))
        }
        tap(root, "项目成员")
        waitUntil("members") { texts(root).contains("王五") }
        listOf("项目经理", "张三", "支持方", "赵六").forEach { assertTrue("$it in ${texts(root)}", texts(root).contains(it)) }

        tap(root, "项目阶段")
        // A course in a stage opens the learn screen with that course's uuid, pk1.
        tap(root, "需求分析方法")
        val intent = nextStarted()!!
        assertEquals(ProjectCourseLearnActivity::class.java.name, intent.component!!.className)
        assertEquals("pk1", intent.getStringExtra("uuid"))
    }

    @Test
    fun aReturnKeepsTheTabShownAndOneCourseList() {
        signIn()
        // build(...).setup() keeps the activity controller, so the test can later drive the
        // lifecycle by hand, which start does not allow.
        val details = build(ProjectCourseDetailsActivity::class.java, Intent(app, ProjectCourseDetailsActivity::class.java).putExtra("uuid", "pr1")).setup()
        val a = details.get()
        val root = a.window.decorView
        waitUntil("project") { texts(root).contains("需求分析方法") }
        a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.view.performClick() // the members tab
        advance(1000) // the pager scrolls to the members
        // the user leaves the screen and comes back: the detail is loaded again
        details.pause().stop().restart().resume()
        // The wait is for the detail's second answer: the first load, then the reload.
        waitUntil("reloaded") { answers(a.viewModel.projectTaskDetail) == 2 }
        // The pager keeps the members tab through the reload.
        assertEquals(2, a.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        // back on the stages: one list of all courses, the first load's went with its page
        a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.view.performClick()
        advance(1000)
        // Counts fragments whose id is fragment_container in every nested fragment manager;
        // exactly 1 means the first load's list is gone along with its page.
        fun lists(fm: FragmentManager): Int = fm.fragments.sumOf { (if (it.id == R.id.fragment_container) 1 else 0) + lists(it.childFragmentManager) }
        assertEquals(1, lists(a.supportFragmentManager))
    }

    @Test
    fun aReplayedVideoReportsOnceAMinuteAndAReportLeavesAPauseAsItIs() {
        val a = learn("pk1")
        // Exactly one progress upload must succeed over the minute of replay.
        assertEquals(1, replayPausedForAMinute(a, "任务1：需求访谈", a.viewModel.uploadProgressSuccess))
        assertFalse(a.findViewById<IjkPlayerView>(R.id.player_view).isPlaying)
    }

    @Test
    fun anAudioPlayedToItsEndIsLearnedAtTheNextMinute() {
        val clock = TestScheduler()
        // The scheduler is swapped before the screen opens, so the timers it makes run on the test
        // clock.
        RxJavaHooks.setOnComputationScheduler { clock }
        try {
            @Suppress("UNCHECKED_CAST")
            val courses = server.store().javaClass.getDeclaredField("projectCourses").apply { isAccessible = true }.get(server.store()) as Map<String, JsonObject>
            // 数据分析入门 is 4 minutes long: its file plays as long
            courses["pk2"]!!.getAsJsonArray("tasks")[1].asJsonObject.addProperty("file_url", server.baseUrl() + "stub/file/pk2t1.mp3?duration=240")
            val a = learn("pk2")
            assertEquals("数据分析入门", title(a))
            tap(a.window.decorView, "开始学习")
            // 250 seconds is past the 240-second length, so playback reaches its end.
            advance(250000) // played to its end, which reloads the course
            waitUntil("reloaded") { answers(a.viewModel.taskDetail) == 2 }
            // Before the test clock moves, no progress record exists, even though playback has
            // ended.
            assertNull(progress("pk2t1"))
            // Moving the test clock by 60 seconds fires the minute timer, which produces the
            // learned record and the finish dialog.
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            waitUntil("finish dialog") { latestDialog()?.isShowing == true && texts(latestDialog()!!.window!!.decorView).contains("学习完成") }
            assertEquals(1, progress("pk2t1")!!["learned"].asInt)
        } finally {
            RxJavaHooks.reset()
        }
    }

    @Test
    fun aProjectCourseIsLearnedUnitByUnit() {
        val a = learn("pk1")
        val root = a.window.decorView
        assertEquals("需求访谈", title(a))
        assertTrue(texts(root).contains("课程目录"))
        assertFalse(texts(root).contains("课程留言"))

        tap(root, "任务2：需求文档模板")
        assertEquals("需求文档模板", title(a))
        tap(root, "开始学习")
        // Starting this unit opens a dialog, and its finish button records the unit as learned.
        assertNotNull(latestDialog())
        tap(root, "完成学习")
        waitUntil("finish dialog") { latestDialog()?.isShowing == true && texts(latestDialog()!!.window!!.decorView).contains("学习完成") }
        assertEquals(1, progress("pk1t2")!!["learned"].asInt)
        // The next-task button selects the third unit, a practice, whose button offers to start
        // it.
        tap(latestDialog()!!.window!!.decorView, "下一任务")
        assertEquals("需求分析练习", title(a))
        assertEquals("开始练习", button(a))
    }

    @Test
    fun aProjectExamUnitOpensTheCoverWithTheProjectsType() {
        // pk2's first unit is seeded as learned for u1 before the screen loads.
        server.store().per("u1").progress["pr1|pk2t1"] = JsonObject().apply {
            addProperty("learn_time", 4); addProperty("learned", 1); addProperty("done_at", System.currentTimeMillis())
        }
        val a = learn("pk2")
        tap(a.window.decorView, "任务2：Excel 技能测验")
        assertEquals("开始考试", button(a))
        tap(a.window.decorView, "开始考试")
        val intent = nextStarted()!!
        assertEquals(ExamCoverActivity::class.java.name, intent.component!!.className)
        assertEquals("e4", intent.getStringExtra("uuid"))
        // The cover gets exam e4 with type "5".
        assertEquals("5", intent.getStringExtra("type"))
    }

    @Test
    fun aPracticeIsAnsweredSubmittedAndReviewed() {
        val a = learn("pk1")
        val root = a.window.decorView
        tap(root, "任务3：需求分析练习")
        tap(root, "开始练习")
        val ex = openedExercises()
        assertTrue(texts(page(ex)).contains("有效沟通包括哪些要素？"))
        // Both options of the multiple choice, then next; the single choice SUM and the judgement
        // follow.
        choose(ex, "倾听"); choose(ex, "反馈")
        tap(page(ex), "下一题"); advance(700)
        choose(ex, "SUM")
        choose(ex, "✓")
        tap(page(ex), "查看答题卡")
        tap(latestDialog()!!.window!!.decorView, "提交")
        // The hand-in dialog is tapped only if it is showing with that text, so the test goes on
        // whether or not the submit asks for it.
        latestDialog()?.takeIf { it.isShowing && texts(it.window!!.decorView).contains("现在交卷") }
            ?.let { tap(it.window!!.decorView, "现在交卷") }
        // The store is checked first, then the page's close, because the page finishes after the
        // server has answered.
        waitUntil("submitted") { server.store().per("u1").practice["pk1t3"] != null }
        waitUntil("page closed") { ex.isFinishing }
        val done = server.store().per("u1").practice["pk1t3"]!!
        assertEquals("""{"q9":["A","B"],"q10":"A","q11":"true"}""", done["answers"].toString())
        assertEquals(130, done["score"].asInt)
        // ExamEvent reloads the course (which selects its first unlearned unit): the practice offers its analysis
        waitUntil("reloaded") { title(a) == "需求访谈" }
        assertEquals(1, progress("pk1t3")!!["learned"].asInt)
        tap(root, "任务3：需求分析练习")
        // After its practice is submitted, the unit's button offers the analysis instead of
        // starting the practice.
        assertEquals("查看解析", button(a))
        tap(root, "查看解析")
        val review = openedExercises()
        assertTrue(texts(page(review)).contains("倾听和反馈是有效沟通的关键。"))
    }
}
