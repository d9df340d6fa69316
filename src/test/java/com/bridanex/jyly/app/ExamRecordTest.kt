package com.bridanex.jyly.app

import android.view.View
import android.widget.TextView
import com.bridanex.jyly.app.ui.check_center.ui.CheckRecordActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamStatisticsActivity
import com.bridanex.jyly.app.ui.exam_record.ui.ExamRecordActivity
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.web.ui.WebActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lxj.xpopup.core.ImageViewerPopupView
import kotlinx.android.synthetic.main.activity_learn_record.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ExamRecordTest : AppTest() {

    /** A finished exam-centre attempt of u1, as the server keeps it after grading. */
    private fun attempt(exam: String, status: Int, score: Int, passed: Boolean, subjective: Int = 0): JsonObject {
        val now = System.currentTimeMillis()
        val a = JsonParser.parseString(
            """{"uuid":"el$exam","user_uuid":"u1","exam_uuid":"$exam","type":"4","source_uuid":"","status":$status,
               "started":${now - 600000},"submitted":$now,"score":$score,"passed":$passed,"k_true":4,"k_false":1,
               "z_number":$subjective,"answers":{},"results":{}}"""
        ).asJsonObject
        server.store().attempts.add(a)
        return a
    }

    private fun pageOf(records: ExamRecordActivity): View =
        records.supportFragmentManager.fragments.first { it.isVisible && it.userVisibleHint }.requireView()

    @Test
    fun examRecordsByTabOpenTheCertificateAndTheStatistics() {
        signIn()
        attempt("e1", 3, 80, true)
        attempt("e3", 2, 60, false, subjective = 1)
        val records = start(ExamRecordActivity::class.java)
        waitUntil("records") { texts(records).contains("岗位技能综合考核") }

        tap(records.tabLayout, "已通过")
        assertEquals(1, records.viewPager.currentItem)
        waitUntil("passed records") { texts(pageOf(records)).contains("2024年度安全知识考试") }
        val passed = pageOf(records)
        assertTrue(texts(passed).contains("80"))

        tap(passed, "查看证书")
        val viewer = find(latestDialog()!!.window!!.decorView) { it is ImageViewerPopupView } as ImageViewerPopupView
        val urls = ImageViewerPopupView::class.java.getDeclaredField("urls").apply { isAccessible = true }.get(viewer) as List<*>
        assertEquals(listOf(server.baseUrl().replace("/api/user/", "/stub/file/cert-ele1.png")), urls)
        latestDialog()!!.dismiss()

        tap(passed, "2024年度安全知识考试")
        val intent = generateSequence { nextStarted() }.last()
        assertEquals(ExamStatisticsActivity::class.java.name, intent.component!!.className)
        assertEquals("ele1", intent.getStringExtra("paper_uuid"))
        val stats: ExamStatisticsActivity = start(intent)
        waitUntil("statistics") { texts(stats).contains("考试成绩  80分") }
    }

    @Test
    fun checkCentreTabsListEvaluationsAndOneOpensTheH5Page() {
        signIn()
        val check = start(CheckRecordActivity::class.java)
        waitUntil("evaluations") { texts(check).contains("职业性格测评") }
        tap(check.tabLayout, "已测评")
        waitUntil("done tab") { texts(check).contains("团队协作测评") }
        var row: View = viewWithText(check.window.decorView, "团队协作测评")
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        find(row) { it.id == R.id.btn_confirm }!!.performClick()
        idle()
        val intent = generateSequence { nextStarted() }.last()
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        assertEquals(
            "https://evaluation.exam-host.example/#/?uuid=ev3&company_user_token=" + AccountManager.instance().token(),
            intent.getStringExtra("url")
        )
    }
}
