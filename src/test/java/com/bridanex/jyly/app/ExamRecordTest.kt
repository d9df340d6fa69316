/*
 * Checks the exam record screen and the evaluation record screen against the test server.
 * finishedAttempt plants graded attempts before the record screen starts. pageOf finds the pager
 * page the user sees, because each tab keeps its own fragment and texts() of the whole activity
 * would also read hidden pages. Taps on rows and buttons are checked through the Intent they start
 * or the dialog they show.
 */
package com.bridanex.jyly.app

import android.view.View
import android.widget.TextView
import com.bridanex.jyly.app.ui.check_center.ui.CheckRecordActivity
import com.bridanex.jyly.app.ui.exam.ui.ExamStatisticsActivity
import com.bridanex.jyly.app.ui.exam_record.ui.ExamRecordActivity
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.web.ui.WebActivity
import com.lxj.xpopup.core.ImageViewerPopupView
import kotlinx.android.synthetic.main.activity_learn_record.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ExamRecordTest : AppTest() {

    /**
     * A page counts only when it is both visible and marked user-visible; first throws if no page
     * is.
     */
    private fun pageOf(records: ExamRecordActivity): View =
        records.supportFragmentManager.fragments.first { it.isVisible && it.userVisibleHint }.requireView()

    @Test
    fun examRecordsByTabOpenTheCertificateAndTheStatistics() {
        signIn()
        finishedAttempt("e1", status = 3, score = 80, passed = true, right = 4, wrong = 1)
        finishedAttempt("e3", status = 2, score = 60, passed = false, right = 4, wrong = 1, subjective = 1)
        val records = start(ExamRecordActivity::class.java)
        waitUntil("records") { texts(records).contains("岗位技能综合考核") }

        // tabLayout and viewPager come from the synthetic views of the activity_learn_record
        // layout import.
        tap(records.tabLayout, "已通过")
        assertEquals(1, records.viewPager.currentItem)
        waitUntil("passed records") { texts(pageOf(records)).contains("2024年度安全知识考试") }
        val passed = pageOf(records)
        assertTrue(texts(passed).contains("80"))

        tap(passed, "查看证书")
        // The viewer's urls field is private and read by reflection. The expected address is the
        // server base with /api/user/ replaced by the stub file path of the certificate.
        val viewer = find(latestDialog()!!.window!!.decorView) { it is ImageViewerPopupView } as ImageViewerPopupView
        val urls = ImageViewerPopupView::class.java.getDeclaredField("urls").apply { isAccessible = true }.get(viewer) as List<*>
        assertEquals(listOf(server.baseUrl().replace("/api/user/", "/stub/file/cert-ele1.png")), urls)
        latestDialog()!!.dismiss()

        tap(passed, "2024年度安全知识考试")
        val intent = nextStarted()!!
        assertEquals(ExamStatisticsActivity::class.java.name, intent.component!!.className)
        assertEquals("ele1", intent.getStringExtra("paper_uuid"))
        // Opens the statistics screen with the recorded extras; its score line must show 80.
        val stats: ExamStatisticsActivity = start(intent)
        waitUntil("statistics") { texts(stats).contains("考试成绩  80分") }
    }

    @Test
    fun checkCentreTabsListEvaluationsAndOneOpensTheH5Page() {
        signIn()
        val check = start(CheckRecordActivity::class.java)
        waitUntil("evaluations") { texts(check).containsAll(listOf("职业性格测评", "沟通风格测评")) }
        // 未测评: an open evaluation can be started, one not yet begun cannot
        fun button(name: String) = find(rowOf(check.window.decorView, name)) { it.id == R.id.btn_confirm } as TextView
        assertEquals("未开始", button("沟通风格测评").text.toString())
        assertFalse(button("沟通风格测评").isEnabled)
        assertEquals("开始评测", button("职业性格测评").text.toString())
        button("职业性格测评").performClick()
        // idle() lets the click run, so the started Intent is recorded before nextStarted() reads
        // it.
        idle()
        val intent = nextStarted()!!
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        // The evaluation page address carries the evaluation uuid and the current user's token as
        // query parameters.
        assertEquals(
            "https://evaluation.exam-host.example/#/?uuid=ev1&company_user_token=" + AccountManager.instance().token(),
            intent.getStringExtra("url")
        )
        tap(check.tabLayout, "已测评")
        waitUntil("done tab") { texts(check).contains("团队协作测评") }
        assertEquals("查看报告", button("团队协作测评").text.toString())
    }
}
