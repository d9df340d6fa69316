/*
 * Robolectric tests of the statistics screen for a finished exam attempt and of the analysis and
 * error-report pages it opens. openStatistics signs in, seeds u1's failed attempt through
 * finishedAttempt, starts ExamStatisticsActivity with the exam extras plus that attempt's uuid as
 * paper_uuid, and waits for the score line. openAnalysis builds on it by tapping one of that
 * screen's buttons and returning the exercises page it started. The remaining tests start the
 * screen with fewer extras or with seeded all-right results, which covers the branches that hide
 * the resit or open no analysis. The stub server's store is read after the screens act, to check
 * what reached the server.
 */
package com.bridanex.jyly.app

import android.view.View
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import com.bridanex.jyly.app.ui.do_exercises.ui.CorrectionActivity
import com.bridanex.jyly.app.ui.do_exercises.ui.DoExercisesActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamCoverActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamStatisticsActivity
import com.bridanex.jyly.app.ui.exam.ui.TestStatisticsActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ExamStatisticsTest : AppTest() {

    /** Signed in, with u1's failed attempt of e1 (40 of 100, q1 and q3 right, a resit allowed): its statistics. */
    private fun openStatistics(): ExamStatisticsActivity {
        signIn()
        val attempt = finishedAttempt()
        // uuid, type and source_uuid name the exam a resit goes back to, and paper_uuid names the
        // attempt to report; aPaperOpenedWithoutItsExamOffersNoResit passes only paper_uuid.
        val stats = start(ExamStatisticsActivity::class.java, "uuid" to "e1", "type" to "4", "source_uuid" to "",
            "paper_uuid" to attempt.get("uuid").asString)
        // The score line appears only once the report has loaded, so every later check has to wait
        // for it first.
        waitUntil("score report") { texts(stats).contains("考试成绩  40分") }
        return stats
    }

    /** The analysis page a button of the statistics opens. */
    private fun openAnalysis(button: String): DoExercisesActivity {
        // The button is tapped on the statistics screen just opened, and openedExercises gives the
        // analysis page that tap started.
        tap(openStatistics().window.decorView, button)
        return openedExercises()
    }

    @Test
    fun statisticsShowTheScoreTheBlocksAndTheSheetAndOfferAResit() {
        val stats = openStatistics()
        val shown = texts(stats)
        // Each label is its own assertion message, so a failure names the missing text; two right
        // and three wrong make up the five objective questions.
        listOf("2024年度安全知识考试", "考试成绩  40分", "考试未通过", "客观题5题", "正确2题    错误3题", "答题卡", "1", "5")
            .forEach { assertTrue(it, shown.contains(it)) }
        assertTrue(shown.contains("单选题 (共1题，20.0分)"))
        assertTrue(!shown.contains("主观题"))

        // The resit starts the cover screen with the same three extras it was given, and the
        // statistics screen finishes.
        tap(stats.window.decorView, "重新考试")
        val intent = nextStarted()!!
        assertEquals(ExamCoverActivity::class.java.name, intent.component!!.className)
        // The extras are read in a fixed order, so one comparison checks all three; source_uuid
        // passes through as the empty string given at start.
        assertEquals(listOf("e1", "4", ""), listOf("uuid", "type", "source_uuid").map { intent.getStringExtra(it) })
        assertTrue(stats.isFinishing)
    }

    @Test
    fun wrongOnlyAnalysisShowsTheUsersAnswersAgainstTheRightOnesWithExplanations() {
        val analysis = openAnalysis("错题解析")
        val first = texts(page(analysis))
        assertTrue(first.contains("下列哪些属于个人防护用品？"))     // q2, the first wrong one
        // The sublist begins at the right-answer label and takes four texts, so the label, ACD,
        // the your-answer label and AB must appear in that order.
        assertEquals(listOf("正确答案", "ACD", "你的答案", "AB"), first.subList(first.indexOf("正确答案"), first.indexOf("正确答案") + 4))
        assertTrue(first.contains("安全帽、防护手套、护目镜都是个人防护用品。"))
        // itemCount is the number of pages in the analysis pager, one per question shown.
        val questions = analysis.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount
        assertEquals(2, questions) // q2 and q4; q5 (type 5) is left out
    }

    @Test
    fun allAnalysisOpensOnTheFirstQuestionAndAnErrorReportReachesTheServer() {
        val analysis = openAnalysis("全部解析")
        // The full analysis holds all five questions, against the two of the wrong-only analysis.
        assertEquals(5, analysis.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount)
        assertTrue(texts(page(analysis)).contains("发现火情后首先应该做什么？"))
        assertTrue(texts(page(analysis)).contains("发现火情应第一时间报警并组织人员疏散。"))

        // The error report button only starts an intent; start(intent) then launches
        // CorrectionActivity from that intent.
        tap(page(analysis), "纠错")
        val intent = nextStarted()!!
        assertEquals(CorrectionActivity::class.java.name, intent.component!!.className)
        val correction: CorrectionActivity = start(intent)
        val confirm = correction.findViewById<View>(R.id.btn_confirm)
        correction.findViewById<EditText>(R.id.edit_input).setText("选项C描述不当")
        // The confirm button is checked only after text has been entered in the input.
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        waitUntil("thanks") { ShadowToast.getTextOfLatestToast() == "感谢您的反馈" }
        assertTrue(correction.isFinishing)
        // single() fails on zero or several stored reports, so it also proves the report was sent
        // exactly once.
        val stored = server.store().corrections.single()
        assertEquals("q1", stored.get("question_uuid").asString)
        assertEquals("选项C描述不当", stored.get("content").asString)
    }

    @Test
    fun aPaperOpenedWithoutItsExamOffersNoResit() {
        signIn()
        // Only paper_uuid is given, so the screen knows no exam to resit.
        val stats = start(ExamStatisticsActivity::class.java, "paper_uuid" to finishedAttempt().get("uuid").asString)
        waitUntil("score report") { texts(stats).contains("考试成绩  40分") }
        assertFalse(texts(stats).contains("重新考试"))
    }

    @Test
    fun wrongOnlyAnalysisOfAnAllRightPaperSaysSo() {
        signIn()
        // Status 3 with a passing score of 100; q2 and q4 then get the right answers (q2's ACD is
        // the right answer shown in the wrong-only test), so no objective answer is wrong.
        val attempt = finishedAttempt(status = 3, score = 100, passed = true, right = 4, wrong = 0)
        attempt.getAsJsonObject("answers").add("q2", JsonParser.parseString("[\"A\",\"C\",\"D\"]"))
        attempt.getAsJsonObject("answers").add("q4", JsonParser.parseString("[\"119\",\"120\"]"))
        val stats = start(ExamStatisticsActivity::class.java, "uuid" to "e1", "type" to "4", "source_uuid" to "",
            "paper_uuid" to attempt.get("uuid").asString)
        waitUntil("score report") { texts(stats).contains("考试成绩  100分") }
        tap(stats.window.decorView, "错题解析")
        // The wrong-only button gives a toast, and the null from nextStarted proves it opened no
        // page.
        assertEquals("暂无错题", toast())
        assertNull(nextStarted())
    }

    @Test
    fun wrongOnlyAnalysisOfAnAllRightPracticeSaysSo() {
        signIn()
        // The practice result is seeded straight into u1's store under the unit key pk1t3, with
        // the same answers and score that ProjectTest's practice submits.
        server.store().per("u1").practice["pk1t3"] = JsonParser.parseString(
            """{"score":130,"at":${System.currentTimeMillis()},"answers":{"q9":["A","B"],"q10":"A","q11":"true"}}"""
        ).asJsonObject
        // The practice statistics screen takes only the practice key as uuid.
        val stats = start(TestStatisticsActivity::class.java, "uuid" to "pk1t3")
        waitUntil("score report") { texts(stats).contains("考试成绩  130分") }
        tap(stats.window.decorView, "错题解析")
        assertEquals("暂无错题", toast())
        assertNull(nextStarted())
    }
}
