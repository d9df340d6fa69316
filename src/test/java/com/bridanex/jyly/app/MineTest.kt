package com.bridanex.jyly.app

import com.app.base.util.SharedPreferencesHelper
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.main.ui.mine.MineFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

class MineTest : AppTest() {

    @Test
    fun mineTabShowsTheUserAndEachMenuEntryOpensItsScreen() {
        signIn()
        val main: MainActivity = start(MainActivity::class.java)
        tap(main.controlGroup, "个人中心")
        waitUntil("the user") { texts(main).contains("张三") }
        val mine = mineData()
        waitUntil("the figures") { texts(main).contains(mine.get("user_hours").asString) }
        listOf("user_integral", "user_credit", "course_complete_number").forEach {
            assertTrue(it, texts(main).contains(mine.get(it).asString))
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

    /** What the server says of the signed-in user's figures (E: user/index/mine). */
    private fun mineData() = (URL(server.baseUrl() + "user/index/mine").openConnection() as HttpURLConnection).run {
        setRequestProperty("Authorization", "Bearer " + SharedPreferencesHelper.getParam("token", ""))
        JsonParser.parseString(inputStream.reader().readText()).asJsonObject.getAsJsonObject("data")
    }
}
