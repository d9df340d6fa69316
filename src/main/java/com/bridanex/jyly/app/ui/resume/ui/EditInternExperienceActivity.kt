/*
 * Lets the user add, edit or delete one internship entry in a resume passed in as JSON under the
 * "resume" extra, with "current" selecting the entry. initView parses the resume and fills the
 * form when the index points at an existing entry; otherwise it leaves the form blank for a new
 * entry and hides the delete button. Delete and confirm each rebuild the resume from the incoming
 * JSON, apply their change and call viewModel.save. Only when saveSuccess fires does observe
 * return the changed resume as RESULT_OK and finish.
 */
package com.bridanex.jyly.app.ui.resume.ui

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.StringUtils
import com.app.base.util.ext.gone
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.resume.data.model.Experience
import com.bridanex.jyly.app.ui.resume.data.model.ResumeData
import com.bridanex.jyly.app.ui.resume.data.vm.ResumeViewModel
import com.bridanex.jyly.app.widget.AlertDialog
import com.loper7.date_time_picker.DateTimePicker
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

/**
 *  实习经历
 */
class EditInternExperienceActivity : BaseVmActivity<ResumeViewModel>() {

    /**
     * Working copy of the resume, reassigned by each delete or confirm tap; observe serializes
     * this copy back to the caller.
     */
    private lateinit var resumeData: ResumeData
    /**
     * Index into internships of the entry being edited. It is -1 when no "current" extra is given,
     * and that value, or any index past the list end, means a new entry is being added.
     */
    private var current:Int=-1

    override fun initTheme() {
        findViewById<SuperButton>(R.id.btn_confirm).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f)).setUseShape()
    }

    override fun getLayout(): Int = R.layout.activity_resume_intern_experience

    override fun initView() {
        // Non-null asserted, so a missing or unparsable resume extra fails here at start-up.
        resumeData =
            JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)!!
        current = intent.getIntExtra("current",-1)
        // Default end text. An existing entry whose end is empty also shows this, meaning still
        // ongoing.
        findViewById<TextView>(R.id.tv_leave_time).text = "至今"
        // Same test as in the confirm handler, so the form mode chosen here matches how a save is
        // applied. For example, current = 3 with only two entries is treated as adding.
        if (current == -1 || resumeData.internships.size <= current) {
            findViewById<SuperButton>(R.id.btn_remove).gone()
        } else {
            findViewById<EditText>(R.id.edit_company_name).setText(resumeData.internships[current].company)
            findViewById<EditText>(R.id.edit_job).setText(resumeData.internships[current].position)
            findViewById<EditText>(R.id.edit_work_desc).setText(resumeData.internships[current].description)
            findViewById<TextView>(R.id.tv_join_time).text = resumeData.internships[current].begin
            findViewById<TextView>(R.id.tv_leave_time).text =
                resumeData.internships[current].end.ifEmpty { "至今" }
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_join_time).clickWithTrigger {
            // The picker shows year, month and day only and cannot go past the current time. The
            // chosen date is written as yyyy-MM-dd text, which confirm later stores as begin.
            CardDatePickerDialog.builder(this)
                .setTitle("实习开始时间")
                .setDisplayType(DateTimePicker.YEAR, DateTimePicker.MONTH, DateTimePicker.DAY)
                .setBackGroundModel(CardDatePickerDialog.CARD)
                .showBackNow(false)
                .setMaxTime(System.currentTimeMillis())
                .setThemeColor(Theme.instance().color(R.color.primary))
                .showDateLabel(true)
                .showFocusDateInfo(true)
                .setOnChoose(listener = object : CardDatePickerDialog.OnChooseListener {
                    override fun onChoose(millisecond: Long) {
                        findViewById<TextView>(R.id.tv_join_time).text =
                            StringUtils.conversionTime(millisecond, "yyyy-MM-dd")
                    }
                }).build().show()
        }
        // Same picker for the end date; picking replaces the 至今 default.
        findViewById<TextView>(R.id.tv_leave_time).clickWithTrigger {
            CardDatePickerDialog.builder(this)
                .setTitle("实习结束时间")
                .setDisplayType(DateTimePicker.YEAR, DateTimePicker.MONTH, DateTimePicker.DAY)
                .setBackGroundModel(CardDatePickerDialog.CARD)
                .showBackNow(false)
                .setMaxTime(System.currentTimeMillis())
                .setThemeColor(Theme.instance().color(R.color.primary))
                .showDateLabel(true)
                .showFocusDateInfo(true)
                .setOnChoose(listener = object : CardDatePickerDialog.OnChooseListener {
                    override fun onChoose(millisecond: Long) {
                        findViewById<TextView>(R.id.tv_leave_time).text =
                            StringUtils.conversionTime(millisecond, "yyyy-MM-dd")
                    }
                }).build().show()
        }
        // The button is visible only in edit mode, so current indexes an existing entry of the
        // freshly parsed list.
        findViewById<SuperButton>(R.id.btn_remove).clickWithAnim {
            AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("是否确认删除此条实习经历")
                .setSubmitButton("删除", object : AlertDialog.OnButtonClickListener {
                    override fun onClick(dialog: AlertDialog) {
                        // The entry is removed from the local copy first; the caller gets the
                        // updated resume only after the save succeeds, in observe().
                        // Starts from the resume as it came in, so a delete whose save failed is not
                        // repeated on another entry by the next tap.
                        resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
                        resumeData.internships.removeAt(current)
                        viewModel.save(resumeData)
                    }
                }).build().show()
        }
        findViewById<SuperButton>(R.id.btn_confirm).clickWithAnim {
            // Checks run in this order and stop at the first empty field, showing a single toast.
            if (findViewById<EditText>(R.id.edit_company_name).value().isEmpty()) {
                toast("请填写公司名称")
                return@clickWithAnim
            }
            if (findViewById<TextView>(R.id.tv_join_time).value().isEmpty()) {
                toast("请选择入职时间")
                return@clickWithAnim
            }
            // The end field is pre-filled with 至今 in initView, so unless a date is picked, the
            // stored end is that text rather than a date.
            if (findViewById<TextView>(R.id.tv_leave_time).value().isEmpty()) {
                toast("请选择离职时间")
                return@clickWithAnim
            }
            if (findViewById<EditText>(R.id.edit_job).value().isEmpty()) {
                toast("请填写工作岗位")
                return@clickWithAnim
            }
            if (findViewById<EditText>(R.id.edit_work_desc).value().isEmpty()) {
                toast("请填写工作描述")
                return@clickWithAnim
            }
            // Arguments go in company, position, description, begin, end order; the edit branch
            // below reads them back by those property names.
            val internship = Experience(
                findViewById<EditText>(R.id.edit_company_name).value(),
                findViewById<EditText>(R.id.edit_job).value(),
                findViewById<EditText>(R.id.edit_work_desc).value(),
                findViewById<TextView>(R.id.tv_join_time).value(),
                findViewById<TextView>(R.id.tv_leave_time).value()
            )
            // Starts from the resume as it came in, so an add or edit whose save failed is not
            // applied twice by the next tap.
            resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
            if (current == -1 || resumeData.internships.size <= current) {
                // If the parsed resume has no internship list, one is created before appending.
                if (resumeData.internships == null) {
                    resumeData.internships = ArrayList()
                }
                resumeData.internships.add(internship)
            } else {
                // Updates the existing entry field by field instead of replacing it, so any other
                // data the stored Experience carries is kept.
                resumeData.internships[current].company =
                    internship.company
                resumeData.internships[current].position =
                    internship.position
                resumeData.internships[current].begin =
                    internship.begin
                resumeData.internships[current].end =
                    internship.end
                resumeData.internships[current].description =
                    internship.description
            }
            // The screen stays open until saveSuccess is observed.
            viewModel.save(resumeData)
        }
    }

    override fun viewModelClass(): Class<ResumeViewModel> = ResumeViewModel::class.java

    override fun initData() {
    }

    override fun observe() {
        super.observe()
        // Fires after a save from either delete or confirm. The returned JSON is the copy built by
        // that tap, and the caller reads it from the "resume" extra.
        viewModel.saveSuccess.observe(this) {
            val intent = Intent()
            intent.putExtra("resume", JSON.toJSONString(resumeData))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
