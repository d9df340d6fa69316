/*
 * Collects free-text feedback and submits it through SettingViewModel. Typing toggles the confirm
 * button, and a click sends the input text to feedBack. When feedBackSuccess emits, the screen
 * shows a thank-you toast and closes.
 */
package com.bridanex.jyly.app.ui.setting.ui

import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.Observer

import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.setting.data.vm.SettingViewModel
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 *
 * 意见反馈
 */
class FeedbackActivity : BaseVmActivity<SettingViewModel>() {

    override fun getLayout(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
    }

    override fun initTheme() {
        // The button uses the primary theme color, and its pressed state uses
        // ThemeShapeUtils.getTranColor of that color with 0.9f.
        btn_confirm.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
            .setUseShape()
    }

    override fun initView() {
    }

    override fun initListener() {
        edit_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Submission is enabled once the text is non-empty and disabled again when the
                // field is cleared; a null sequence also counts as enabled.
                btn_confirm.isEnabled = s == null || (s.isNotEmpty())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        /**
         * 提交
         */
        btn_confirm.clickWithAnim {
            // The text is read when the button is clicked, and the screen stays open until
            // feedBackSuccess emits.
            viewModel.feedBack(edit_input.value())
        }
    }

    override fun viewModelClass(): Class<SettingViewModel> {
        return SettingViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.feedBackSuccess.observe(this, Observer {
            toast("感谢您的反馈")
            // finish() runs on every success emission, right after the toast.
            finish()
        })
    }

}
