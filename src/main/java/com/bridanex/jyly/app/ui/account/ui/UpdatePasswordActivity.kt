/*
 * Changes the signed-in user's password after SMS verification, then forces a fresh sign-in. The
 * phone field is filled from the stored user info and locked, so the code is requested for that
 * number through ResetPasswordViewModel.getMobileCode with the user's company_uuid. Watchers on
 * all three fields re-check the confirm button, enabling it only for an 11-character number, a
 * non-empty code and a new password that passes InputUtils.isPwd. Confirm sends company_uuid,
 * number, code and password to updatePasswortd. codeSuccess starts a resend countdown, and success
 * clears the session and opens SignInActivity.
 */
package com.bridanex.jyly.app.ui.account.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.Observer

import com.app.base.base.BaseVmActivity
import com.app.base.util.InputUtils
import com.app.base.util.VerifyCodeTimer
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.click
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.data.vm.ResetPasswordViewModel
import com.bridanex.jyly.app.ui.sign_in.ui.SignInActivity
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_update_password.*

class UpdatePasswordActivity: BaseVmActivity<ResetPasswordViewModel>() {

    override fun getLayout(): Int {
        return R.layout.activity_update_password
    }

    override fun initData() {

    }

    override fun initTheme() {
        btn_confirm
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary,0.95f))
            .setUseShape()
    }

    override fun initView() {
        // If no user or no mobile is stored, the field is left without text, and the send button's
        // length check then stops with a toast.
        edit_mobile.setText(AccountManager.instance().userInfo()?.mobile)
        // The field is disabled, so the code and the password change can only target the stored
        // number.
        edit_mobile.isEnabled = false

    }

    override fun initListener() {
        edit_mobile.addTextChangedListener(mobileTextWatcher())
        edit_code.addTextChangedListener(textWatcher())
        // The code and password fields each get their own watcher instance, but both apply the
        // same enabling rule.
        edit_new_password.addTextChangedListener(textWatcher())
        btn_send_code.click {
            if(edit_mobile.value().length != 11){
                toast("请输入完整的手机号码")
                return@click
            }
            // Both !! throw a NullPointerException if no user info is stored or it has no
            // company_uuid.
            viewModel.getMobileCode(AccountManager.instance().userInfo()!!.company_uuid!!,edit_mobile.value())
        }
        btn_confirm.clickWithAnim {
            // company_uuid is read again from AccountManager at confirm time rather than reused
            // from the send step.
            viewModel.updatePasswortd(AccountManager.instance().userInfo()!!.company_uuid!!,edit_mobile.value(),edit_code.value(),edit_new_password.value())
        }
    }

    override fun viewModelClass(): Class<ResetPasswordViewModel> {
        return ResetPasswordViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.codeSuccess.observe(this, Observer {
            // Each codeSuccess emission starts a new 60000 ms timer ticking every 1000 ms and
            // bound to the send button, which shows the reload text once it finishes.
            VerifyCodeTimer(60000, 1000)
                .bindView(btn_send_code)
                .setReloadColor(Theme.instance().color(R.color.primary))
                .setReloadText("重新发送")
                .setTickColor(Theme.instance().color(R.color.common999))
                .setTickTipsText("s后重新发送")
                .start()
        })
        viewModel.success.observe(this, Observer {
            toast("密码修改成功，请重新登录")
            // Sign-out runs before SignInActivity starts, so the user must sign in again with the
            // new password.
            AccountManager.instance().signOut()
            startActivity(Intent(this,SignInActivity::class.java))
        })
    }

    private fun textWatcher(): TextWatcher {
        return object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Example: an 11-character number and code "1234" still give false until the new
                // password satisfies InputUtils.isPwd.
                btn_confirm.isEnabled = edit_mobile.value().length == 11 && edit_code.value().isNotEmpty() && InputUtils.isPwd(edit_new_password.value())
            }

            override fun afterTextChanged(s: Editable?) {

            }

        }
    }

    private fun mobileTextWatcher(): TextWatcher {
        return object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Uses the same three-part condition as textWatcher, so the button state does not
                // depend on which field changed last.
                btn_confirm.isEnabled = edit_mobile.value().length == 11 && edit_code.value().isNotEmpty() && InputUtils.isPwd(edit_new_password.value())
            }

            override fun afterTextChanged(s: Editable?) {

            }

        }
    }
}
