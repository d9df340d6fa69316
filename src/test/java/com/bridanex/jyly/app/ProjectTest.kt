package com.bridanex.jyly.app

import com.bridanex.jyly.app.ui.task.ui.project.ProjectCourseDetailsActivity
import com.bridanex.jyly.app.ui.task.ui.project.ProjectCourseLearnActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProjectTest : AppTest() {

    @Test
    fun detailsShowPeriodLeadFiguresStagesAndMembers() {
        signIn()
        val a = start(ProjectCourseDetailsActivity::class.java, "uuid" to "pr1")
        val root = a.window.decorView
        waitUntil("project") { texts(root).contains("新产品研发能力提升项目") }
        listOf("2024-06-01 - 2099-12-31", "牵头PI：周建国", "/2", "课程数量", "项目成员", "我的上传",
            "项目阶段", "项目介绍", "全部课程", "第一阶段：基础(0/1)", "第二阶段：进阶(0/1)", "需求分析方法", "数据驱动决策").forEach {
            assertTrue("$it in ${texts(root)}", texts(root).contains(it))
        }
        tap(root, "项目成员")
        waitUntil("members") { texts(root).contains("王五") }
        listOf("项目经理", "张三", "支持方", "赵六").forEach { assertTrue("$it in ${texts(root)}", texts(root).contains(it)) }

        tap(root, "项目阶段")
        tap(root, "需求分析方法")
        val intent = nextStarted()!!
        assertEquals(ProjectCourseLearnActivity::class.java.name, intent.component!!.className)
        assertEquals("pk1", intent.getStringExtra("uuid"))
    }
}
