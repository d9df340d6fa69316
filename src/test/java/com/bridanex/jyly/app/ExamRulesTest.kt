/*
 * Covers taking an exam in DoExercisesActivity against the test server. Five tests sign in, act
 * through the answer-sheet menu and its dialogs, then read the newest attempt in the server store
 * with attempt(). They cover the unanswered warning, the timeout, late and repeated submits, and
 * leaving. A sixth test sets the display options and reads the saved prefs, and one more starts
 * the screen with an empty config. Each submit path ends by checking that the statistics screen
 * was started, whether the server accepted the answers or answered with an error code.
 */
package com.bridanex.jyly.app

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.SharedPreferencesHelper
import com.bridanex.jyly.app.ui.do_exercises.ui.DoExercisesActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamStatisticsActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The rules and error paths of taking an exam (J25, N9): config, unanswered warning, timer, 501/502, leaving. */
class ExamRulesTest : AppTest() {

    @Test
    fun submittingWithUnansweredQuestionsWarnsFirstAndThenScoresWhatWasAnswered() {
        signIn()
        val ex = startExam()
        choose(ex, "立即报警并组织疏散")
        openSheetAndSubmit(ex)
        val tips = latestDialog()!!.window!!.decorView
        assertTrue(texts(tips).contains("系统检测到你有题目未做完，继续答题完成所有题目后交卷。"))
        // The warning shows the answered count against the total: 1 of 5.
        assertTrue(texts(tips).contains("1/5"))
        tap(tips, "继续答题")
        advance(700)
        // Choosing to keep answering leaves the attempt open at status 1.
        assertEquals(1, attempt().get("status").asInt)

        openSheetAndSubmit(ex)
        tap(latestDialog()!!.window!!.decorView, "现在交卷")
        started(ExamStatisticsActivity::class.java) // the app opens the statistics on the server's answer, once graded
        assertEquals(20, attempt().get("score").asInt)  // only q1 (20 of 100) answered, and right
        assertEquals(6, attempt().get("status").asInt)  // failed, a resit is allowed
    }

    @Test
    fun whenTheTimeRunsOutAnsweringStopsAndTheDialogSubmits() {
        signIn()
        val now = System.currentTimeMillis()
        // Plants an open attempt with answers to q1 and q3 already saved, so the cover screen
        // offers to continue it.
        server.store().attempts.add(JsonParser.parseString(
            """{"uuid":"el1","user_uuid":"u1","exam_uuid":"e1","type":"4","source_uuid":"","status":1,
               "started":${now - 3595000},"submitted":0,"score":0,"answers":{"q1":"B","q3":"true"},"results":{}}"""
        ).asJsonObject) // five seconds left
        val cover = openCover()
        tap(cover.window.decorView, "继续考试")
        openedExercises()
        // Six seconds of advanced time pass the remaining five, so the timeout dialog appears; its
        // button submits.
        advance(6000)
        val over = latestDialog()!!.window!!.decorView
        assertTrue(texts(over).contains("考试时间已到"))
        tap(over, "确定")
        started(ExamStatisticsActivity::class.java)
        // Any graded status from 2 up passes.
        assertTrue(attempt().get("status").asInt >= 2)
        assertEquals(40, attempt().get("score").asInt) // the saved q1 and q3 count
    }

    @Test
    fun aLateOrRepeatedSubmitStillLeadsToTheStatistics() {
        signIn()
        var ex = startExam()
        // Moves the server clock 61 minutes and one second ahead, past the exam window. The submit
        // is answered with the late toast, the app still opens the statistics, and the server
        // marks the attempt expired.
        server.advanceClock(61 * 60000L + 1000)
        openSheetAndSubmit(ex)
        tap(latestDialog()!!.window!!.decorView, "现在交卷")
        waitUntil("501") { ShadowToast.getTextOfLatestToast() == "已超出交卷时间，提交的答案可能存在异常" }
        started(ExamStatisticsActivity::class.java)
        assertTrue(attempt().get("expired").asBoolean)

        // Restores the server clock and clears the attempts, so the next startExam begins a fresh
        // attempt that attempt() returns.
        server.advanceClock(-(61 * 60000L + 1000))
        server.store().attempts.clear()
        ex = startExam()
        attempt().addProperty("status", 3) // submitted meanwhile on another phone
        attempt().addProperty("submitted", System.currentTimeMillis())
        attempt().addProperty("passed", false)
        openSheetAndSubmit(ex)
        tap(latestDialog()!!.window!!.decorView, "现在交卷")
        waitUntil("502") { ShadowToast.getTextOfLatestToast() == "考试已提交" }
        val intent = started(ExamStatisticsActivity::class.java)
        // The statistics Intent carries the attempt's uuid as paper_uuid.
        assertEquals(attempt().get("uuid").asString, intent.getStringExtra("paper_uuid"))
    }

    @Test
    fun leavingAsksAndSavesTheAnswersForLater() {
        signIn()
        val ex = startExam()
        choose(ex, "立即报警并组织疏散")
        // Back shows the leave dialog instead of closing the screen at once.
        ex.onBackPressed()
        val tips = latestDialog()!!.window!!.decorView
        assertTrue(texts(tips).contains("退出后将保留答题记录，考试时间内进入可继续参加考试。"))
        tap(tips, "退出考试")
        assertTrue(ex.isFinishing)
        // the app shows nothing on this answer: the server's copy is read under its lock
        waitUntil("saved") { synchronized(server.store()) { attempt().getAsJsonObject("answers").has("q1") } }
        assertEquals("B", attempt().getAsJsonObject("answers").get("q1").asString)
        assertEquals(1, attempt().get("status").asInt) // still open
    }

    @Test
    fun anEmptyConfigClosesThePage() {
        signIn()
        // Android goes on to destroy an activity that finishes in onCreate; it is not resumed.
        val ex = build(DoExercisesActivity::class.java,
            Intent(app, DoExercisesActivity::class.java).putExtra("config", "{}")).create().get()
        assertEquals("获取题目数据错误", ShadowToast.getTextOfLatestToast())
        assertTrue(ex.isFinishing)
    }

    @Test
    fun fontSizeAndNightThemeAreKeptInThePrefs() {
        signIn()
        val ex = startExam()
        menu(ex, 2) // more
        tap(latestDialog()!!.window!!.decorView, "大")
        // The large font choice is saved as scale 1.4 under exercise_font_scale, whose default is
        // 1.
        assertEquals(1.4f, SharedPreferencesHelper.getParam("exercise_font_scale", 1f))
        menu(ex, 2)
        tap(latestDialog()!!.window!!.decorView, "夜间")
        // The night theme is saved as 1 under app_theme_model, whose default is 0.
        assertEquals(1, SharedPreferencesHelper.getParam("app_theme_model", 0))
    }

    /**
     * The newest attempt in the store; the late-submit test clears the list before restarting, so
     * this is the fresh attempt.
     */
    private fun attempt(): JsonObject = server.store().attempts.last()

    /**
     * Picks a menu item by child position: 0 opens the answer sheet and 2 the more menu.
     */
    private fun menu(ex: DoExercisesActivity, index: Int) {
        ex.findViewById<RecyclerView>(R.id.recycler_menu).getChildAt(index).performClick()
        idle()
    }

    /**
     * Leaves the confirmation dialog open, so callers choose between keeping on answering and
     * submitting now.
     */
    private fun openSheetAndSubmit(ex: DoExercisesActivity) {
        menu(ex, 0)
        tap(latestDialog()!!.window!!.decorView, "提交")
    }
}
