/*
 * Exercises the resume's five section editors, each of which adds, edits and deletes entries
 * through its own activity and writes to one list in u1's resume on the fake server. Helpers open
 * an editor from a section's add icon or an entry's text, fill fields, pick dates and save, then
 * return to the resume to check what it shows. editEntry and deleteEntry bundle the edit and
 * delete steps. Each list starts with one entry, so a successful add leaves two and a delete
 * leaves one. failedSave keeps the base URL at a failing address until a toast shows, so each
 * add-edit-delete test also runs one failing save or delete before the real one.
 */
package com.bridanex.jyly.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.base.api.Url
import com.bridanex.jyly.app.ui.resume.ui.EditTrainExperienceActivity
import com.bridanex.jyly.app.ui.resume.ui.ResumeActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ResumeEditTest : AppTest() {

    /**
     * Set from openResume() at the start of each test, before any helper runs, since the helpers
     * look up views and texts in it.
     */
    private lateinit var resume: ResumeActivity

    /**
     * The named array of u1's resume as the server holds it now; the names are the resume's keys,
     * such as experience, internships, training, project and education.
     */
    private fun saved(list: String): JsonArray = server.store().per("u1").resume.getAsJsonArray(list)
    private fun JsonArray.at(k: Int): JsonObject = get(k).asJsonObject
    private fun JsonObject.str(key: String): String = get(key).asString

    /** The add icon of a section, as the user taps it; returns the intent and the editor it opened. */
    private fun <T : Activity> add(section: String): Pair<Intent, T> {
        // Walks up from the section title's view until an ancestor contains an add icon, so the
        // icon found belongs to this section; if none does, casting the root's parent to View
        // throws.
        var card: View = viewWithText(resume.window.decorView, section)
        while (card.findViewById<View>(R.id.iv_add) == null) card = card.parent as View
        card.findViewById<View>(R.id.iv_add).performClick()
        // The editor is started from the intent the tap produced, so it gets the extras the resume
        // passed; the intent is also returned for returnTo.
        val intent = nextStarted()!!
        return intent to start(intent)
    }

    /** Taps an entry of the resume; returns the intent and the editor it opened. */
    private fun <T : Activity> open(entry: String): Pair<Intent, T> {
        tap(resume.window.decorView, entry)
        val intent = nextStarted()!!
        return intent to start(intent)
    }

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /** Opens the date picker of a field, turns it to the day and confirms. */
    private fun pick(a: Activity, id: Int, day: String) {
        // idle() lets the click's dialog show before latestDialog is read; the cast throws if the
        // click opened some other kind of dialog.
        a.findViewById<View>(id).performClick()
        idle()
        val dialog = latestDialog() as CardDatePickerDialog
        // The day is parsed as yyyy-MM-dd in the default time zone and set on the picker, then
        // confirmed; a day after today comes back as today, as the last test shows.
        dialog.picker.setDefaultMillisecond(SimpleDateFormat("yyyy-MM-dd").parse(day)!!.time)
        tap(dialog.window!!.decorView, "确定")
    }

    private fun save(a: Activity) {
        a.findViewById<View>(R.id.btn_confirm).performClick()
        idle()
    }

    private fun shown() = texts(resume)

    /**
     * Opens [entry], checks the [prefilled] fields, changes one field and saves: the server's entry
     * [at] of [list] then holds the new text under [key], and the resume shows [showing].
     */
    private fun editEntry(entry: String, list: String, change: Pair<Int, String>, key: String, showing: String,
                          prefilled: Map<Int, String> = emptyMap(), at: Int = 0) {
        // Each prefilled field is checked before anything is typed, so the test also proves that
        // the editor loaded the entry's current values.
        val (intent, editor) = open<Activity>(entry)
        prefilled.forEach { (field, text) -> assertEquals(text, editor.findViewById<TextView>(field).text.toString()) }
        type(editor, change.first, change.second)
        save(editor)
        // Entries are matched by index, so at must be the opened entry: for the training edit it
        // is 1, because the entry added earlier sits second in the list.
        waitUntil("edited") { saved(list).at(at).str(key) == change.second }
        returnTo(resume, intent, editor)
        assertTrue(shown().contains(showing))
    }

    /** Saves while the server can't be reached, then reconnects once the failure shows. */
    private fun failedSave(tapSave: () -> Unit) {
        // Toasts are reset before the tap so the first toast after it is the failure's; the real
        // base URL comes back only once that toast shows, so the failing request never reaches the
        // server.
        Url.baseUrl = "http://127.0.0.1:9/api/user/"
        ShadowToast.reset()
        tapSave()
        waitUntil("failed save") { toast() != null }
        Url.baseUrl = server.baseUrl()
    }

    /**
     * Opens [entry] and deletes it through the confirm dialog, which asks [message], a first time
     * without network and then again; one entry of [list] is left.
     */
    private fun deleteEntry(entry: String, list: String, message: String) {
        val (intent, editor) = open<Activity>(entry)
        // A local function, so the same click, dialog check and confirm can run twice, once inside
        // failedSave and once against the server; each run checks that the dialog asks message.
        fun delete() {
            editor.findViewById<View>(R.id.btn_remove).performClick()
            idle()
            val root = latestDialog()!!.window!!.decorView
            assertTrue(texts(root).contains(message))
            tap(root, "删除")
        }
        failedSave { delete() }
        delete()
        // The list drops from two entries to one only through the second delete, since the first
        // one ran while the server could not be reached.
        waitUntil("deleted") { saved(list).size() == 1 }
        returnTo(resume, intent, editor)
        assertFalse(shown().contains(entry))
    }

    @Test
    fun workExperienceIsAddedEditedAndDeleted() {
        resume = openResume()
        val (intent, editor) = add<Activity>("工作经历")
        // A new work entry has no delete button and its leave time starts as 至今, so only the join
        // date is picked.
        assertFalse(editor.findViewById<View>(R.id.btn_remove).isShown)
        assertEquals("至今", editor.findViewById<TextView>(R.id.tv_leave_time).text.toString())
        type(editor, R.id.edit_company_name, "东方数据")
        pick(editor, R.id.tv_join_time, "2020-03-01")
        type(editor, R.id.edit_job, "架构师")
        type(editor, R.id.edit_work_desc, "负责平台架构。")
        // The first save fails with the server unreachable; the second, with the same fields, adds
        // the entry, and a count of two shows the pair added exactly one.
        failedSave { save(editor) }
        save(editor)
        waitUntil("added") { saved("experience").size() == 2 }
        // The new entry is second in the list, and its end keeps the 至今 text rather than a date.
        assertEquals(listOf("东方数据", "架构师", "负责平台架构。", "2020-03-01", "至今"),
            saved("experience").at(1).let { e -> listOf("company", "position", "description", "begin", "end").map { e.str(it) } })
        returnTo(resume, intent, editor)
        // The resume shows the position, four spaces, then the begin and end dates joined by a
        // tilde.
        assertTrue(shown().containsAll(listOf("东方数据", "架构师    2020-03-01 ~ 至今")))

        // The job and leave time are checked as prefilled before the job changes; the resume then
        // shows the new position with the entry's unchanged dates.
        editEntry("北辰软件有限公司", "experience", R.id.edit_job to "高级工程师", key = "position",
            showing = "高级工程师    2014-07-01 ~ 2018-02-28",
            prefilled = mapOf(R.id.edit_job to "软件工程师", R.id.tv_leave_time to "2018-02-28"))

        deleteEntry("东方数据", "experience", "是否确认删除此条工作经历")
    }

    @Test
    fun internshipIsAddedEditedAndDeleted() {
        resume = openResume()
        val (intent, editor) = add<Activity>("实习经历")
        type(editor, R.id.edit_company_name, "西山研究院")
        pick(editor, R.id.tv_join_time, "2012-07-01")
        pick(editor, R.id.tv_leave_time, "2012-08-31")
        type(editor, R.id.edit_job, "助理")
        type(editor, R.id.edit_work_desc, "整理资料。")
        save(editor)
        waitUntil("added") { saved("internships").size() == 2 }
        assertEquals("2012-08-31", saved("internships").at(1).str("end"))
        returnTo(resume, intent, editor)
        assertTrue(shown().contains("助理    2012-07-01 ~ 2012-08-31"))

        editEntry("南星网络", "internships", R.id.edit_work_desc to "参与测试与发布。", key = "description",
            showing = "参与测试与发布。")

        deleteEntry("西山研究院", "internships", "是否确认删除此条实习经历")
        // Internship and work editors share field ids, yet deleting an internship leaves the
        // experience list at its one entry, so the two editors write to separate lists.
        assertEquals(1, saved("experience").size())
    }

    @Test
    fun trainingWithCertificateIsAddedEditedAndDeleted() {
        resume = openResume()
        // Typed with its class so that the editor's viewModel can be read while waiting on the
        // upload.
        val (intent, editor) = add<EditTrainExperienceActivity>("培训经历")
        type(editor, R.id.edit_train_name, "急救技能培训")
        type(editor, R.id.edit_train_company, "红十字会")
        pick(editor, R.id.tv_start_time, "2022-05-10")
        pick(editor, R.id.tv_end_time, "2022-05-12")
        // The tap only records a start of the picture library's picker; the test then hands a
        // cached file straight to the selection listener in its place.
        editor.findViewById<View>(R.id.iv_certificate).performClick()
        assertTrue(nextStarted()!!.component!!.className.startsWith("com.luck.picture.lib"))
        val cert = File(editor.cacheDir, "cert.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 9)) }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { cutPath = cert.path }))
        // Where the uploaded copy is expected, under the directory named by the stub.cos.dir
        // system property; its path feeds the photo_show check below.
        val stored = File(System.getProperty("stub.cos.dir"), "jyly-1250000000/temp/u1/cert.jpg")
        // The save waits until photoData has a value, so the saved entry carries the uploaded
        // certificate.
        waitUntil("certificate uploaded") { editor.viewModel.photoData.value != null }
        save(editor)
        waitUntil("added") { saved("training").size() == 2 }
        val t = saved("training").at(1)
        // photo holds the stored path from /temp on, while photo_show holds a file URL to the
        // stored copy.
        assertEquals(listOf("急救技能培训", "红十字会", "2022-05-10", "2022-05-12", "/temp/u1/cert.jpg", "file://${stored.absolutePath}"),
            listOf("theme", "company", "begin", "end", "photo", "photo_show").map { t.str(it) })
        returnTo(resume, intent, editor)
        assertTrue(shown().containsAll(listOf("急救技能培训", "2022-05-10 ~ 2022-05-12", "红十字会")))

        // an edit without a new upload keeps the certificate
        editEntry("急救技能培训", "training", R.id.edit_train_company to "红十字会培训中心", key = "company",
            showing = "红十字会培训中心", prefilled = mapOf(R.id.edit_train_name to "急救技能培训"), at = 1)
        assertEquals(listOf("/temp/u1/cert.jpg", "file://${stored.absolutePath}"),
            listOf("photo", "photo_show").map { saved("training").at(1).str(it) })

        deleteEntry("急救技能培训", "training", "是否确认删除此条培训经历")
    }

    @Test
    fun projectIsAddedEditedAndDeleted() {
        resume = openResume()
        val (intent, editor) = add<Activity>("项目经验")
        type(editor, R.id.edit_project_name, "仓储管理平台")
        type(editor, R.id.edit_domain_name, "仓储")
        pick(editor, R.id.tv_project_start_time, "2021-01-01")
        pick(editor, R.id.tv_project_end_time, "2021-06-30")
        type(editor, R.id.edit_project_desc, "负责库存模块。")
        save(editor)
        waitUntil("added") { saved("project").size() == 2 }
        assertEquals("负责库存模块。", saved("project").at(1).str("remarks"))
        returnTo(resume, intent, editor)
        // Projects show as name and domain joined by a slash, with dates joined by a dash rather
        // than the tilde the other sections use.
        assertTrue(shown().containsAll(listOf("仓储管理平台/仓储", "2021-01-01 - 2021-06-30")))

        // Changing the domain alters the second half of the entry's name/domain text, which is
        // also how the entry is found and shown.
        editEntry("物流调度系统/物流", "project", R.id.edit_domain_name to "智慧物流", key = "domain",
            showing = "物流调度系统/智慧物流")

        deleteEntry("仓储管理平台/仓储", "project", "是否确认删除此条项目经历")
    }

    @Test
    fun educationIsAddedEditedAndDeleted() {
        resume = openResume()
        val (intent, editor) = add<Activity>("教育背景（高中以上）")
        type(editor, R.id.edit_company_name, "华北理工大学研究生院")
        pick(editor, R.id.tv_join_time, "2014-09-01")
        pick(editor, R.id.tv_leave_time, "2017-06-30")
        type(editor, R.id.edit_profession, "软件工程")
        type(editor, R.id.edit_education, "硕士")
        save(editor)
        waitUntil("added") { saved("education").size() == 2 }
        assertEquals("硕士", saved("education").at(1).str("record"))
        returnTo(resume, intent, editor)
        // Education shows the school name, its dates, and the major and record joined by a slash.
        assertTrue(shown().containsAll(listOf("华北理工大学研究生院", "2014-09-01 ~ 2017-06-30", "软件工程/硕士")))

        editEntry("华北理工大学", "education", R.id.edit_profession to "计算机科学", key = "major",
            showing = "计算机科学/本科")

        deleteEntry("华北理工大学研究生院", "education", "是否确认删除此条教育背景")
    }

    /** Taps save with the fields filled one by one, collecting the message each tap shows. */
    private fun checks(a: Activity, vararg steps: () -> Unit): List<String> {
        // Each save runs before its step, so every message comes from the fields filled so far.
        // For the work editor, the empty form gives the company message and after the company the
        // join-time one, and so on; the last step runs after the final save and is not checked. A
        // save with no toast records an empty string.
        val out = mutableListOf<String>()
        ShadowToast.reset()
        for (step in steps) {
            save(a)
            out.add(ShadowToast.getTextOfLatestToast() ?: "")
            ShadowToast.reset()
            step()
        }
        return out
    }

    @Test
    fun editorsCheckTheirFieldsInOrderAndDatesStopAtToday() {
        resume = openResume()
        // The same yyyy-MM-dd pattern as the editors' date fields, so a date picked a year ahead
        // can be compared with what the field shows.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val nextYear = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.YEAR, 1) }.time)

        // the leave / end dates start as "至今", so their checks never stop a user
        val work = add<Activity>("工作经历").second
        assertEquals(listOf("请填写公司名称", "请选择入职时间", "请填写工作岗位", "请填写工作描述"), checks(work,
            { type(work, R.id.edit_company_name, "甲") }, { pick(work, R.id.tv_join_time, nextYear) },
            { type(work, R.id.edit_job, "乙") }, {}))
        // A join date a year ahead comes back as today, so the pickers do not allow days after
        // today.
        assertEquals(today, work.findViewById<TextView>(R.id.tv_join_time).text.toString())

        val intern = add<Activity>("实习经历").second
        assertEquals(listOf("请填写公司名称", "请选择入职时间", "请填写工作岗位", "请填写工作描述"), checks(intern,
            { type(intern, R.id.edit_company_name, "甲") }, { pick(intern, R.id.tv_join_time, "2020-01-01") },
            { pick(intern, R.id.tv_leave_time, nextYear); type(intern, R.id.edit_job, "乙") }, {}))
        assertEquals(today, intern.findViewById<TextView>(R.id.tv_leave_time).text.toString())

        val training = add<Activity>("培训经历").second
        // Training's checks end at its start time; its end date is not among them.
        assertEquals(listOf("请填写培训主题", "请填写培训机构", "请选择培训开始时间"), checks(training,
            { type(training, R.id.edit_train_name, "甲") }, { type(training, R.id.edit_train_company, "乙") }, {}))

        val project = add<Activity>("项目经验").second
        assertEquals(listOf("请填写项目名称", "请填写项目领域", "请选择项目开始时间", "请选择项目结束时间", "请填写项目描述"), checks(project,
            { type(project, R.id.edit_project_name, "甲") }, { type(project, R.id.edit_domain_name, "乙") },
            { pick(project, R.id.tv_project_start_time, "2020-01-01") }, { pick(project, R.id.tv_project_end_time, nextYear) }, {}))
        assertEquals(today, project.findViewById<TextView>(R.id.tv_project_end_time).text.toString())

        val education = add<Activity>("教育背景（高中以上）").second
        assertEquals(listOf("请填写学校名称", "请选择入学时间", "请选择毕业时间", "请填写专业", "请填写学历"), checks(education,
            { type(education, R.id.edit_company_name, "甲") }, { pick(education, R.id.tv_join_time, "2010-09-01") },
            { pick(education, R.id.tv_leave_time, nextYear) }, { type(education, R.id.edit_profession, "乙") }, {}))
        assertEquals(today, education.findViewById<TextView>(R.id.tv_leave_time).text.toString())

        // nothing was saved by any refused tap
        assertEquals(listOf(1, 1, 1, 1, 1), listOf("experience", "internships", "training", "project", "education").map { saved(it).size() })
    }
}
