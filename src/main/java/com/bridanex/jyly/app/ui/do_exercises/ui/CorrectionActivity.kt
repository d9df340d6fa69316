/*
 * Screen where the user types a correction for the item whose id arrives in the "uuid" intent
 * extra. The confirm button is tinted from the theme's primary colour and is enabled only while
 * the input holds text. Tapping it sends the id and the text through
 * DoExerciseViewModel.correction. The activity watches the view model's success value, and once a
 * response arrives it shows a thank-you toast and closes.
 */
package com.bridanex.jyly.app.ui.do_exercises.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.do_exercises.vm.DoExerciseViewModel
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class CorrectionActivity : BaseVmActivity<DoExerciseViewModel>() {

    override fun getLayout(): Int = R.layout.activity_correction

    /**
     * The pressed state uses the primary colour passed through getTranColor with 0.9, so it
     * differs slightly from the normal state. setUseShape is called last so that both colours are
     * applied.
     */
    override fun initTheme() {
        findViewById<SuperButton>(R.id.btn_confirm)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
            .setUseShape()
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<EditText>(R.id.edit_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This runs on every edit. Clearing the field gives length 0 and disables the
                // button, and typing one character enables it again. A null sequence leaves the
                // button enabled.
                findViewById<SuperButton>(R.id.btn_confirm).isEnabled = (s == null || s.isNotEmpty())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // The text is read when the button is tapped, not when it changes, so the exact current
        // content is sent.
        findViewById<SuperButton>(R.id.btn_confirm).clickWithAnim {
            viewModel.correction(
                intent.getStringExtra("uuid"),
                findViewById<EditText>(R.id.edit_input).value()
            )
        }
    }

    override fun viewModelClass(): Class<DoExerciseViewModel> {
        return DoExerciseViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // success is shared with the exam submit calls in the same view model, but this screen
        // only triggers correction, so any value here closes the screen.
        viewModel.success.observe(this) {
            toast("感谢您的反馈")
            finish()
        }
    }

}
