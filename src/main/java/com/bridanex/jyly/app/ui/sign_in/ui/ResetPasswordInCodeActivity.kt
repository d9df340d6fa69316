/*
 * Collects and confirms a new password for a reset flow, using the uuid, mobile and code passed in
 * as intent extras. initView copies those extras into fields. One text watcher per field enables
 * the next button only while both fields are non-empty. A click checks that the two entries match
 * before calling resetPasswortd on the view model. When the view model's success emits, the
 * success screen opens, then ResetPasswordActivity and this screen are finished.
 */
package com.bridanex.jyly.app.ui.sign_in.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.app.base.base.BaseVmActivity
import com.app.base.util.AppManager
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.sign_in.data.vm.ResetPasswordViewModel
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_reset_password_in_code.*

class ResetPasswordInCodeActivity : BaseVmActivity<ResetPasswordViewModel>() {

    // Replaced in initView by whatever getStringExtra returns, which can be null, so these empty
    // defaults do not survive.
    private var uuid: String? = ""
    private var mobile: String? = ""
    private var code: String? = ""

    // The normal state uses the primary colour; the pressed state is derived from primary with
    // factor 0.95.
    override fun initTheme() {
        btn_next
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(
                ThemeShapeUtils.getTranColor(
                    R.color.primary,
                    0.95f
                )
            )
            .setUseShape()
    }

    override fun getLayout(): Int {
        return R.layout.activity_reset_password_in_code
    }

    override fun initView() {
        uuid = intent.getStringExtra("uuid")
        mobile = intent.getStringExtra("mobile")
        code = intent.getStringExtra("code")
    }

    override fun initData() {
        tv_reset_mobile.text = "${intent.getStringExtra("mobile")}"
    }

    override fun initListener() {
        // Each field gets its own watcher, and every watcher reads both fields, so editing either
        // one re-evaluates the button.
        edit_new_password.addTextChangedListener(textWatcher())
        edit_re_password.addTextChangedListener(textWatcher())
        btn_next.clickWithAnim {
            // Compares the two entries exactly; on a mismatch only a toast is shown and nothing is
            // sent.
            if (edit_re_password.value() != edit_new_password.value()) {
                toast("两次输入的密码不一致")
            } else {
                // Requires all three extras to have been non-null. The second entry is sent, which
                // equals the first at this point.
                viewModel.resetPasswortd(uuid!!, mobile!!, code!!, edit_re_password.value())
            }
        }
    }

    override fun viewModelClass() = ResetPasswordViewModel::class.java

    override fun observe() {
        super.observe()
        // The success screen starts first, then the earlier reset screen and this one are closed,
        // leaving only the success screen from this flow.
        viewModel.success.observe(this, Observer {
            startActivity(Intent(this, ResetPasswordSuccessActivity::class.java))
            AppManager.getAppManager().finishActivity(ResetPasswordActivity::class.java)
            finish()
        })
    }

    private fun textWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example "abc" and "" keeps the button disabled. Length and equality are not
                // checked here, only on click.
                btn_next.isEnabled =
                    edit_new_password.value().isNotEmpty() && edit_re_password.value()
                        .isNotEmpty()
            }

            override fun afterTextChanged(s: Editable?) {}
        }
    }
}
