/*
 * Shows the reset-success screen, with a VerifyCodeTimer ticking in tv_back_tips, and closes the
 * screen when the timer finishes.
 */
package com.bridanex.jyly.app.ui.sign_in.ui

import com.app.base.base.BaseActivity
import com.app.base.util.VerifyCodeTimer
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import kotlinx.android.synthetic.main.activity_reset_password_success.*

class ResetPasswordSuccessActivity : BaseActivity() {

    override fun getLayout(): Int = R.layout.activity_reset_password_success

    override fun initTheme() {}

    override fun initView() {}

    override fun initData() {
        // The timer is built with 3000 and 1000, bound to tv_back_tips with a tick colour and tips
        // text, and its finish listener is the only thing that closes this screen.
        VerifyCodeTimer(3000, 1000)
            .bindView(tv_back_tips)
            .setReloadText("")
            .setTickColor(Theme.instance().color(R.color.common666))
            .setTickTipsText("s后重新登录，请使用您的新密码登录")
            .setFinishListener {
                finish()
            }.start()
    }

    override fun initListener() {}
}
