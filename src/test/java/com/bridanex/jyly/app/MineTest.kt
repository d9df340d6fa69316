package com.bridanex.jyly.app

import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.main.ui.mine.MineFragment
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MineTest : AppTest() {

    @Test
    fun mineTabShowsTheUserAndEachMenuEntryOpensItsScreen() {
        signIn()
        val main: MainActivity = start(MainActivity::class.java)
        tap(main.controlGroup, "个人中心")
        waitUntil("the user") { texts(main).contains("张三") }
        // the seed's figures: 90 + 45 + 120 + 600 minutes learned, 2 + 10 - 5 points, no unit or course finished
        waitUntil("the figures") { texts(main).contains("14.3") }
        mapOf("user_integral" to "7", "user_credit" to "0", "course_complete_number" to "0").forEach { (figure, shown) ->
            assertTrue(figure, texts(main).contains(shown))
        }
        assertTrue(texts(main).containsAll(listOf("研发部", "工程师")))

        val menu = mapOf(
            "我的积分" to "IntegralActivity", "排行榜" to "LeaderBoardActivity", "错题本" to "WrongsActivity",
            "考试记录" to "ExamRecordActivity", "测评中心" to "CheckRecordActivity",
            "账号管理" to "AccountManagerActivity", "设置" to "SettingActivity"
        )
        val list = main.supportFragmentManager.fragments.first { it is MineFragment }
            .requireView().findViewById<RecyclerView>(R.id.recycler_menu)
        menu.entries.forEachIndexed { i, (title, screen) ->
            list.scrollToPosition(i)
            idle()
            tap(list, title)
            assertEquals(screen, nextStarted()!!.component!!.shortClassName.substringAfterLast('.'))
        }
    }
}
