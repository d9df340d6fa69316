/*
 * Handles the first step of changing a phone number: it checks the signed-in user's current mobile
 * before the new one is entered. The stored number is shown in a locked field. The user asks the
 * view model for a code and then submits the number and code through checkMobile. In observe,
 * codeSuccess starts a resend countdown on the send button, and success opens UpdateMobileActivity
 * and closes this screen. Two text watchers keep the confirm button enabled only while both fields
 * are filled in.
 */
package com.bridanex.jyly.app.ui.account.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.VerifyCodeTimer
import com.app.base.util.ext.click
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.account.data.vm.UpdateMobileViewModel
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.loper7.layout.TitleBar
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class VerifyMobileActivity :BaseVmActivity<UpdateMobileViewModel>() {
    override fun initTheme() {
        findViewById<SuperButton>(R.id.btn_confirm).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.95f)).setUseShape()
    }

    override fun getLayout(): Int = R.layout.activity_update_mobile

    override fun initView() {
        findViewById<TitleBar>(R.id.titleBar).setTitleText("验证原手机号")
        val btnConfirm = findViewById<SuperButton>(R.id.btn_confirm)
        btnConfirm.text = "下一步"
        // The number comes from the signed-in user's info, and the field is then disabled. So the
        // value that is sent is the stored number, not typed input.
        findViewById<EditText>(R.id.edit_mobile).setText(AccountManager.instance().userInfo()?.mobile)
        findViewById<EditText>(R.id.edit_mobile).isEnabled = false
    }

    override fun initListener() {
        // Both watchers run the same enable check, so a change in either field re-evaluates the
        // confirm button.
        findViewById<EditText>(R.id.edit_mobile).addTextChangedListener(mobileTextWatcher())
        findViewById<EditText>(R.id.edit_code).addTextChangedListener(textWatcher())
        findViewById<TextView>(R.id.btn_send_code).click {
            // A code is requested only for an 11-character number. If no stored number was loaded,
            // this shows a toast instead.
            if (findViewById<EditText>(R.id.edit_mobile).value().length != 11) toast("请输入完整的手机号码")
            else {
                // The request carries the user's company_uuid along with the displayed number.
                viewModel.getMobileCode(AccountManager.instance().userInfo()!!.company_uuid!!,findViewById<EditText>(R.id.edit_mobile).value())
            }

        }
        findViewById<SuperButton>(R.id.btn_confirm).clickWithAnim {
            viewModel.checkMobile(findViewById<EditText>(R.id.edit_mobile).value(),findViewById<EditText>(R.id.edit_code).value())
        }
    }

    override fun initData() {
    }

    override fun viewModelClass(): Class<UpdateMobileViewModel> = UpdateMobileViewModel::class.java

    override fun observe() {
        super.observe()
        viewModel.codeSuccess.observe(this@VerifyMobileActivity) {
            // The timer counts down for 60000 ms in 1000 ms steps, about 60 ticks, on the send
            // button in grey. When it finishes, it shows "重新发送" in the primary colour.
            VerifyCodeTimer(60 * 1000, 1000)
                .bindView(findViewById(R.id.btn_send_code))
                .setReloadColor(Theme.instance().color(R.color.primary))
                .setReloadText("重新发送")
                .setTickColor(Theme.instance().color(R.color.common999))
                .setTickTipsText("s后重新发送")
                .start()
        }
        viewModel.success.observe(this@VerifyMobileActivity) {
            // Navigation happens only after checkMobile reports success. Calling finish removes
            // this screen, so pressing back from the next screen skips verification.
            startActivity(Intent(this@VerifyMobileActivity,UpdateMobileActivity::class.java))
            finish()
        }
    }

    // Confirm is enabled only with an 11-digit mobile and a non-empty code
    private fun textWatcher() = object: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Example: with an 11-character mobile and an empty code, the button stays disabled.
            // Typing one character of code enables it.
            findViewById<SuperButton>(R.id.btn_confirm).isEnabled = findViewById<EditText>(R.id.edit_mobile).value().length == 11 && findViewById<EditText>(R.id.edit_code).value().isNotEmpty()
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    private fun mobileTextWatcher() = object: TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // This must stay identical to the check in textWatcher, or the button state will
            // depend on which field changed last.
            findViewById<SuperButton>(R.id.btn_confirm).isEnabled = findViewById<EditText>(R.id.edit_mobile).value().length == 11 && findViewById<EditText>(R.id.edit_code).value().isNotEmpty()
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
