/*
 * Edits one project-experience entry of a resume that arrives as JSON in the launching intent,
 * then saves the whole resume through ResumeViewModel. initView parses the "resume" extra and the
 * "current" index, and prefills the form when the index points at an existing entry. Otherwise the
 * screen acts as an "add" form and hides the remove button. The confirm button validates the five
 * fields and then appends or overwrites an entry; the remove button deletes the entry. Each path
 * ends in viewModel.save, and only when saveSuccess fires does observe hand the updated resume
 * back to the caller and close the screen.
 */
package com.bridanex.jyly.app.ui.resume.ui

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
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
import com.bridanex.jyly.app.ui.resume.data.model.Project
import com.bridanex.jyly.app.ui.resume.data.model.ResumeData
import com.bridanex.jyly.app.ui.resume.data.vm.ResumeViewModel
import com.bridanex.jyly.app.widget.AlertDialog
import com.loper7.date_time_picker.DateTimePicker
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger

class EditProjectExperienceActivity : BaseVmActivity<ResumeViewModel>() {
    /**
     * The resume that the latest save was built from. observe serializes this object as the
     * result, so it has to be reassigned before every save call.
     */
    private lateinit var resumeData: ResumeData
    /**
     * Index into resumeData.project of the entry being edited. It is -1 when the extra is missing,
     * which means a new entry is being added.
     */
    private var current: Int = -1

    override fun initTheme() {

        // The normal state uses the theme's primary color and the pressed state uses a color
        // derived from it. setUseShape applies the selector to the button.
        findViewById<SuperButton>(R.id.btn_confirm).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
            .setUseShape()
    }

    override fun initView() {
        resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
        current = intent.getIntExtra("current", -1)
        // For example, with three entries, current = 2 prefills the third one. current = 3 or -1
        // falls into the else branch, which matches the add branch of the confirm handler.
        if (current != -1 && resumeData.project.size > current) {
            findViewById<EditText>(R.id.edit_project_name).setText(resumeData.project[current].title)
            findViewById<EditText>(R.id.edit_domain_name).setText(resumeData.project[current].domain)
            findViewById<TextView>(R.id.tv_project_start_time).text = resumeData.project[current].begin
            findViewById<TextView>(R.id.tv_project_end_time).text = resumeData.project[current].end
            findViewById<EditText>(R.id.edit_project_desc).setText(resumeData.project[current].remarks)
        } else {
            findViewById<SuperButton>(R.id.btn_remove).gone()
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_project_start_time).clickWithTrigger {
            // The picked date is written into the label as yyyy-MM-dd text. That label text is the
            // stored value that confirm reads back later. setMaxTime(now) keeps future dates out
            // of the picker.
            CardDatePickerDialog.builder(context)
                .setTitle("项目开始时间")
                .setDisplayType(DateTimePicker.YEAR, DateTimePicker.MONTH, DateTimePicker.DAY)
                .setBackGroundModel(CardDatePickerDialog.CARD)
                .showBackNow(false)
                .setMaxTime(System.currentTimeMillis())
                .setThemeColor(Theme.instance().color(R.color.primary))
                .showDateLabel(true)
                .showFocusDateInfo(true)
                .setOnChoose(listener = object : CardDatePickerDialog.OnChooseListener {
                    override fun onChoose(millisecond: Long) {
                        findViewById<TextView>(R.id.tv_project_start_time).text =
                            StringUtils.conversionTime(millisecond, "yyyy-MM-dd")
                    }

                }).build().show()
        }
        // Works the same way as the start-date picker. The two dates are picked independently, and
        // nothing compares them.
        findViewById<TextView>(R.id.tv_project_end_time).clickWithTrigger {
            CardDatePickerDialog.builder(context)
                .setTitle("项目结束时间")
                .setDisplayType(DateTimePicker.YEAR, DateTimePicker.MONTH, DateTimePicker.DAY)
                .setBackGroundModel(CardDatePickerDialog.CARD)
                .showBackNow(false)
                .setMaxTime(System.currentTimeMillis())
                .setThemeColor(Theme.instance().color(R.color.primary))
                .showDateLabel(true)
                .showFocusDateInfo(true)
                .setOnChoose(listener = object : CardDatePickerDialog.OnChooseListener {
                    override fun onChoose(millisecond: Long) {
                        findViewById<TextView>(R.id.tv_project_end_time).text =
                            StringUtils.conversionTime(millisecond, "yyyy-MM-dd")
                    }

                }).build().show()
        }
        // Deletion happens only after the user confirms in the alert dialog. Cancelling changes
        // nothing.
        findViewById<SuperButton>(R.id.btn_remove).clickWithAnim {
            AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("是否确认删除此条项目经历")
                .setSubmitButton("删除", object : AlertDialog.OnButtonClickListener {
                    override fun onClick(dialog: AlertDialog) {
                        // This branch needs a valid index; the remove button is hidden in initView
                        // whenever current is -1 or past the end of the list.
                        // Starts from the resume as it came in, so a delete whose save failed is not
                        // repeated on another entry by the next tap.
                        resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
                        resumeData.project.removeAt(current)
                        viewModel.save(resumeData)
                    }

                }).build().show()
        }

        findViewById<SuperButton>(R.id.btn_confirm).clickWithAnim {
            // The fields are checked in order and the first empty one shows a toast and stops the
            // handler. So one tap produces at most one message, and nothing is saved until all
            // five fields have text.
            val name = findViewById<EditText>(R.id.edit_project_name).value()
            if (name.isEmpty()) {
                toast("请填写项目名称")
                return@clickWithAnim
            }
            val domain = findViewById<EditText>(R.id.edit_domain_name).value()
            if (domain.isEmpty()) {
                toast("请填写项目领域")
                return@clickWithAnim
            }
            val startTime = findViewById<TextView>(R.id.tv_project_start_time).value()
            if (startTime.isEmpty()) {
                toast("请选择项目开始时间")
                return@clickWithAnim
            }
            val endTime = findViewById<TextView>(R.id.tv_project_end_time).value()
            if (endTime.isEmpty()) {
                toast("请选择项目结束时间")
                return@clickWithAnim
            }
            val description = findViewById<EditText>(R.id.edit_project_desc).value()
            if (description.isEmpty()) {
                toast("请填写项目描述")
                return@clickWithAnim
            }

            // The constructor arguments are positional: title, domain, begin, end, remarks.
            val project = Project(name, domain, startTime, endTime, description)
            // Starts from the resume as it came in, so an add or edit whose save failed is not
            // applied twice by the next tap.
            resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
            // This is the same index test as in initView, so the "add" case here is exactly the
            // case where the remove button was hidden.
            if (current == -1 || resumeData.project.size <= current) {
                // The list is created when the parsed resume has none, so the very first project
                // can be appended.
                if (resumeData.project == null) {
                    resumeData.project = mutableListOf<Project>()
                }
                resumeData.project.add(project)
            } else {
                // The existing entry is updated field by field in place. Any other property of
                // that entry, and its position in the list, stay as they were.
                resumeData.project[current].title = project.title
                resumeData.project[current].domain = project.domain
                resumeData.project[current].begin = project.begin
                resumeData.project[current].end = project.end
                resumeData.project[current].remarks = project.remarks
            }
            // The outcome is handled asynchronously in observe. If the save fails, the screen
            // simply stays open with the form intact.
            viewModel.save(resumeData)
        }

    }

    override fun viewModelClass(): Class<ResumeViewModel> {
        return ResumeViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.saveSuccess.observe(this, Observer {
            val intent = Intent()
            // The full resume is returned under the same "resume" key it was read from, so the
            // caller can store it or pass it straight back into this screen.
            intent.putExtra("resume", JSON.toJSONString(resumeData))
            setResult(RESULT_OK, intent)
            finish()
        })
    }

    /**
     * Everything this screen needs comes from the intent in initView, so there is nothing to load
     * here.
     */
    override fun initData() {

    }

    override fun getLayout(): Int {
        return R.layout.activity_resume_project_experience
    }

}
