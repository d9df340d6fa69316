/*
 * Tests of the exam centre tab, its paging, the exam cover and a full run through an exam with
 * every question type. Each test seeds or reads the stub server's store, sometimes through
 * reflection on a private field. It signs in, starts an activity and drives it by tapping visible
 * text. It then checks both the texts shown and what the store recorded. The private helpers type
 * and next fill the visible text fields of the current question and move on to the following
 * question, with a 700 ms advance after the tap.
 */
package com.bridanex.jyly.app

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridanex.jyly.app.ui.do_exercises.ui.DoExercisesActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamCoverActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamStatisticsActivity
import com.bridanex.jyly.app.ui.main.adapter.ExamLineAdapter
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ExamTest : AppTest() {

    @Test
    fun examTabListsTheCentresExamsAndItsButtonOpensTheCover() {
        signIn()
        val main = start(MainActivity::class.java)
        tap(main.controlGroup, "考试中心")
        waitUntil("exam list") { texts(main).contains("2024年度安全知识考试") }
        val shown = texts(main)
        assertTrue(shown.contains("岗位技能综合考核"))
        assertTrue(shown.contains("截至时间：2099-12-31"))
        assertTrue(!shown.contains("消防知识随堂测验")) // a course task's exam, not in the centre

        // The list is found by its adapter type, and rowOf narrows the taps and texts to the row
        // of that one exam, so the start button is e1's.
        val list = find(main.window.decorView) { it is RecyclerView && it.adapter is ExamLineAdapter }!!
        assertTrue(texts(rowOf(list, "2024年度安全知识考试")).contains("开始考试"))
        tap(rowOf(list, "2024年度安全知识考试"), "开始考试")
        val cover = nextStarted()!!
        assertEquals(ExamCoverActivity::class.java.name, cover.component!!.className)
        assertEquals("e1", cover.getStringExtra("uuid"))
    }

    @Test
    fun scrollingToTheEndLoadsEachFurtherPage() {
        @Suppress("UNCHECKED_CAST")
        val exams = server.store().javaClass.getDeclaredField("exams").apply { isAccessible = true }.get(server.store()) as MutableMap<String, JsonObject>
        // The 19 copies of e1, each with its own uuid and name, bring the list to 21 rows, so
        // pages of 10 load as 10, then 20, then 21.
        repeat(19) { n -> exams["x$n"] = exams["e1"]!!.deepCopy().apply { addProperty("uuid", "x$n"); addProperty("name", "考试$n") } }
        signIn()
        val main = start(MainActivity::class.java)
        tap(main.controlGroup, "考试中心")
        val list = find(main.window.decorView) { it is RecyclerView && it.adapter is ExamLineAdapter } as RecyclerView
        waitUntil("first page") { list.adapter!!.itemCount == 10 }
        // A scroll far past the end reaches the last row, which is what the waits expect to load
        // the next page.
        list.scrollBy(0, 100000)
        waitUntil("second page") { list.adapter!!.itemCount == 20 }
        list.scrollBy(0, 100000)
        waitUntil("third page") { list.adapter!!.itemCount == 21 }
    }

    @Test
    fun coverShowsTheExamAndItsRules() {
        signIn()
        val cover = openCover("e1")
        val shown = texts(cover)
        listOf("考试中心", "2024年度安全知识考试", "考试时间：60分钟", "题型类型：单选题,多选题,判断题,填空题", "截止日期：2099-12-31", "开始考试")
            .forEach { assertTrue(it, shown.contains(it)) }
        // Only the start of the first rule is matched, because the line goes on with more text.
        assertTrue(shown.any { it.startsWith("1. 考试开始后计时，时间到自动交卷") })
    }

    @Test
    fun aFailedExamsCoverShowsTheAttemptsAndStartsTheResit() {
        signIn()
        // A failed attempt scoring 40 is seeded first, which is what the cover's attempt count of
        // 1/3 and last-score lines reflect.
        finishedAttempt()
        val cover = openCover("e1")
        val shown = texts(cover)
        assertTrue(shown.contains("考试次数：1/3"))
        assertTrue(shown.contains("上次考试分数：40分  未通过"))
        assertTrue(shown.any { it.startsWith("上次考试时间：") })

        tap(cover.window.decorView, "开始重考")
        val exercises = openedExercises()
        assertEquals(2, server.store().attempts.size) // E17 opened a new attempt, E16 started it
        // The seeded attempt stays at index 0, and the attempt made by the resit is at index 1.
        assertEquals(1, server.store().attempts[1].get("status").asInt)
        assertTrue(texts(page(exercises)).contains("发现火情后首先应该做什么？"))
    }

    @Test
    fun takingAnExamOfEveryQuestionTypeAndSubmittingIt() {
        signIn()
        val ex = startExam("e3")
        // The pattern accepts 01:30:00 through 01:29:50, which allows up to ten seconds to pass
        // before the check.
        assertTrue(texts(ex).any { it.matches(Regex("01:(30:00|29:5\\d)")) }) // 90 minutes counting down

        choose(ex, "立即报警并组织疏散") // a single choice moves on by itself
        // Unlike the single choice, the multiple choice needs the next button once all three
        // options are chosen.
        choose(ex, "安全帽"); choose(ex, "防护手套"); choose(ex, "护目镜"); next(ex)
        choose(ex, "✓")
        // The fill-in question has two blanks, so type must find exactly two shown fields.
        type(ex, "119", "120"); next(ex)
        type(ex, "预防"); next(ex)
        type(ex, "先断电，再施救")
        // The answer sheet's submit opens a second dialog, whose 6/6 shows all six questions
        // answered before the final hand-in.
        tap(page(ex), "查看答题卡")
        tap(latestDialog()!!.window!!.decorView, "提交")
        val tips = latestDialog()!!.window!!.decorView
        assertTrue(texts(tips).contains("6/6"))
        tap(tips, "现在交卷")
        // the page closes on the submit's answer, once the server has graded the attempt
        waitUntil("statistics") { ex.isFinishing }

        val a = server.store().attempts[0]
        // The comparison is made on the JSON text, so key order and form both count: single choice
        // as a letter, multiple choice and blanks as arrays, judgement as "true" and the
        // subjective answer as a plain string.
        assertEquals(
            """{"q1":"B","q2":["A","C","D"],"q3":"true","q4":["119","120"],"q5":["预防"],"q6":"先断电，再施救"}""",
            a.get("answers").toString()
        )
        assertEquals(100, a.get("score").asInt) // all five objective answers right
        assertEquals(2, a.get("status").asInt)  // the subjective one awaits review
        // started looks up the intent that started the statistics screen, and its paper_uuid must
        // be the graded attempt's uuid.
        val intent = started(ExamStatisticsActivity::class.java)
        assertEquals(a.get("uuid").asString, intent.getStringExtra("paper_uuid"))
        val stats: ExamStatisticsActivity = start(intent)
        waitUntil("waiting view") { texts(stats).contains("待批阅") }
        assertTrue(texts(stats).contains("试卷正在批阅中，请耐心等待"))
    }

    /**
     * Fills the current page's text fields in the order a depth-first walk of the view tree meets
     * them. The number of answers must equal the number of shown fields, so a question with a
     * different blank count fails here. idle() runs after the text is set.
     */
    private fun type(ex: DoExercisesActivity, vararg answers: String) {
        val edits = mutableListOf<EditText>()
        fun walk(v: View) {
            // isShown skips fields in views that are not on screen, so only the current question's
            // fields are collected.
            if (v is EditText && v.isShown) edits.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(page(ex))
        assertEquals(answers.size, edits.size)
        edits.forEachIndexed { i, e -> e.setText(answers[i]) }
        idle()
    }

    /**
     * Taps the next-question button, then advances 700 ms before the following page is read.
     */
    private fun next(ex: DoExercisesActivity) {
        tap(page(ex), "下一题")
        advance(700)
    }
}
