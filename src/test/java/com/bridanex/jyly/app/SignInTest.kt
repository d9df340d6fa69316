/*
 * Tests of the sign-in flows: looking up a mobile's companies, SMS code sign-in, password sign-in,
 * and password reset. `signInScreen()` boots a later run, advances 2500 ms past the splash and
 * starts the `SignInActivity` that the splash fired. Company lookup is driven by edits to the
 * mobile field; the next button is enabled only while a company is known, and the company view's
 * tag holds the chosen company id. Codes are read back from the fake server with `lastCode`, and
 * success is judged by `AccountManager` and stored preferences.
 */
package com.bridanex.jyly.app

import android.widget.EditText
import android.widget.TextView
import com.app.base.util.SharedPreferencesHelper
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.data.vm.SignInViewModel
import com.bridanex.jyly.app.ui.sign_in.ui.ResetPasswordActivity
import com.bridanex.jyly.app.ui.sign_in.ui.ResetPasswordInCodeActivity
import com.bridanex.jyly.app.ui.sign_in.ui.ResetPasswordSuccessActivity
import com.bridanex.jyly.app.ui.sign_in.ui.SignInActivity
import com.bridanex.jyly.app.ui.sign_in.ui.SignInCodeActivity
import com.bridanex.jyly.app.ui.sign_in.ui.SignInPasswordActivity
import com.lwjfork.code.CodeEditText
import kotlinx.android.synthetic.main.activity_sign_in.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SignInTest : AppTest() {

    /** The sign-in screen as the splash opens it on a later run without a token. */
    private fun signInScreen(): SignInActivity {
        boot()
        advance(2500)
        // `started` picks up the intent for the given activity, and `start` creates that activity
        // from it.
        return start(started(SignInActivity::class.java))
    }

    @Test
    fun companiesOfAMobile() {
        val screen = signInScreen()
        // Ten digits is one short of a full mobile number.
        screen.edit_mobile.setText("1390000000")
        idle() // under 11 digits the screen asks the server nothing
        assertFalse(screen.btn_next.isEnabled)

        screen.edit_mobile.setText("13900000000")
        // A full number with no company gives a toast and keeps next disabled.
        waitUntil("no company") { toast() == "该手机号尚未绑定企业" }
        assertFalse(screen.btn_next.isEnabled)

        screen.edit_mobile.setText("13800000001")
        // With one company the name is filled in directly, the picker row stays hidden and next is
        // enabled.
        waitUntil("one company") { screen.tv_company.text.toString() == "星河科技有限公司" }
        assertFalse(screen.linear_company.isShown)
        assertTrue(screen.btn_next.isEnabled)

        screen.edit_mobile.setText("13800000002")
        // Two companies show the picker row; choosing 远航物流有限公司 in the dialog sets the tag to its
        // id, c2.
        waitUntil("two companies") { screen.linear_company.isShown }
        screen.tv_company.performClick()
        idle()
        tap(latestDialog()!!.window!!.decorView, "远航物流有限公司")
        assertEquals("c2", screen.tv_company.tag)

        // a number with no company drops the earlier number's company
        screen.edit_mobile.setText("13900000000")
        waitUntil("company cleared") { !screen.btn_next.isEnabled }
        // Both the shown name and the tag are reset, so a stale company id is not sent.
        assertEquals("", screen.tv_company.text.toString())
        assertEquals(null, screen.tv_company.tag)
    }

    @Test
    fun smsSignInClearsAWrongCodeAndOpensMainWithTheRightOne() {
        val screen = signInScreen()
        screen.edit_mobile.setText("13800000001")
        waitUntil("company") { screen.btn_next.isEnabled }
        screen.btn_next.performClick()
        val codeScreen: SignInCodeActivity = start(started(SignInCodeActivity::class.java))
        val cells = codeScreen.findViewById<CodeEditText>(R.id.edit_code)
        val code = server.lastCode("13800000001")!!

        // Picks a code certain to be wrong: 11111 when the real code is 00000, and 00000
        // otherwise.
        cells.setText(if (code == "00000") "11111" else "00000")
        waitUntil("wrong code cleared") { cells.text.isNullOrEmpty() && toast() == "验证码错误" }
        assertFalse(AccountManager.instance().isSigned())

        // once the 60 s countdown has run out, a tap asks for a new code and counts down again
        val resend = codeScreen.findViewById<TextView>(R.id.tv_resend)
        // Resend is disabled while the countdown runs; advancing 61000 ms takes it past the 60 s
        // limit.
        assertFalse(resend.isEnabled)
        advance(61000)
        assertEquals("重新发送", resend.text.toString())
        // The stored code is removed first, so a non-null `lastCode` afterwards proves that a new
        // code was sent.
        synchronized(server.store()) { server.store().codes.remove("13800000001") }
        resend.performClick()
        waitUntil("new code") { server.lastCode("13800000001") != null && !resend.isEnabled }
        assertTrue(resend.text.endsWith("s后重新发送"))

        // Entering the right code opens main and stores the mobile and a theme JSON in
        // preferences.
        cells.setText(server.lastCode("13800000001"))
        started(MainActivity::class.java)
        assertTrue(AccountManager.instance().isSigned())
        assertEquals("13800000001", SharedPreferencesHelper.getParam("default_mobile", ""))
        assertTrue(SharedPreferencesHelper.getParam("json_theme", "").toString().isNotEmpty())
    }

    @Test
    fun passwordSignInShowsTheServersMessageOrOpensMain() {
        val screen = signInScreen()
        // The password screen is opened by tapping the button's own text.
        tap(screen.window.decorView, screen.btn_sign_in_password.text.toString())
        val password: SignInPasswordActivity = start(nextStarted()!!)
        val mobile = password.findViewById<EditText>(R.id.edit_mobile)
        val pwd = password.findViewById<EditText>(R.id.edit_password)
        val next = password.findViewById<android.view.View>(R.id.btn_next)
        val company = password.findViewById<TextView>(R.id.tv_company)
        mobile.setText("13800000001")
        waitUntil("company") { company.text.isNotEmpty() }
        // Next needs both a company and a password.
        assertFalse(next.isEnabled)
        pwd.setText("654321")
        assertTrue(next.isEnabled)

        mobile.setText("13900000000") // no company: the last number's company is not sent
        waitUntil("company cleared") { !next.isEnabled }
        assertEquals(null, company.tag)
        mobile.setText("13800000001")
        waitUntil("company again") { next.isEnabled }

        next.performClick()
        // 654321 is rejected with the server's message, and the user stays signed out.
        waitUntil("wrong password") { toast() == "密码错误" }
        assertFalse(AccountManager.instance().isSigned())

        advance(700)
        pwd.setText("123456")
        next.performClick()
        started(MainActivity::class.java)
        assertTrue(AccountManager.instance().isSigned())
    }

    @Test
    fun resetPasswordChecksThenTheNewPasswordSignsIn() {
        boot()
        val screen: ResetPasswordActivity = start(ResetPasswordActivity::class.java)
        val mobile = screen.findViewById<EditText>(R.id.edit_mobile)
        val send = screen.findViewById<android.view.View>(R.id.btn_send_code)
        mobile.setText("1380000000")
        send.performClick()
        // A 10-digit number is refused with a toast before any request is made.
        assertEquals("请输入完整的手机号码", toast())
        mobile.setText("13900000000")
        waitUntil("no company") { toast() == "该手机号尚未绑定企业" }
        send.performClick()
        // After a number with no company, send refuses and empties the mobile field so the number
        // is entered and checked again.
        assertEquals("获取数据失败，请重新输入手机号码校验", toast())
        assertEquals("", mobile.text.toString())

        mobile.setText("13800000001")
        waitUntil("company") { screen.findViewById<android.widget.TextView>(R.id.tv_company).text.isNotEmpty() }
        send.performClick()
        // The code is taken from the server and typed in to reach the second reset screen.
        waitUntil("code sent") { server.lastCode("13800000001") != null }
        screen.findViewById<EditText>(R.id.edit_code).setText(server.lastCode("13800000001"))
        screen.findViewById<android.view.View>(R.id.btn_next).performClick()
        val second: ResetPasswordInCodeActivity = start(nextStarted()!!)
        val newPassword = second.findViewById<EditText>(R.id.edit_new_password)
        val rePassword = second.findViewById<EditText>(R.id.edit_re_password)
        val next = second.findViewById<android.view.View>(R.id.btn_next)
        newPassword.setText("abc123")
        rePassword.setText("abc124")
        next.performClick()
        // Mismatched passwords, abc123 and abc124, are refused with a toast.
        assertEquals("两次输入的密码不一致", toast())

        advance(700)
        rePassword.setText("abc123")
        next.performClick()
        started(ResetPasswordSuccessActivity::class.java)
        // Signing in directly through the view model with company c1 confirms that the server now
        // accepts the new password.
        SignInViewModel().getAuthToken("c1", "13800000001", "abc123")
        waitUntil("new password signs in") { AccountManager.instance().isSigned() }
    }
}
