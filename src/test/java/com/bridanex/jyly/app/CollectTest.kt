/*
 * Checks the collection screen against the test server. Each test signs in, plants a collect
 * record for user u1 with collectOnServer, starts CollectActivity and waits for its lists to load.
 * It then taps a row and checks the Intent that the tap started. Type "2" records show on the
 * course tab and type "1" records on the second tab. The tapped row's source uuid travels to the
 * details screen as the "uuid" extra.
 */
package com.bridanex.jyly.app

import androidx.viewpager.widget.ViewPager
import com.bridanex.jyly.app.ui.collect.ui.CollectActivity
import com.bridanex.jyly.app.ui.resources.ui.ResourcesDetailsActivity
import com.bridanex.jyly.app.ui.xz_wiki.ui.XzWikiDetailActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CollectTest : AppTest() {

    /**
     * Locks the store because the server thread may read the same list while the test adds to it;
     * the uuid "col-<source>" keeps each planted record distinct, and "at" stamps it with the
     * current time.
     */
    private fun collectOnServer(type: String, source: String) = synchronized(server.store()) {
        server.store().per("u1").collects.add(JsonObject().apply {
            addProperty("uuid", "col-$source"); addProperty("type", type); addProperty("source_uuid", source)
            addProperty("at", System.currentTimeMillis())
        })
    }

    @Test
    fun collectedCoursesShowInAGridAndOpenTheirDetails() {
        signIn()
        // This screen starts before anything is collected, so both tabs can only show the empty
        // text.
        val empty = start(CollectActivity::class.java)
        assertTrue(texts(empty).containsAll(listOf("我的收藏", "课程收藏", "小智收藏")))
        // both tabs show this empty text: the course tab's own answer is in before the server changes
        waitUntil("empty views") { texts(empty).count { it == "你还没有收藏~" } == 2 }

        collectOnServer("2", "k2")
        // A second screen is needed because the first one loaded its lists before the record
        // existed.
        val collect = start(CollectActivity::class.java)
        waitUntil("collected course") { texts(collect).contains("消防安全与应急处置") }
        assertTrue(texts(collect).containsAll(listOf("吴敏", "消防工程师")))

        tap(collect.window.decorView, "消防安全与应急处置")
        val details = nextStarted()!!
        assertEquals(ResourcesDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("k2", details.getStringExtra("uuid"))
    }

    @Test
    fun collectedWikiEntriesShowAsRowsAndOpenTheArticle() {
        signIn()
        collectOnServer("1", "w2")
        val collect = start(CollectActivity::class.java)
        tap(collect.window.decorView, "小智收藏")
        // Tapping the second tab's title moves the pager to page 1.
        assertEquals(1, collect.findViewById<ViewPager>(R.id.viewPager).currentItem)
        waitUntil("collected entry") { texts(collect).contains("火灾逃生要点") }
        assertTrue(texts(collect).containsAll(listOf("安全部", "星河知识库")))

        tap(collect.window.decorView, "火灾逃生要点")
        val article = nextStarted()!!
        assertEquals(XzWikiDetailActivity::class.java.name, article.component!!.className)
        assertEquals("w2", article.getStringExtra("uuid"))
    }
}
