package com.bridanex.jyly.app

import com.bridanex.jyly.app.ui.task.data.model.LearnTaskDetail
import com.bridanex.jyly.app.ui.task.ui.CourseDetailsActivity
import com.loper7.layout.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class CourseTest : AppTest() {

    private fun details(source: String = "ts1", type: String = "3"): CourseDetailsActivity {
        signIn()
        val a = start(CourseDetailsActivity::class.java, "uuid" to source, "type" to type)
        waitUntil("course details") { texts(a).any { it.startsWith("任务1：") } }
        return a
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    @Test
    fun detailsShowHeaderDirectoryFoldingAndLocks() {
        val a = details()
        val root = a.window.decorView
        listOf("安全生产基础", "128人", "周建国", "2024年新员工入职培训", "2099-12-31", "/7", "课程目录", "课程简介", "课程留言",
            "第1章：安全基础", "第1节：安全意识", "任务1：安全生产概述", "第2章：规章制度").forEach {
            assertTrue("$it in ${texts(root)}", texts(root).contains(it))
        }
        tap(root, "第1章：安全基础")
        assertFalse(texts(root).contains("任务1：安全生产概述"))
        tap(root, "第1章：安全基础")
        assertTrue(texts(root).contains("任务1：安全生产概述"))

        tap(root, "任务2：事故案例讲解")
        assertEquals("上一任务未完成，无法进行解锁学习。", toast())
        assertNull(nextStarted())

        tap(root, "任务1：安全生产概述")
        val data = nextStarted()!!.getSerializableExtra("learnDetailsData") as LearnTaskDetail
        assertEquals("k1t1", data.checkTask.uuid)
        assertTrue(server.store().per("u1").progress.isEmpty())
    }

    @Test
    fun theMenuTogglesTheCollectionOnTheServer() {
        val a = details()
        val menu = a.findViewById<TitleBar>(R.id.titleBar).menuView
        menu.performClick()
        waitUntil("collected") { menu.compoundDrawables[0] != null }
        assertTrue(server.store().per("u1").collects.any { it["source_uuid"].asString == "k1" })
        menu.performClick()
        waitUntil("un-collected") { server.store().per("u1").collects.isEmpty() }
    }
}
