/*
 * One test of the learning-trend screen. It reseeds u1's learn log with two entries, one now and
 * one a year ago, then checks the week, month and year views and the bar picked in the year view.
 * text reads a TextView's string by id.
 */
package com.bridanex.jyly.app

import android.widget.TextView
import com.bridanex.jyly.app.ui.learn_pug.ui.LearnPugActivity
import com.yarolegovich.discretescrollview.DiscreteScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class LearnPugTest : AppTest() {

    private fun text(a: LearnPugActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun trendShowsWeekMonthAndYearHoursAndTheChosenBar() {
        signIn()
        val now = System.currentTimeMillis()
        server.store().per("u1").learnLog.apply {
            // clear() drops the seeded entries, so only these two count; each entry is a time in
            // milliseconds and a number of minutes.
            clear()
            add(longArrayOf(now, 90))                                 // 1.5 hours today
            add(longArrayOf(Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.timeInMillis, 600)) // 10 hours a year ago
        }
        val a = start(LearnPugActivity::class.java)
        val picker = a.findViewById<DiscreteScrollView>(R.id.picker)
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, and the formula renumbers the days
        // from Monday as 1 to Sunday as 7: Wednesday (4) gives 9 % 7 + 1 = 3 bars, Sunday (1)
        // gives 7.
        val weekdays = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        waitUntil("week bars") { picker.adapter!!.itemCount == weekdays }
        assertEquals("今日学习时长", text(a, R.id.tv_now_times_label))
        assertEquals("1.5", text(a, R.id.tv_now_times))
        assertEquals("1.5", text(a, R.id.tv_current_value))

        tap(a.window.decorView, "月")
        // The month view has one bar per month so far; MONTH counts from 0, so in March it is 2 +
        // 1 = 3.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, picker.adapter!!.itemCount)
        assertEquals("本月学习时长", text(a, R.id.tv_now_times_label))
        assertEquals("1.5", text(a, R.id.tv_now_times))

        tap(a.window.decorView, "年")
        idle()
        assertEquals(5, picker.adapter!!.itemCount)
        assertEquals("本年度学习时长", text(a, R.id.tv_now_times_label))
        assertEquals("1.5", text(a, R.id.tv_now_times))
        val lastYear = "${Calendar.getInstance().get(Calendar.YEAR) - 1}年"
        assertTrue(texts(picker).contains(lastYear))

        // scrolling the bars to a year ago shows its hours and the date line
        picker.scrollToPosition(3)
        idle()
        assertEquals("10", text(a, R.id.tv_current_value))
        assertEquals("10", text(a, R.id.tv_current_times))
        assertEquals("当年学习时长", text(a, R.id.tv_current_times_label))
        assertTrue(a.findViewById<android.view.View>(R.id.ll_select_date).isShown)
        // Picking another bar leaves the current period's total at 1.5.
        assertEquals("1.5", text(a, R.id.tv_now_times))
    }
}
