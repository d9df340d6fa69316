/*
 * Covers the course library against the fake server: the list's time and learner sorts, the filter
 * dialog with its child-category picker, keyword search with its failure-and-retry page, and the
 * details screen's header, tabs, comments, task and collect actions. Each test signs in, starts an
 * activity and drives it by tapping visible texts. It then checks either the texts on screen or
 * the server store, which it reads under its lock. titles narrows the screen's texts to the four
 * known course titles, so grid order can be compared as a plain list.
 */
package com.bridanex.jyly.app

import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import com.app.base.api.Url
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.resources.ui.ResourcesDetailsActivity
import com.bridanex.jyly.app.ui.resources.ui.ResourcesListActivity
import com.bridanex.jyly.app.ui.resources.ui.ResourcesSearchActivity
import com.bridanex.jyly.app.ui.web.ui.WebFragment
import com.google.gson.JsonObject
import com.loper7.layout.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// A tall screen, so the filter's three sections and a course's comments all fit on it.
@Config(qualifiers = "w360dp-h1600dp")
class ResourcesTest : AppTest() {

    /**
     * The four course titles in the order the list shows them by time; titles() keeps only texts
     * found in this list, so any other text on screen, and any course not named here, is ignored.
     */
    private val byTime = listOf("Excel数据分析入门", "消防安全与应急处置", "安全生产基础", "高效沟通技巧")

    /** The course titles the grid shows, in order. */
    private fun titles(root: View) = texts(root).filter { it in byTime }

    /**
     * The decor view of the newest dialog; the non-null assertions throw if no dialog has been
     * shown, so it is read only after a tap that opens one.
     */
    private fun dialogRoot() = latestDialog()!!.window!!.decorView

    @Test
    fun libraryListsCoursesByTimeAndSortsByLearners() {
        signIn()
        // a slow first answer: the radio checked at start has had its time before it comes
        val list = synchronized(server.store()) { start(ResourcesListActivity::class.java).also { advance(400) } }
        waitUntil("the grid") { titles(list.window.decorView).size == 4 }
        assertEquals(byTime, titles(list.window.decorView))

        // The tap is followed by advance(400) so any delayed reload has started before the wait;
        // the expected order below puts 高效沟通技巧 first.
        tap(list.window.decorView, "最热")
        advance(400)
        waitUntil("sorted by learners") { titles(list.window.decorView).firstOrNull() == "高效沟通技巧" }
        assertEquals(listOf("高效沟通技巧", "安全生产基础", "消防安全与应急处置", "Excel数据分析入门"), titles(list.window.decorView))
        // one load at start and one for the sort: the first page came once
        assertEquals(2, answers(list.viewModel.resources))
        // Four items after the sort means the sorted page replaced the first page instead of being
        // appended to it.
        assertEquals(4, list.adapter.count)

        tap(list.window.decorView, "高效沟通技巧")
        val details = nextStarted()!!
        assertEquals(ResourcesDetailsActivity::class.java.name, details.component!!.className)
        // The tapped title must carry uuid k3 to the details screen, so this course is tied to k3
        // in the server data.
        assertEquals("k3", details.getStringExtra("uuid"))
        // the title bar's menu opens the search
        list.findViewById<TitleBar>(R.id.titleBar).menuView.performClick()
        assertEquals(ResourcesSearchActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun filterSendsPostDifficultyAndTheParentOfAPickedChildCategory() {
        signIn()
        val list = start(ResourcesListActivity::class.java)
        waitUntil("the grid") { titles(list.window.decorView).size == 4 }

        // The filter's options arrive after it opens, so the wait is for one of them, 安全员, before
        // any tap.
        tap(list.window.decorView, "筛选")
        waitUntil("filter options") { texts(dialogRoot()).contains("安全员") }
        // filter keeps the first dialog's root, because once the child picker opens on top,
        // dialogRoot() returns the picker instead.
        val filter = dialogRoot()
        tap(filter, "安全员")
        tap(filter, "初级")
        tap(filter, "安全")
        // 安全 has children: the child picker opens; confirming without a pick is refused
        waitUntil("child picker") { texts(dialogRoot()).contains("消防") }
        val child = dialogRoot()
        tap(child, "确定")
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast())
        // the right-hand list starts with the first child, 消防
        tap(child.findViewById(R.id.recycler_child), "消防")
        tap(child, "确定")
        // The filter dialog lists the choices under 已选 and shows the picked child 消防, not its
        // parent.
        assertTrue(texts(filter).containsAll(listOf("已选", "安全员", "初级", "消防")))

        tap(filter, "确定")
        // post2 + difficulty 1 + cat1 (the parent of 消防): only 安全生产基础 (cat12, under cat1)
        waitUntil("filtered grid") { titles(list.window.decorView) == listOf("安全生产基础") }

        // With the filter reopened and 高级 chosen, no course matches, so the grid gives way to the
        // empty view.
        tap(list.window.decorView, "筛选")
        tap(dialogRoot(), "高级")
        tap(dialogRoot(), "确定")
        waitUntil("empty view") { texts(list.window.decorView).contains("暂无数据") }
        assertEquals(emptyList<String>(), titles(list.window.decorView))

        tap(list.window.decorView, "筛选")
        // 清空 followed by 确定 drops every choice, so the request again matches all four courses.
        tap(dialogRoot(), "清空")
        tap(dialogRoot(), "确定")
        waitUntil("all courses again") { titles(list.window.decorView).size == 4 }
    }

    @Test
    fun searchFindsByKeywordAndIgnoresABlankOne() {
        signIn()
        val search = start(ResourcesSearchActivity::class.java)
        val root = search.window.decorView
        val edit = search.findViewById<EditText>(R.id.edit_search)

        // A blank keyword is tried through both the search button and the keyboard's search
        // action; after 500 ms no titles show, so neither path filled the list.
        edit.setText("   ")
        tap(root, "搜索")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        advance(500)
        assertEquals(emptyList<String>(), titles(root))

        edit.setText("消防")
        tap(root, "搜索")
        waitUntil("results") { titles(root).isNotEmpty() }
        assertEquals(listOf("消防安全与应急处置"), titles(root))

        // A keyword with no match replaces the earlier results with the empty view instead of
        // keeping them.
        edit.setText("不存在的课程")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil("empty view") { texts(root).contains("暂无数据") }

        // a search that fails shows the timeout page, whose retry searches again
        edit.setText("消防")
        // The base URL is pointed at an address where the request fails, and restored before retry
        // is tapped, so only the retry reaches the server; it repeats the keyword still in the
        // box.
        Url.baseUrl = "http://127.0.0.1:9/api/user/"
        tap(root, "搜索")
        waitUntil("timeout page") { texts(root).contains("网络请求失败，点击重试") }
        Url.baseUrl = server.baseUrl()
        tap(root, "网络请求失败，点击重试")
        advance(400)
        waitUntil("results again") { titles(root) == listOf("消防安全与应急处置") }
    }

    @Test
    fun detailsShowTheHeaderTabsAndComments() {
        signIn()
        val details = start(ResourcesDetailsActivity::class.java, "uuid" to "k1")
        val root = details.window.decorView
        waitUntil("details") { texts(root).contains("安全生产基础") }
        // The header joins the learner count with a 人 suffix, category and difficulty with a bar,
        // and prefixes the update time with its label.
        assertTrue(texts(root).containsAll(listOf("128人", "生产安全 | 初级", "更新于：2024-04-10 10:00:00",
            "讲师简介", "课程简介", "课程留言")))
        // the introduction, wrapped in a page whose style names #333333, reaches the WebView whole
        assertTrue(details.supportFragmentManager.fragments.filterIsInstance<WebFragment>().any {
            // shadowOf exposes the last loadDataWithBaseURL call on a WebFragment's WebView; the
            // check passes if any such fragment's data contains the introduction text.
            shadowOf(it.requireView().findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("本课程介绍安全生产")
        })
        // k1 is assigned to 张三 already (ts1)
        assertTrue(texts(root).contains("立即学习"))

        tap(root, "课程留言")
        waitUntil("comments") { texts(root).contains("课程内容很实用！") }
        assertTrue(texts(root).containsAll(listOf("王五", "回复：感谢你的支持。", "赵六", "案例讲解部分希望再多一些。")))
        // No comment by the signed-in user means no delete link, and a reply is shown as one text
        // joined to its 回复： prefix, never as a bare label.
        assertFalse(texts(root).contains("删除"))
        assertFalse(texts(root).contains("回复："))
    }

    @Test
    fun addingToMyTasksShowsTheDialogAndGoesToTheTaskTab() {
        signIn()
        val details = start(ResourcesDetailsActivity::class.java, "uuid" to "k4")
        val root = details.window.decorView
        waitUntil("details") { texts(root).contains("加入我的学习任务") }

        tap(root, "加入我的学习任务")
        // latestDialog can still be null right after the tap, hence the safe call; the wait needs
        // both a showing dialog and its success text.
        waitUntil("dialog") { latestDialog()?.isShowing == true && texts(dialogRoot()).contains("成功加入我的学习任务") }
        assertTrue(texts(dialogRoot()).contains("可在任务大厅查看学习内容"))
        // The add must leave a learn task for k4 with task_type 1 under u1 on the server.
        synchronized(server.store()) {
            val tasks = server.store().per("u1").learnTasks
            assertTrue(tasks.any { it.get("course_uuid").asString == "k4" && it.get("task_type").asString == "1" })
        }

        tap(dialogRoot(), "马上去学习")
        val main = nextStarted()!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("task", main.getStringExtra("menu_index"))

        // once added, the button goes straight to the task tab
        val again = start<ResourcesDetailsActivity>(android.content.Intent(app, ResourcesDetailsActivity::class.java).putExtra("uuid", "k4"))
        waitUntil("details again") { texts(again.window.decorView).contains("立即学习") }
        tap(again.window.decorView, "立即学习")
        assertEquals("task", nextStarted()!!.getStringExtra("menu_index"))
    }

    @Test
    fun collectTogglesOnTheServer() {
        signIn()
        val details = start(ResourcesDetailsActivity::class.java, "uuid" to "k2")
        val root = details.window.decorView
        waitUntil("details") { texts(root).contains("消防安全与应急处置") }
        // Each toggle is awaited on the details model's isCollect, then collected() confirms that
        // the store changed the same way.
        assertFalse(details.resourcesDetails.isCollect())

        tap(root, "收藏")
        waitUntil("collected") { details.resourcesDetails.isCollect() }
        assertTrue(collected("k2"))

        tap(root, "收藏")
        waitUntil("un-collected") { !details.resourcesDetails.isCollect() }
        assertFalse(collected("k2"))
    }

    @Test
    fun commentsListMineWithADeleteLinkThatRemovesIt() {
        signIn()
        // A comment by u1 on k1 is seeded before the activity starts, so the first comment load
        // returns it as the user's own, with 我的留言 and 删除.
        synchronized(server.store()) {
            server.store().comments.add(JsonObject().apply {
                addProperty("uuid", "cmMine"); addProperty("course_uuid", "k1"); addProperty("user_uuid", "u1")
                addProperty("user_name", "张三"); addProperty("photo_url", ""); addProperty("content", "我的学习心得")
                addProperty("score", "3"); addProperty("reply", ""); addProperty("addtime", "2024-06-01 10:00:00")
            })
        }
        val details = start(ResourcesDetailsActivity::class.java, "uuid" to "k1")
        val root = details.window.decorView
        waitUntil("details") { texts(root).contains("课程留言") }
        tap(root, "课程留言")
        waitUntil("comments") { texts(root).contains("我的学习心得") }
        assertTrue(texts(root).containsAll(listOf("我的留言", "删除", "课程内容很实用！")))

        tap(root, "删除")
        // The comment leaves the screen right after the tap, before the wait below sees the server
        // delete it.
        assertFalse(texts(root).contains("我的学习心得"))
        waitUntil("deleted on the server") { synchronized(server.store()) { server.store().comments.none { it.get("uuid").asString == "cmMine" } } }
        assertTrue(texts(root).contains("课程内容很实用！"))

        // a course nobody commented on shows the empty text
        val other = start<ResourcesDetailsActivity>(android.content.Intent(app, ResourcesDetailsActivity::class.java).putExtra("uuid", "k3"))
        waitUntil("details") { texts(other.window.decorView).contains("课程留言") }
        tap(other.window.decorView, "课程留言")
        waitUntil("empty comments") { texts(other.window.decorView).contains("还没有留言，抢占沙发~") }
    }

    /**
     * True when u1's collects hold an entry of type 2 whose source_uuid is the given course;
     * entries of any other type are ignored.
     */
    private fun collected(uuid: String) = synchronized(server.store()) {
        server.store().per("u1").collects.any { it.get("type").asString == "2" && it.get("source_uuid").asString == uuid }
    }
}
