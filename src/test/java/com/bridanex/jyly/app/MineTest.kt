/*
 * One test of the personal-centre tab. After u1 finishes all of ts1's k1 units, it checks the
 * figures, the department and post, and the screen each menu entry starts. figure reads a TextView
 * inside the MineFragment's view.
 */
package com.bridanex.jyly.app

import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.main.ui.mine.MineFragment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MineTest : AppTest() {

    @Test
    fun mineTabShowsTheUserAndEachMenuEntryOpensItsScreen() {
        signIn()
        complete("u1", "ts1", k1Units, System.currentTimeMillis())
        val main: MainActivity = start(MainActivity::class.java)
        tap(main.controlGroup, "个人中心")
        waitUntil("the user") { texts(main).contains("张三") }
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }.requireView()
        fun figure(id: Int) = mine.findViewById<TextView>(id).text.toString()
        // the seed's 90 + 45 + 120 + 600 minutes learned and 2 + 10 - 5 points; k1's units, worth
        // 1 + 1 + 0.5 + 0.5 + 0.5 + 2 + 0 credits, all learned: one course finished
        waitUntil("the figures") { figure(R.id.tv_hours) == "14.3" }
        mapOf(R.id.tv_integral to "7", R.id.tv_credit to "5.5", R.id.tv_complete to "1").forEach { (id, shown) ->
            assertEquals(shown, figure(id))
        }
        assertTrue(texts(main).containsAll(listOf("研发部", "工程师")))

        val menu = mapOf(
            "我的积分" to "IntegralActivity", "排行榜" to "LeaderBoardActivity", "错题本" to "WrongsActivity",
            "考试记录" to "ExamRecordActivity", "测评中心" to "CheckRecordActivity",
            "账号管理" to "AccountManagerActivity", "设置" to "SettingActivity"
        )
        val list = mine.findViewById<RecyclerView>(R.id.recycler_menu)
        menu.entries.forEachIndexed { i, (title, screen) ->
            list.scrollToPosition(i)
            idle()
            tap(list, title)
            assertEquals(screen, nextStarted()!!.component!!.shortClassName.substringAfterLast('.'))
        }
    }
}
