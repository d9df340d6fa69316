/*
 * Tests of the points history and the leaderboard. board filters a page's list texts down to the
 * five known names, which gives the ranking order. pages lists the views of the leaderboard's
 * fragments, the credit board first and the points board second. Changes to the shared store are
 * made while holding its monitor.
 */
package com.bridanex.jyly.app

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridanex.jyly.app.ui.integral.ui.IntegralActivity
import com.bridanex.jyly.app.ui.leaderboard.ui.LeaderBoardActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PointsTest : AppTest() {

    /**
     * Only these names pass board's filter, so scores and other texts drop out of the ranking
     * order.
     */
    private val names = setOf("王五", "赵六", "孙七", "张三", "李四")

    /** The names a board page lists, in order. */
    private fun board(page: View) = texts(page.findViewById<View>(R.id.recyclerView)).filter { it in names }

    private fun pages(board: LeaderBoardActivity) = board.supportFragmentManager.fragments.map { it.requireView() }

    @Test
    fun pointsShowTheBalanceAndHistory() {
        signIn()
        val points = start(IntegralActivity::class.java)
        // The balance of 7 is the +2 and +10 records less the -5 one.
        waitUntil("balance") { points.findViewById<TextView>(R.id.tv_integral).text.toString() == "7" }
        assertTrue(texts(points).containsAll(listOf("当前积分", "积分明细", "每日登录", "+2", "完成课程：高效沟通技巧", "+10")))
        // The list is scrolled to position 2 so the -5 record is laid out and its text can be
        // read.
        points.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(2)
        idle()
        assertTrue(texts(points).containsAll(listOf("兑换礼品", "-5")))

        synchronized(server.store()) {
            val all = server.store().per("u1").integral
            // JsonArray has no clear here, so records are removed from the front until none is
            // left.
            while (all.size() > 0) all.remove(0)
        }
        val empty = start(IntegralActivity::class.java)
        waitUntil("empty view") { texts(empty).contains("你还没有积分~") }
        // the balance is asked for only once the records are in; the layout's own text is "0" too
        waitUntil("balance") { empty.viewModel.integral.value != null }
        assertEquals("0", empty.findViewById<TextView>(R.id.tv_integral).text.toString())
    }

    @Test
    fun leaderboardRanksCreditAndPointsByPeriodWithMyRow() {
        signIn()
        synchronized(server.store()) {
            val now = System.currentTimeMillis()
            // Adding 500 takes u1 to 502 points, first on the points board while still fourth on
            // the credit board.
            server.store().per("u1").integral.add(JsonObject().apply {
                addProperty("uuid", "igBig"); addProperty("description", "年度之星"); addProperty("number", 500)
                addProperty("at", now); addProperty("addtime", "2026-01-01")
            })
        }
        val rank = start(LeaderBoardActivity::class.java)
        val credit = pages(rank)[0]
        // The wait needs at least four names before their order is compared.
        waitUntil("credit board") { board(credit).size >= 4 }
        assertEquals(listOf("王五", "赵六", "孙七", "张三"), board(credit).take(4))
        assertTrue(texts(credit).containsAll(listOf("6", "3", "1")))

        tap(rank.window.decorView, "积分排名")
        val points = pages(rank)[1]
        waitUntil("points board") { board(points).firstOrNull() == "张三" }
        assertEquals(listOf("张三", "王五", "赵六", "孙七"), board(points).take(4))
        // my row: rank 1 shows the medal in place of the number
        assertEquals("张三", rank.findViewById<TextView>(R.id.tv_user_name1).text.toString())
        assertEquals("502", rank.findViewById<TextView>(R.id.tv_score1).text.toString())
        val medal = rank.findViewById<ImageView>(R.id.iv_rank1)
        assertTrue(medal.isShown)
        // createdFromResId shows the medal drawable came from ic_board_1.
        assertEquals(R.mipmap.ic_board_1, shadowOf(medal.drawable).createdFromResId)
        assertFalse(rank.findViewById<View>(R.id.tv_rank1).isShown)

        tap(points, "月榜")
        waitUntil("monthly points") { texts(points.findViewById<View>(R.id.recyclerView)).contains("60") }
        assertEquals("张三", board(points).first())

        // back on the credit board I am 4th: my row shows the number, and the medal shown before goes
        tap(rank.window.decorView, "学分排名")
        // Switching back to the credit board updates the same my-row views, so the medal's
        // reference from before is checked again.
        assertEquals("4", rank.findViewById<TextView>(R.id.tv_rank1).text.toString())
        assertTrue(rank.findViewById<View>(R.id.tv_rank1).isShown)
        assertFalse(medal.isShown)
    }
}
