/*
 * Drives the wrong-question screens against the test server's store for user u1: the per-type
 * counts on WrongsActivity, opening one wrong question's analysis in DoExercisesActivity from a
 * type's list, and removing a question after a confirmation dialog. Each test signs in, starts an
 * activity, waits for an expected text before asserting, and checks the server side through
 * wrongUuids.
 */
package com.bridanex.jyly.app

import com.alibaba.fastjson.JSON
import android.widget.TextView
import com.bridanex.jyly.app.ui.do_exercises.ui.DoExercisesActivity
import com.bridanex.jyly.app.ui.wrongs.ui.WrongsActivity
import com.bridanex.jyly.app.ui.wrongs.ui.WrongsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WrongsTest : AppTest() {

    /**
     * Reads the uuid of each stored wrong entry while holding the store's monitor, so the list is
     * not read halfway through a change made under the same lock.
     */
    private fun wrongUuids() = synchronized(server.store()) { server.store().per("u1").wrongs.map { it.asJsonObject.get("uuid").asString } }

    @Test
    fun wrongBookShowsTheCountOfEachType() {
        signIn()
        server.store().per("u1").wrongs.remove(0) // q1, the single-choice one, is mastered already
        val wrongs = start(WrongsActivity::class.java)
        // Waiting for the text first keeps the assertions from reading the views before the counts
        // are shown.
        waitUntil("counts") { texts(wrongs).contains("1题") }
        val root = wrongs.window.decorView
        assertEquals("0题", (find(root) { it.id == R.id.tv_dan } as TextView).text.toString())
        assertEquals("1题", (find(root) { it.id == R.id.tv_duo } as TextView).text.toString())
        assertEquals("1题", (find(root) { it.id == R.id.tv_pan } as TextView).text.toString())
        assertEquals("1题", (find(root) { it.id == R.id.tv_ding } as TextView).text.toString())
    }

    @Test
    fun aTypesWrongQuestionOpensItsAnalysis() {
        signIn()
        val wrongs = start(WrongsActivity::class.java)
        tap(wrongs.window.decorView, "单选题")
        // The tap only asks for the list to be started; nextStarted yields that intent and start
        // launches it.
        val list: WrongsListActivity = start(nextStarted()!!)
        waitUntil("wrong list") { texts(list).contains("发现火情后首先应该做什么？") }
        assertTrue(texts(list).contains("2024-05-10 10:00:00"))
        viewWithText(list.window.decorView, "删除") // the row offers its removal

        tap(list.window.decorView, "发现火情后首先应该做什么？")
        val intent = nextStarted()!!
        assertEquals(DoExercisesActivity::class.java.name, intent.component!!.className)
        // The analysis page for that one question: its right answer, the user's wrong one and the explanation.
        val config = JSON.parseObject(intent.getStringExtra("config"))
        assertEquals("analyze", config.getString("action"))
        // The question sits at questionGroups[0].questions[0] of the config JSON; its id and
        // analysis text must be those of the tapped question.
        val question = config.getJSONArray("questionGroups").getJSONObject(0).getJSONArray("questions").getJSONObject(0)
        assertEquals("q1", question.getString("id"))
        assertEquals("发现火情应第一时间报警并组织人员疏散。", question.getJSONObject("analyze").getString("text"))
    }

    @Test
    fun removingAMasteredQuestionAsksAndRemovesItOnTheServer() {
        signIn()
        // Opens the list for type "3" directly, without the type screen; the row removed below is
        // q3.
        val list = start(WrongsListActivity::class.java, "type" to "3")
        waitUntil("wrong list") { texts(list).contains("灭火器压力表指针在绿区表示压力正常。") }
        tap(list.window.decorView, "删除")
        val dialog = latestDialog()!!
        assertTrue(texts(dialog.window!!.decorView).contains("是否确认已掌握此题，不需要继续记录改题？"))
        tap(dialog.window!!.decorView, "移除")
        // The removal reaches the store asynchronously, so the test waits on it. The remaining q1,
        // q2, q4 show that only q3 went and the others kept their order.
        waitUntil("removed on the server") { !wrongUuids().contains("q3") }
        assertEquals(listOf("q1", "q2", "q4"), wrongUuids())
        assertFalse(texts(list).contains("灭火器压力表指针在绿区表示压力正常。"))
        // With its only row gone, the list falls back to its empty message.
        assertTrue(texts(list).contains("你还没有错题，继续加油~"))
    }

}
