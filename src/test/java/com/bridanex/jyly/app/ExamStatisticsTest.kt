package com.bridanex.jyly.app

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bridanex.jyly.app.ui.do_exercises.ui.CorrectionActivity
import com.bridanex.jyly.app.ui.do_exercises.ui.DoExercisesActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamCoverActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamStatisticsActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ExamStatisticsTest : AppTest() {

    /** u1 failed e1 with 40 of 100 (q1 and q3 right) and may resit: what the server holds after grading. */
    private fun failedAttempt() {
        val now = System.currentTimeMillis()
        server.store().attempts.add(JsonParser.parseString(
            """{"uuid":"el1","user_uuid":"u1","exam_uuid":"e1","type":"4","source_uuid":"","status":6,
               "started":${now - 600000},"submitted":$now,"score":40,"passed":false,"k_true":2,"k_false":3,
               "z_number":0,"answers":{"q1":"B","q2":["A","B"],"q3":"true","q4":["110","120"],"q5":[""]},
               "results":{"q1":1,"q2":0,"q3":1,"q4":0,"q5":0}}"""
        ).asJsonObject)
    }

    private fun openStatistics(): ExamStatisticsActivity {
        val stats = start(ExamStatisticsActivity::class.java, "uuid" to "e1", "type" to "4", "source_uuid" to "", "paper_uuid" to "el1")
        waitUntil("score report") { texts(stats).contains("考试成绩  40分") }
        return stats
    }

    @Test
    fun statisticsShowTheScoreTheBlocksAndTheSheetAndOfferAResit() {
        signIn()
        failedAttempt()
        val stats = openStatistics()
        val shown = texts(stats)
        listOf("2024年度安全知识考试", "考试成绩  40分", "考试未通过", "客观题5题", "正确2题    错误3题", "答题卡", "1", "5")
            .forEach { assertTrue(it, shown.contains(it)) }
        assertTrue(shown.contains("单选题 (共1题，20.0分)"))
        assertTrue(!shown.contains("主观题"))

        tap(stats.window.decorView, "重新考试")
        val intent = generateSequence { nextStarted() }.last()
        assertEquals(ExamCoverActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("e1", "4", ""), listOf("uuid", "type", "source_uuid").map { intent.getStringExtra(it) })
        assertTrue(stats.isFinishing)
    }

    @Test
    fun wrongOnlyAnalysisShowsTheUsersAnswersAgainstTheRightOnesWithExplanations() {
        signIn()
        failedAttempt()
        val stats = openStatistics()
        tap(stats.window.decorView, "错题解析")
        val analysis = openedExercises()
        val first = texts(page(analysis))
        assertTrue(first.contains("下列哪些属于个人防护用品？"))     // q2, the first wrong one
        assertEquals(listOf("正确答案", "ACD", "你的答案", "AB"), first.subList(first.indexOf("正确答案"), first.indexOf("正确答案") + 4))
        assertTrue(first.contains("安全帽、防护手套、护目镜都是个人防护用品。"))
        val questions = analysis.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount
        assertEquals(2, questions) // q2 and q4; q5 (type 5) is left out
    }

    @Test
    fun allAnalysisOpensOnTheFirstQuestionAndAnErrorReportReachesTheServer() {
        signIn()
        failedAttempt()
        val stats = openStatistics()
        tap(stats.window.decorView, "全部解析")
        val analysis = openedExercises()
        assertEquals(5, analysis.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount)
        assertTrue(texts(page(analysis)).contains("发现火情后首先应该做什么？"))
        assertTrue(texts(page(analysis)).contains("发现火情应第一时间报警并组织人员疏散。"))

        tap(page(analysis), "纠错")
        val intent = nextStarted()!!
        assertEquals(CorrectionActivity::class.java.name, intent.component!!.className)
        val correction: CorrectionActivity = start(intent)
        val confirm = correction.findViewById<View>(R.id.btn_confirm)
        correction.findViewById<EditText>(R.id.edit_input).setText("选项C描述不当")
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        waitUntil("thanks") { ShadowToast.getTextOfLatestToast() == "感谢您的反馈" }
        assertTrue(correction.isFinishing)
        val stored = server.store().corrections.single()
        assertEquals("q1", stored.get("question_uuid").asString)
        assertEquals("选项C描述不当", stored.get("content").asString)
    }

    private fun page(ex: DoExercisesActivity): View {
        val pager = ex.findViewById<ViewPager2>(R.id.viewPager)
        val rv = pager.getChildAt(0) as RecyclerView
        return rv.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
    }
}
