/*
 * Lets the user add, edit or delete one education entry of a resume that arrives as JSON. It saves
 * the whole resume through ResumeViewModel and returns it to the caller. initView parses the
 * "resume" extra and uses the "current" index either to prefill the fields or to hide the delete
 * button. The confirm and delete handlers each re-parse the incoming resume, change its education
 * list and call save. observe waits for saveSuccess, then returns the changed resumeData as the
 * "resume" result extra and finishes, so that field must hold the edited copy when the save
 * succeeds.
 */
package com.bridanex.jyly.app.ui.resume.ui

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.app.base.base.BaseVmActivity
import com.app.base.util.StringUtils
import com.app.base.util.ext.gone
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.resume.data.model.Education
import com.bridanex.jyly.app.ui.resume.data.model.ResumeData
import com.bridanex.jyly.app.ui.resume.data.vm.ResumeViewModel
import com.bridanex.jyly.app.widget.AlertDialog
import com.loper7.date_time_picker.DateTimePicker
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import kotlinx.android.synthetic.main.activity_resume_education_background.*

class EditEducationBackgroundActivity : BaseVmActivity<ResumeViewModel>() {
    // Holds the resume last built for saving; the saveSuccess observer serializes this field, so
    // whatever add, edit or delete ran last is what the caller gets back.
    lateinit var resumeData:ResumeData
    // Index of the education entry being edited, read from the "current" extra; -1 means a new
    // entry. Example: current 2 with three entries edits the third, while current 3 with three
    // entries is treated as adding.
    var current = -1
    override fun initTheme() {
        // The pressed state uses the primary colour passed through getTranColor with 0.9, so it
        // differs from the normal state.
        btn_confirm.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
                .setUseShape()
    }

    override fun initView() {
        // Parsed here only to prefill the fields; the button handlers parse the extra again before
        // changing anything.
        resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
        current = intent.getIntExtra("current",-1)
        // The size check keeps an index past the end from throwing here; such an index instead
        // falls to the add path in the confirm handler.
        if(current!=-1 && resumeData.education.size > current){
            edit_company_name.setText(resumeData.education[current].school)
            tv_join_time.text = resumeData.education[current].begin
            tv_leave_time.text = resumeData.education[current].end
            edit_profession.setText(resumeData.education[current].major)
            edit_education.setText(resumeData.education[current].record)
        } else {
            // With no existing entry there is nothing to delete, so the button is hidden.
            btn_remove.gone()
        }
    }

    override fun initListener() {
        tv_join_time.clickWithTrigger {
            // Both pickers cap the choice at the current time, so future dates cannot be picked.
            // The chosen milliseconds are shown as yyyy-MM-dd text, and that text is later read
            // back as the value stored in the Education entry.
            CardDatePickerDialog.builder(context)
                    .setTitle("入学时间")
                    .setDisplayType(
                            DateTimePicker.YEAR,
                            DateTimePicker.MONTH,
                            DateTimePicker.DAY)
                    .setBackGroundModel(CardDatePickerDialog.CARD)
                    .showBackNow(false)
                    .setMaxTime(System.currentTimeMillis())
                    .setThemeColor(Theme.instance().color(R.color.primary))
                    .showDateLabel(true)
                    .showFocusDateInfo(true)
                    .setOnChoose(listener = object : CardDatePickerDialog.OnChooseListener {
                        override fun onChoose(millisecond: Long) {
                            tv_join_time.text = StringUtils.conversionTime(millisecond, "yyyy-MM-dd")
                        }
                    })
                    .build()
                    .show()
        }

        // Same setup as the start-date picker apart from the title; the result fills
        // tv_leave_time, which becomes the entry's end value.
        tv_leave_time.clickWithTrigger {
            CardDatePickerDialog.builder(context)
                    .setTitle("毕业时间")
                    .setDisplayType(
                            DateTimePicker.YEAR,
                            DateTimePicker.MONTH,
                            DateTimePicker.DAY)
                    .setBackGroundModel(CardDatePickerDialog.CARD)
                    .showBackNow(false)
                    .setMaxTime(System.currentTimeMillis())
                    .setThemeColor(Theme.instance().color(R.color.primary))
                    .showDateLabel(true)
                    .showFocusDateInfo(true)
                    .setOnChoose(listener = object : CardDatePickerDialog.OnChooseListener {
                        override fun onChoose(millisecond: Long) {
                            tv_leave_time.text = StringUtils.conversionTime(millisecond, "yyyy-MM-dd")
                        }
                    })
                    .build()
                    .show()
        }

        btn_remove.clickWithAnim {
            AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("是否确认删除此条教育背景")
                .setSubmitButton("删除", object : AlertDialog.OnButtonClickListener {
                    override fun onClick(dialog: AlertDialog) {
                        // Only reachable when initView found current in range, since btn_remove is
                        // hidden otherwise; the list is changed in place before saving.
                        // Starts from the resume as it came in, so a delete whose save failed is not
                        // repeated on another entry by the next tap.
                        resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
                        // Removing shifts any later entries down by one index.
                        resumeData.education.removeAt(current)
                        viewModel.save(resumeData)
                    }
                })
                .build()
                .show()
        }

        // Checks the fields in order and stops at the first empty one with a toast, so each tap
        // shows at most one message.
        btn_confirm.clickWithAnim{
            if(edit_company_name.value().isEmpty()){
                toast("请填写学校名称")
                return@clickWithAnim
            }
            if(tv_join_time.value().isEmpty()){
                toast("请选择入学时间")
                return@clickWithAnim
            }
            if(tv_leave_time.value().isEmpty()){
                toast("请选择毕业时间")
                return@clickWithAnim
            }
            if(edit_profession.value().isEmpty()){
                toast("请填写专业")
                return@clickWithAnim
            }
            if(edit_education.value().isEmpty()){
                toast("请填写学历")
                return@clickWithAnim
            }
            // Argument order follows the fields assigned below: school, begin, end, major, record.
            val data = Education(edit_company_name.value(),tv_join_time.value(),tv_leave_time.value(),edit_profession.value(),edit_education.value())
            // Starts from the resume as it came in, so an add or edit whose save failed is not
            // applied twice by the next tap.
            resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
            // Same rule as initView: -1 or an index past the end appends, e.g. current 5 with two
            // entries adds a third.
            if(current==-1 || resumeData.education.size<=current) {
                if(resumeData.education == null) resumeData.education = ArrayList<Education>()
                resumeData.education.add(data)
            } else {
                // Updates the existing entry field by field rather than replacing the object, so
                // any other properties it carries stay as they were.
                resumeData.education[current].school = data.school
                resumeData.education[current].begin = data.begin
                resumeData.education[current].end = data.end
                resumeData.education[current].major = data.major
                resumeData.education[current].record = data.record
            }
            viewModel.save(resumeData)
        }
    }

    override fun viewModelClass(): Class<ResumeViewModel> {
        return ResumeViewModel::class.java
    }

    // The result is set only after saveSuccess emits; until then the screen stays open.
    override fun observe() {
        super.observe()
        viewModel.saveSuccess.observe(this, Observer<String> {
            // The caller gets the full resume JSON under "resume", the same key it sent in.
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("resume", JSON.toJSONString(resumeData))
            })
            finish()
        })
    }

    override fun getLayout(): Int {
        return R.layout.activity_resume_education_background
    }

    // Nothing is loaded here; all input comes from the intent extras in initView.
    override fun initData() {

    }
}
