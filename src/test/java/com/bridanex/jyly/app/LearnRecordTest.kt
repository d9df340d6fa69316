/*
 * Tests of the training records screen and of the rank screen it opens. The records screen nests
 * two levels of tabs. An outer ViewPager of status tabs holds a LearnRecordTypeFragment per
 * status, whose type argument is the pager index plus one. Inside each, a child fragment manager
 * holds one LearnRecordFragment per category, keyed by its cate argument. The page helper taps
 * both tabs and finds the list fragment by these arguments. Tests seed completions with complete
 * and exam attempts in the store, and post a LearnProgressEvent to make the lists reload.
 */
package com.bridanex.jyly.app

import android.view.View
import androidx.fragment.app.Fragment
import com.bridanex.jyly.app.eventbus.LearnProgressEvent
import com.bridanex.jyly.app.ui.learn_record.ui.LearnExamRankFragment
import com.bridanex.jyly.app.ui.learn_record.ui.LearnRankActivity
import com.bridanex.jyly.app.ui.learn_record.ui.LearnRecordActivity
import com.bridanex.jyly.app.ui.learn_record.ui.LearnRecordFragment
import com.bridanex.jyly.app.ui.learn_record.ui.LearnRecordTypeFragment
import com.bridanex.jyly.app.ui.learn_record.ui.LearnTimeRankFragment
import com.bridanex.jyly.app.ui.task.ui.CourseDetailsActivity
import com.google.gson.JsonParser
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LearnRecordTest : AppTest() {

    /**
     * Maps a type tab's label to the cate argument of its list fragment; a label not in the map
     * gives null, and first() then throws.
     */
    private val cates = mapOf("全部" to "all", "指派课程" to "appoint", "岗位课程" to "post", "自选课程" to "custom")

    /** Taps the status tab, then the type tab inside it, and returns the list page now shown. */
    private fun page(a: LearnRecordActivity, status: String, type: String = "全部"): View {
        tap(a.findViewById(R.id.tabLayout), status)
        // The status key comes from the pager's item after the tap, so item 0 gives "1".
        val statusKey = (a.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem + 1).toString()
        // first() throws if no type page with that key has been created yet.
        val typePage = a.supportFragmentManager.fragments.filterIsInstance<LearnRecordTypeFragment>()
            .first { it.requireArguments().getString("type") == statusKey }
        tap(typePage.requireView().findViewById(R.id.tabLayout), type)
        // The category lists live in the type page's child fragment manager, not in the
        // activity's.
        val list: Fragment = typePage.childFragmentManager.fragments.filterIsInstance<LearnRecordFragment>()
            .first { it.requireArguments().getString("cate") == cates[type] }
        return list.requireView()
    }

    @Test
    fun trainingRecordsShowRowsByStatusAndTypeAndReloadOnProgress() {
        signIn()
        val a = start(LearnRecordActivity::class.java)

        // The returned root views are kept, so checks after the reload read the same lists.
        val learning = page(a, "正在学习")
        waitUntil("learning rows") { texts(learning).contains("消防安全与应急处置") }
        assertTrue(texts(learning).containsAll(listOf("安全生产基础", "指派课程", "岗位课程", "0/7", "0/2",
            "任务截止：2099-12-31", "任务来源：安全员岗位课程", "继续学习")))
        assertFalse(texts(learning).contains("高效沟通技巧"))
        val post = page(a, "正在学习", "岗位课程")
        waitUntil("post rows") { texts(post).contains("消防安全与应急处置") }
        assertFalse(texts(post).contains("安全生产基础"))

        val expired = page(a, "已过期")
        waitUntil("expired rows") { texts(expired).contains("高效沟通技巧") }
        assertTrue(texts(expired).containsAll(listOf("任务来源：2023年沟通能力提升", "我的排名")))

        val done = page(a, "学习完成")
        waitUntil("empty done tab") { texts(done).contains("暂无培训记录") }

        // continue learning opens the course of that task
        tap(rowOf(learning, "消防安全与应急处置"), "继续学习")
        val course = nextStarted()!!
        assertEquals(CourseDetailsActivity::class.java.name, course.component!!.className)
        assertEquals("ts2", course.getStringExtra("uuid"))
        assertEquals("2", course.getStringExtra("type"))

        // the course is finished elsewhere: the event reloads the lists
        complete("u1", "ts2", listOf("k2t1", "k2t2"), System.currentTimeMillis())
        EventBus.getDefault().post(LearnProgressEvent(true))
        waitUntil("row moved to done") { texts(done).contains("消防安全与应急处置") }
        waitUntil("row left learning") { !texts(learning).contains("消防安全与应急处置") }
        assertTrue(texts(done).containsAll(listOf("2/2", "2", "去学习", "我的排名")))
    }

    @Test
    fun myRankShowsExamScoresAndCompletionTimesFromTheRecordsRow() {
        val now = System.currentTimeMillis()
        // u2 finishes ts1 an hour before u1, so u2 leads the completion ranking.
        complete("u2", "ts1", k1Units, now - 3_600_000)
        signIn()
        complete("u1", "ts1", k1Units, now)
        // Both users get a submitted e2 attempt on ts1, u1 scoring 80 and u2 95, which sets the
        // order of the exam ranking.
        for ((user, score) in listOf("u1" to 80, "u2" to 95)) {
            server.store().attempts.add(JsonParser.parseString(
                "{\"uuid\":\"a-$user\",\"user_uuid\":\"$user\",\"exam_uuid\":\"e2\",\"type\":\"3\",\"source_uuid\":\"ts1\"," +
                    "\"status\":2,\"started\":${now - 600_000},\"submitted\":${now - 300_000},\"score\":$score}").asJsonObject)
        }
        val records = start<LearnRecordActivity>(LearnRecordActivity::class.java)
        val done = page(records, "学习完成")
        waitUntil("done row") { texts(done).contains("安全生产基础") }
        tap(done, "我的排名")
        val intent = nextStarted()!!
        assertEquals(LearnRankActivity::class.java.name, intent.component!!.className)
        // The rank screen gets the course k1 and the task ts1 of the finished row.
        assertEquals("k1", intent.getStringExtra("course_uuid"))
        assertEquals("ts1", intent.getStringExtra("source_uuid"))

        val rank: LearnRankActivity = start(intent)
        assertTrue(texts(rank).containsAll(listOf("我的排名", "考试成绩", "完成时间")))
        val exam = rank.supportFragmentManager.fragments.filterIsInstance<LearnExamRankFragment>().single().requireView()
        waitUntil("exam ranking") { texts(exam).contains("李四") }
        // first exam preselected; my own row: sort 2, score 80; list: 李四 95 then 张三 80
        val e = texts(exam)
        assertTrue(e.containsAll(listOf("消防知识随堂测验", "切换考试", "95", "80", "2")))
        assertTrue(e.indexOf("李四") < e.indexOf("张三"))

        tap(rank.findViewById(R.id.tabLayout), "完成时间")
        val time = rank.supportFragmentManager.fragments.filterIsInstance<LearnTimeRankFragment>().single().requireView()
        waitUntil("completion ranking") { texts(time).contains("李四") }
        val t = texts(time)
        // lastIndexOf picks the last 张三, past any earlier one such as the user's own row, so the
        // comparison is made with the list entry.
        assertTrue(t.indexOf("李四") < t.lastIndexOf("张三"))
        assertTrue(t.contains("2"))

        // nobody finished the expired course: empty ranking pages
        val empty: LearnRankActivity = start(LearnRankActivity::class.java, "type" to "3", "course_uuid" to "k3", "source_uuid" to "ts3")
        val emptyExam = empty.supportFragmentManager.fragments.filterIsInstance<LearnExamRankFragment>().single().requireView()
        val emptyTime = empty.supportFragmentManager.fragments.filterIsInstance<LearnTimeRankFragment>().single().requireView()
        waitUntil("empty rankings") { texts(emptyExam).contains("暂无排名信息") && texts(emptyTime).contains("暂无排名信息") }
    }
}
