/*
 * Lets a signed-in user bind a new phone number by entering it and an SMS code, then forces a
 * fresh sign-in. Two text watchers re-check the confirm button each time either field changes,
 * enabling it only for an 11-character number and a non-empty code. The send button asks
 * UpdateMobileViewModel for a code tied to the stored user's company_uuid. When codeSuccess emits,
 * a countdown is bound to that button. When success emits, the session is cleared and
 * SignInActivity is started.
 */
package com.bridanex.jyly.app.ui.account.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.Observer

import com.app.base.base.BaseVmActivity
import com.app.base.util.VerifyCodeTimer
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.click
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.account.data.vm.UpdateMobileViewModel
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.ui.SignInActivity
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_update_mobile.*

class UpdateMobileActivity: BaseVmActivity<UpdateMobileViewModel>() {

    override fun getLayout(): Int {
        return R.layout.activity_update_mobile
    }

    override fun initData() {

    }

    override fun initTheme() {
        // The confirm button uses a shape drawable whose pressed color is derived from the primary
        // color by ThemeShapeUtils.getTranColor with 0.95f.
        btn_confirm
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary,0.95f))
            .setUseShape()

    }

    override fun initView() {
        // Title, label and hint are set in code, so whatever the layout defines for them is
        // replaced here.
        titleBar.setTitleText("绑定新手机号")
        tv_mobile_tag.text = "新绑定的手机号码"
        edit_mobile.hint = "请输入新手机号码"
    }

    override fun initListener() {
        edit_mobile.addTextChangedListener(mobileTextWatcher())
        edit_code.addTextChangedListener(textWatcher())
        btn_send_code.click {
            // Only the length is checked: a 10- or 12-character entry stops with a toast, while
            // any 11-character entry is sent.
            if(edit_mobile.value().length != 11){
                toast("请输入完整的手机号码")
                return@click
            }
            // Both !! throw a NullPointerException if no user info is stored or it has no
            // company_uuid.
            viewModel.getMobileCodeByNewPhone(AccountManager.instance().userInfo()!!.company_uuid!!,edit_mobile.value())
        }
        btn_confirm.clickWithAnim {
            // No check is made here; whether the button can be pressed is left to the watchers.
            viewModel.updateMobile(edit_mobile.value(),edit_code.value())
        }

    }

    override fun viewModelClass(): Class<UpdateMobileViewModel> {
        return UpdateMobileViewModel::class.java
    }

    override fun observe() {
        super.observe()
        viewModel.codeSuccess.observe(this, Observer {
            // Each codeSuccess emission starts a new 60000 ms timer ticking every 1000 ms, so the
            // send button counts through 60 one-second ticks with the tick suffix before showing
            // the reload text.
            VerifyCodeTimer(60000, 1000)
                .bindView(btn_send_code)
                .setReloadColor(Theme.instance().color(R.color.primary))
                .setReloadText("重新发送")
                .setTickColor(Theme.instance().color(R.color.common999))
                .setTickTipsText("s后重新发送")
                .start()
        })
        viewModel.success.observe(this, Observer {
            toast("手机号换绑成功，请重新登录")
            AccountManager.instance().signOut()
            startActivity(Intent(this,SignInActivity::class.java))
        })

    }

    private fun textWatcher(): TextWatcher {
        return object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Example: mobile "13800000000" (11 characters) with an empty code gives false,
                // and typing one digit into the code gives true.
                btn_confirm.isEnabled = edit_mobile.value().length == 11 && edit_code.value().isNotEmpty()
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
                // Uses the same rule as textWatcher, so a change to either field re-evaluates both
                // values.
                btn_confirm.isEnabled = edit_mobile.value().length == 11 && edit_code.value().isNotEmpty()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        }
    }
}
