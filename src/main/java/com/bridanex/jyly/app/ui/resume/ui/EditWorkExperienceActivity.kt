/*
 * Adds, edits or removes one work-experience entry of a resume that arrives as a JSON "resume"
 * extra, then saves the whole resume through ResumeViewModel and hands it back to the caller.
 * initView parses the resume and the "current" index and fills the form only when that index
 * points at an existing entry. The two date pickers write formatted dates into the join and leave
 * text views, which the confirm handler later reads. The confirm and remove handlers each re-parse
 * the incoming resume, change it, assign it to resumeData and call save. The saveSuccess observer
 * then returns that resumeData with RESULT_OK and closes the screen.
 */
package com.bridanex.jyly.app.ui.resume.ui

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
import com.bridanex.jyly.app.ui.resume.data.model.Experience
import com.bridanex.jyly.app.ui.resume.data.model.ResumeData
import com.bridanex.jyly.app.ui.resume.data.vm.ResumeViewModel
import com.bridanex.jyly.app.widget.AlertDialog
import com.loper7.date_time_picker.DateTimePicker
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import kotlinx.android.synthetic.main.activity_resume_work_experience.*

class EditWorkExperienceActivity : BaseVmActivity<ResumeViewModel>() {
    // Set in initView and reassigned by each handler just before save; the saveSuccess observer
    // reads it, so it must hold the changed resume by the time a save succeeds.
    lateinit var resumeData: ResumeData
    // index of the experience being edited, -1 when adding a new one
    var current:Int=-1

    override fun initTheme() {
        btn_confirm.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
            .setUseShape()
    }
    override fun initView() {
        resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
        current = intent.getIntExtra("current",-1)
        // This label is the default, so the leave-time check in the confirm handler passes without
        // a date being picked, and the label text itself is then saved as the entry's end.
        tv_leave_time.text = "至今"
        // Both conditions are needed: with current=3 and only two entries the form stays empty,
        // the remove button is hidden and a confirm appends a new entry instead of editing.
        if(current!=-1 && resumeData.experience.size>current){
            edit_company_name.setText(resumeData.experience[current].company)
            edit_job.setText(resumeData.experience[current].position)
            edit_work_desc.setText(resumeData.experience[current].description)
            tv_join_time.text = resumeData.experience[current].begin
            // An empty stored end shows the same label as a new entry.
            tv_leave_time.text = if (resumeData.experience[current].end.isEmpty()) "至今" else resumeData.experience[current].end
        }else{
            btn_remove.gone()
        }
    }

    override fun initListener() {
        tv_join_time.clickWithTrigger {
            // Picks only year, month and day, capped at the current time, and stores the result as
            // yyyy-MM-dd text, which is the string saved as begin.
            CardDatePickerDialog.builder(context)
                .setTitle("入职时间")
                .setDisplayType(DateTimePicker.YEAR, DateTimePicker.MONTH, DateTimePicker.DAY)
                .setBackGroundModel(CardDatePickerDialog.CARD )
                .showBackNow(false)
                .setMaxTime(System.currentTimeMillis())
                .setThemeColor(Theme.instance().color(R.color.primary))
                .showDateLabel(true)
                .showFocusDateInfo(true)
                .setOnChoose(listener = object: CardDatePickerDialog.OnChooseListener{
                    override fun onChoose(millisecond: Long) {
                        tv_join_time.text = StringUtils.conversionTime(millisecond,"yyyy-MM-dd")
                    }
                })
                .build().show()
        }

        // Same picker as the join date; there is no check here that the leave date falls after the
        // join date.
        tv_leave_time.clickWithTrigger {
            CardDatePickerDialog.builder(context)
                .setTitle("离职时间")
                .setDisplayType(DateTimePicker.YEAR, DateTimePicker.MONTH, DateTimePicker.DAY)
                .setBackGroundModel(CardDatePickerDialog.CARD )
                .showBackNow(false)
                .setMaxTime(System.currentTimeMillis())
                .setThemeColor(Theme.instance().color(R.color.primary))
                .showDateLabel(true)
                .showFocusDateInfo(true)
                .setOnChoose(listener = object: CardDatePickerDialog.OnChooseListener{
                    override fun onChoose(millisecond: Long) {
                        tv_leave_time.text = StringUtils.conversionTime(millisecond,"yyyy-MM-dd")
                    }
                })
                .build().show()
        }


        // A click only opens the confirmation dialog; the entry is removed and saved only when its
        // submit button is pressed.
        btn_remove.clickWithAnim {
            AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("是否确认删除此条工作经历")
                .setSubmitButton("删除",object :AlertDialog.OnButtonClickListener{
                    override fun onClick(dialog: AlertDialog?) {
                        // The remove button is hidden unless initView found a valid index, so
                        // current is in range whenever this runs.
                        // Starts from the resume as it came in, so a delete whose save failed is not
                        // repeated on another entry by the next tap.
                        resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
                        resumeData.experience.removeAt(current)
                        viewModel.save(resumeData)
                    }
                })
                .build().show()
        }

        btn_confirm.clickWithAnim {
            // Checks run in form order and each one returns on the first empty field, so a tap
            // shows at most one message and saves nothing.
            if(edit_company_name.value().isEmpty()){
                toast("请填写公司名称")
                return@clickWithAnim
            }
            if(tv_join_time.value().isEmpty()){
                toast("请选择入职时间")
                return@clickWithAnim
            }
            if(tv_leave_time.value().isEmpty()){
                toast("请选择离职时间")
                return@clickWithAnim
            }
            if(edit_job.value().isEmpty()){
                toast("请填写工作岗位")
                return@clickWithAnim
            }
            if(edit_work_desc.value().isEmpty()){
                toast("请填写工作描述")
                return@clickWithAnim
            }

            // Built from the form before the branch so both the edit and the add path use the same
            // values.
            val experience = Experience(
                company = edit_company_name.value(),
                position = edit_job.value(),
                description = edit_work_desc.value(),
                begin = tv_join_time.value(),
                end = tv_leave_time.value()
            )

            // Starts from the resume as it came in, so an add or edit whose save failed is not
            // applied twice by the next tap.
            resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
            // Same range test as initView, so a screen opened for an existing entry edits that
            // entry and any other screen adds one.
            if(current!=-1 && resumeData.experience.size>current){
                // Only these five fields are copied onto the existing entry; any other fields it
                // carries keep their parsed values.
                resumeData.experience[current].company = experience.company
                resumeData.experience[current].position = experience.position
                resumeData.experience[current].begin = experience.begin
                resumeData.experience[current].end = experience.end
                resumeData.experience[current].description = experience.description
            }else{
                // The parsed resume may come with no experience list, so a list is created here
                // before the first entry is appended.
                if (resumeData.experience == null) {
                    resumeData.experience = arrayListOf()
                }
                resumeData.experience.add(experience)
            }

            // This handler does not finish the screen; only the saveSuccess observer in observe
            // sends the result back and closes it.
            viewModel.save(resumeData)

        }
    }

    override fun initData() {

    }

    // Returns the class the base activity uses for viewModel, which supplies save and saveSuccess.
    override fun viewModelClass(): Class<ResumeViewModel> {
        return ResumeViewModel::class.java
    }

    override fun observe() {
        super.observe()
        with(viewModel) {
            // Runs only after a successful save, for both add and remove; the whole updated resume
            // (this screen's resumeData, not the view model's live data of the same name) goes back
            // as JSON under "resume" with RESULT_OK, so the caller should replace its copy instead
            // of merging a single entry.
            saveSuccess.observe(this@EditWorkExperienceActivity, Observer {
                val intent = Intent()
                intent.putExtra("resume",JSON.toJSONString(this@EditWorkExperienceActivity.resumeData))
                setResult(RESULT_OK,intent)
                finish()
            })
        }
    }

    // The layout whose views the synthetic import makes available, such as btn_confirm and
    // tv_leave_time.
    override fun getLayout() = R.layout.activity_resume_work_experience
}
