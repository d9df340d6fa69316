/*
 * Tests of the wiki search screen and its article page against the fake server. Search history is
 * seeded and read through `SearchHistoryManager`; the tests check hot keywords, the result count,
 * keyword highlighting and which activity each row opens. The article page's like and collect
 * buttons are checked both by the drawable resource shown and by the user's likes and collects in
 * the server store. The store is read under its lock and copied into a set or a boolean.
 */
package com.bridanex.jyly.app

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bridanex.jyly.app.ui.resources.ui.ResourcesDetailsActivity
import com.bridanex.jyly.app.ui.xz_wiki.SearchHistoryManager
import com.bridanex.jyly.app.ui.xz_wiki.ui.XzWikiActivity
import com.bridanex.jyly.app.ui.xz_wiki.ui.XzWikiDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class WikiTest : AppTest() {

    /**
     * The resource id the image's drawable was created from tells the normal icon apart from the
     * focus icon.
     */
    private fun resId(v: ImageView) = shadowOf(v.drawable).createdFromResId

    /**
     * Copies the likes into a set while holding the lock, so the comparison does not race the
     * server's writes.
     */
    private fun likes() = synchronized(server.store()) { server.store().per("u1").likes.toSet() }

    /**
     * True if any of u1's collects has type "1" and the given source uuid.
     */
    private fun wikiCollected(uuid: String) = synchronized(server.store()) {
        server.store().per("u1").collects.any { it.get("type").asString == "1" && it.get("source_uuid").asString == uuid }
    }

    @Test
    fun hotKeywordsAndHistoryShowAndClearEmptiesTheHistory() {
        signIn()
        // History is seeded before the screen opens, so it is shown together with the hot
        // keywords.
        SearchHistoryManager().addHistory("灭火器")
        val wiki = start(XzWikiActivity::class.java)
        val root = wiki.window.decorView
        waitUntil("hot keywords") { texts(root).containsAll(listOf("安全", "消防", "沟通")) }
        assertTrue(texts(root).containsAll(listOf("历史搜索", "灭火器")))

        tap(root, "清空")
        assertFalse(texts(root).contains("灭火器"))
        // Clearing removes the words, hides the history row and empties the stored history.
        assertFalse(wiki.findViewById<View>(R.id.linear_history).isShown)
        assertEquals(emptyList<String>(), SearchHistoryManager().history_keywords)
    }

    @Test
    fun searchRefusesEmptyShowsTotalRowsHighlightAndSavesHistory() {
        signIn()
        val wiki = start(XzWikiActivity::class.java)
        val root = wiki.window.decorView
        waitUntil("hot keywords") { texts(root).contains("沟通") }

        tap(root, "搜索")
        // Searching with an empty field only toasts.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())

        wiki.findViewById<EditText>(R.id.edit_search).setText("消防")
        tap(root, "搜索")
        // The count reads 3 for 消防, covering the one course row and two wiki rows.
        waitUntil("results") { texts(root).contains("共3条结果") }
        // a course row (type 1) and wiki rows (type 2)
        assertTrue(texts(root).containsAll(listOf("消防安全与应急处置", "86人学习", "灭火器的正确使用方法", "安全部", "星河知识库", "火灾逃生要点")))
        val title = viewWithText(root, "消防安全与应急处置") as TextView
        val spans = (title.text as Spanned).getSpans(0, title.text.length, ForegroundColorSpan::class.java)
        // Exactly one foreground color span, starting at index 0, marks 消防 where it begins the
        // title.
        assertEquals(1, spans.size)
        assertEquals(0, (title.text as Spanned).getSpanStart(spans[0]))
        assertEquals(listOf("消防"), SearchHistoryManager().history_keywords)

        tap(root, "灭火器的正确使用方法")
        val wikiPage = nextStarted()!!
        assertEquals(XzWikiDetailActivity::class.java.name, wikiPage.component!!.className)
        assertEquals("w1", wikiPage.getStringExtra("uuid"))
        // 700 ms of clock pass before the next row is tapped.
        advance(700)
        tap(root, "消防安全与应急处置")
        val course = nextStarted()!!
        assertEquals(ResourcesDetailsActivity::class.java.name, course.component!!.className)
        assertEquals("k2", course.getStringExtra("uuid"))

        // a keyword nothing matches: empty text; history keeps both, newest first
        wiki.onBackPressed()
        // Tapping a history keyword runs that search again.
        tap(root, "消防")
        // the count still shows the last search's; the rows show once this search has answered
        waitUntil("results") { texts(root).contains("火灾逃生要点") }
        wiki.onBackPressed()
        wiki.findViewById<EditText>(R.id.edit_search).setText("量子")
        tap(root, "搜索")
        waitUntil("no results") { texts(root).contains("暂无搜索结果~") }
        assertTrue(texts(root).contains("共0条结果"))
        // History is kept newest first: 量子, then 消防.
        assertEquals(listOf("量子", "消防"), SearchHistoryManager().history_keywords)
    }

    @Test
    fun anArticleShowsContentTogglesLikeAndCollectAndOpensRelatedItems() {
        signIn()
        val page = start(XzWikiDetailActivity::class.java, "uuid" to "w1")
        val root = page.window.decorView
        // The article is shown once its title text appears.
        waitUntil("article") { texts(root).contains("灭火器的正确使用方法") }
        assertTrue(texts(root).containsAll(listOf("安全部", "星河知识库", "相关知识", "火灾逃生要点", "相关课程", "消防安全与应急处置")))
        // the article reaches the WebView as a page, not as a data: URL (ASCII only, cut at a '#')
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("拔掉保险销"))
        val like = page.findViewById<ImageView>(R.id.btn_like)
        val collect = page.findViewById<ImageView>(R.id.btn_collect)
        // Both buttons start on their normal icons.
        assertEquals(R.mipmap.ic_like_normal, resId(like))
        assertEquals(R.mipmap.ic_collect_normal, resId(collect))

        like.performClick()
        waitUntil("liked") { resId(like) == R.mipmap.ic_like_focus }
        // A like stores w1 in the server's likes, and a second tap removes it again.
        assertEquals(setOf("w1"), likes())
        like.performClick()
        waitUntil("unliked") { resId(like) == R.mipmap.ic_like_normal }
        assertEquals(emptySet<String>(), likes())

        collect.performClick()
        // Collecting switches the icon and adds a collect entry with type "1" for w1.
        waitUntil("collected") { resId(collect) == R.mipmap.ic_collect_focus }
        assertTrue(wikiCollected("w1"))

        tap(root, "火灾逃生要点")
        // A related article opens with its uuid, w2.
        assertEquals("w2", nextStarted()!!.getStringExtra("uuid"))
        tap(root, "消防安全与应急处置")
        val course = nextStarted()!!
        assertEquals(ResourcesDetailsActivity::class.java.name, course.component!!.className)
        assertEquals("k2", course.getStringExtra("uuid"))

        // an article with no related entries hides that section
        val other = start<XzWikiDetailActivity>(android.content.Intent(app, XzWikiDetailActivity::class.java).putExtra("uuid", "w3"))
        // The w3 article has no related knowledge: its section is hidden, while the related course
        // still shows.
        waitUntil("article") { texts(other.window.decorView).contains("如何给出有效反馈") }
        assertFalse(other.findViewById<View>(R.id.linear_xz).isShown)
        assertTrue(texts(other.window.decorView).contains("高效沟通技巧"))
    }
}
