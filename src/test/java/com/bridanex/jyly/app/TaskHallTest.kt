/*
 * Tests of the task hall tab in main. `hall()` signs in, opens main and selects the 任务大厅 tab.
 * `page` waits for the `TaskItemFragment` whose "type" argument matches and whose view exists,
 * then returns that view. The tests cover the course tabs, paging of the self-chosen list, opening
 * a course or project, and hiding the projects button once the profile loses its flag.
 */
package com.bridanex.jyly.app

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.main.ui.task.TaskFragment
import com.bridanex.jyly.app.ui.main.ui.task.TaskItemFragment
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.task.ui.CourseDetailsActivity
import com.bridanex.jyly.app.ui.task.ui.project.ProjectCourseDetailsActivity
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TaskHallTest : AppTest() {

    private fun hall(): MainActivity {
        signIn()
        val main = start(MainActivity::class.java)
        tap(main.controlGroup, "任务大厅")
        return main
    }

    /**
     * Throws if no `TaskFragment` is attached yet.
     */
    private fun taskFragment(main: MainActivity) =
        main.supportFragmentManager.fragments.first { it is TaskFragment } as TaskFragment

    private fun page(main: MainActivity, type: String): View {
        // Child fragments are looked up again on each poll, since a tab's fragment and its view
        // can appear after the tab is tapped.
        fun find() = taskFragment(main).childFragmentManager.fragments
            .firstOrNull { it is TaskItemFragment && it.arguments?.getString("type") == type && it.view != null }
        waitUntil("$type tab") { find() != null }
        return find()!!.requireView()
    }

    private fun list(page: View) = page.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun theThreeCourseTabsPageRefreshAndOpenACourse() {
        val main = hall()
        val appoint = page(main, "appoint")
        waitUntil("appointed courses") { texts(appoint).contains("安全生产基础") }
        // The texts are put in the assertion message so that a failure shows what the page held.
        listOf("未学习", "128人", "任务来源：2024年新员工入职培训", "高效沟通技巧", "任务来源：2023年沟通能力提升").forEach {
            assertTrue("$it in ${texts(appoint)}", texts(appoint).contains(it))
        }

        tap(taskFragment(main).requireView(), "岗位课程")
        val post = page(main, "post")
        waitUntil("post courses") { texts(post).contains("消防安全与应急处置") }
        assertTrue(texts(post).contains("任务来源：安全员岗位课程"))

        tap(taskFragment(main).requireView(), "自选课程")
        val custom = page(main, "custom")
        waitUntil("empty custom tab") { texts(custom).contains("你没有任务了，继续加油~") }

        // the server now holds 12 self-chosen tasks: pull to refresh shows a page, scrolling loads the rest
        repeat(12) { n ->
            server.store().per("u1").learnTasks.add(JsonObject().apply {
                // Twelve tasks are added, with source uuids c0 to c11, all for course k4.
                addProperty("task_source_uuid", "c$n"); addProperty("course_uuid", "k4"); addProperty("task_type", "1")
                addProperty("task_title", ""); addProperty("start_date", ""); addProperty("end_date", "2099-12-31")
            })
        }
        // Triggers the pull-to-refresh programmatically, with no drag gesture.
        custom.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        advance(1000) // the refresh starts once the header has rebounded
        // A page holds 10 rows; scrolling far past the end loads the remaining 2, for 12 in total.
        waitUntil("first page") { list(custom).adapter!!.itemCount == 10 }
        assertTrue(texts(custom).contains("Excel数据分析入门"))
        list(custom).scrollBy(0, 100000)
        waitUntil("second page") { list(custom).adapter!!.itemCount == 12 }

        tap(appoint, "安全生产基础")
        val intent = nextStarted()!!
        assertEquals(CourseDetailsActivity::class.java.name, intent.component!!.className)
        // Opening an appointed course passes its task uuid and type "3" as extras.
        assertEquals("ts1", intent.getStringExtra("uuid"))
        assertEquals("3", intent.getStringExtra("type"))
    }

    @Test
    fun theProjectsListShowsForMembersAndOpensAProject() {
        val main = hall()
        val button = taskFragment(main).requireView().findViewById<View>(R.id.btn_project)
        // The projects button is shown once the member's profile has loaded.
        waitUntil("project button") { button.isShown }

        tap(taskFragment(main).requireView(), "项目任务")
        val projects = page(main, "project")
        waitUntil("projects") { texts(projects).contains("新产品研发能力提升项目") }
        tap(projects, "新产品研发能力提升项目")
        val intent = nextStarted()!!
        assertEquals(ProjectCourseDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("pr1", intent.getStringExtra("uuid"))

        // a profile without the projects flag (UseInfoEvent) hides the button
        val info = AccountManager.instance().userInfo()!!
        // Clears the project flag and sets the profile again; `idle()` lets the change reach the
        // fragment before the check.
        info.has_project = null
        AccountManager.instance().userInfo(info)
        idle()
        assertFalse(button.isShown)
    }
}
