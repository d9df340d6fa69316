/*
 * Edits the evaluation text of a resume received as JSON in the "resume" extra and saves it
 * through ResumeViewModel. The confirm button stays enabled only while the text is non-empty, and
 * the field follows each edit. When saveSuccess fires, the edited resume goes back as JSON in the
 * result intent and the screen closes.
 */
package com.bridanex.jyly.app.ui.resume.ui

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.value
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.resume.data.model.ResumeData
import com.bridanex.jyly.app.ui.resume.data.vm.ResumeViewModel
import kotlinx.android.synthetic.main.activity_resume_edit_intro.*

class EditIntroActivity: BaseVmActivity<ResumeViewModel>() {
    // Lateinit, so it must be parsed before any text callback or save reads it, or access throws.
    private lateinit var resumeData:ResumeData

    override fun viewModelClass(): Class<ResumeViewModel> {
        return ResumeViewModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.activity_resume_edit_intro
    }

    override fun initTheme() {
        btn_confirm.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.8f))
            .setUseShape()
    }

    override fun initView() {
        resumeData = JsonUtil.toJSONObject(intent.getStringExtra("resume"), ResumeData::class.java)
        edit_content.setText(resumeData.evaluation)
        // Sets the starting button state for an evaluation that is already filled in.
        btn_confirm.isEnabled = edit_content.value().isNotEmpty()
    }

    override fun initData() {
    }

    override fun initListener() {

        edit_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // This sees the old text, but onTextChanged and afterTextChanged overwrite it in
                // the same edit, so the field ends up with the latest text.
                resumeData.evaluation = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                btn_confirm.isEnabled = s?.length != 0
                resumeData.evaluation = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                resumeData.evaluation = s.toString()
            }
        })

        btn_confirm.setOnClickListener {
            viewModel.save(resumeData)
        }
    }

    override fun observe() {
        super.observe()
        viewModel.saveSuccess.observe(this,  Observer {
            val intent = Intent()
            // Returns the locally edited resume under the same "resume" key the screen was opened
            // with.
            intent.putExtra("resume",  JSON.toJSONString(resumeData))
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
    }
}
