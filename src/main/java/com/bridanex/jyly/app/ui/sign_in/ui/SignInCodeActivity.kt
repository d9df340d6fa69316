/*
 * Second sign-in step: it reads the "uuid" and "mobile" extras, shows the number and submits the
 * code once five characters are entered, with no submit button. A countdown starts on creation and
 * again each time the view model's success value changes. A failed request clears the entry so the
 * code can be typed again. On an auth token it saves the number under "default_mobile", which the
 * password screen reads to prefill its field, and opens MainActivity.
 */
package com.bridanex.jyly.app.ui.sign_in.ui

import android.content.Intent
import android.os.CountDownTimer
import android.widget.TextView
import androidx.lifecycle.Observer
import com.app.base.base.BaseVmActivity
import com.app.base.util.AppManager
import com.app.base.util.SharedPreferencesHelper
import com.app.base.util.VerifyCodeTimer
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.sign_in.data.model.AuthInfo
import com.bridanex.jyly.app.ui.sign_in.data.vm.SignInViewModel
import com.lwjfork.code.CodeEditText

class SignInCodeActivity : BaseVmActivity<SignInViewModel>() {

    private var uuid: String? = ""
    private var mobile: String? = ""
    private var timer: CountDownTimer? = null

    override fun initTheme() {
    }

    override fun getLayout(): Int {
        return R.layout.activity_sign_in_code
    }

    override fun initView() {
        // The `!!` calls in initListener throw if these extras are missing, so whoever starts this
        // screen must pass both "uuid" and "mobile".
        uuid = intent.getStringExtra("uuid")
        mobile = intent.getStringExtra("mobile")
        findViewById<TextView>(R.id.tv_tips).text = "短信验证码已发送至  $mobile"
        findViewById<CodeEditText>(R.id.edit_code).setMaxCodeLength(5)
    }

    override fun initData() {
        // 60 * 1000 and 1000 give a 60-second countdown in one-second steps. The timer is kept in
        // a field so that onDestroy can cancel it.
        timer = VerifyCodeTimer(60 * 1000, 1000).bindView(findViewById<TextView>(R.id.tv_resend))
                .setReloadColor(Theme.instance().color(R.color.primary))
                .setReloadText("重新发送")
                .setTickColor(Theme.instance().color(R.color.common999))
                .setTickTipsText("s后重新发送")
                .start()
    }

    override fun initListener() {
        // The label is disabled while the countdown runs; afterwards a tap asks for a new code.
        findViewById<TextView>(R.id.tv_resend).setOnClickListener {
            viewModel.getMobileCode(uuid!!, mobile!!)
        }
        findViewById<CodeEditText>(R.id.edit_code).setOnTextChangedListener(object : CodeEditText.OnTextChangedListener {
            override fun onCodeChanged(changeText: CharSequence?) {
            }

            // This fires once the entry reaches the five-character limit set in initView, so the
            // whole code goes to the server in one request.
            override fun onInputCompleted(text: CharSequence?) {
                viewModel.getAuthTokenToSms(uuid!!, mobile!!, text.toString())
            }
        })
    }

    override fun onDestroy() {
        // The timer is cancelled before super so the countdown stops updating the label once the
        // screen is destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        // Clearing lets the user retype, and the next full entry fires onInputCompleted again.
        findViewById<CodeEditText>(R.id.edit_code).clearContent()
    }

    override fun observe() {
        super.observe()
        // A new code was sent, so the countdown starts again.
        viewModel.success.observe(this, Observer<String> { initData() })
        viewModel.authToken.observe(this, Observer<AuthInfo> {
            SharedPreferencesHelper.setParam("default_mobile", mobile)
            AppManager.getAppManager().finishActivity()
            startActivity(Intent(this, MainActivity::class.java))
        })
    }

    override fun viewModelClass(): Class<SignInViewModel> {
        return SignInViewModel::class.java
    }
}
