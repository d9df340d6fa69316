/*
 * Drives the account screens end to end against the test server. Each test signs in through
 * AppTest, opens a screen the way the app does, fills fields, and taps views by their text. It
 * then checks what the server stored, the sign-in state, and which activity was started next.
 * Server answers arrive on other threads, so results are awaited with waitUntil instead of being
 * read right after a tap. Verification codes are read back from the server by mobile number.
 */
package com.bridanex.jyly.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.bridanex.jyly.app.ui.account.data.vm.AccountViewModel
import com.bridanex.jyly.app.ui.account.ui.AccountManagerActivity
import com.bridanex.jyly.app.ui.account.ui.ProfileActivity
import com.bridanex.jyly.app.ui.account.ui.UpdateMobileActivity
import com.bridanex.jyly.app.ui.account.ui.UpdatePasswordActivity
import com.bridanex.jyly.app.ui.account.ui.VerifyMobileActivity
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.data.vm.SignInViewModel
import com.bridanex.jyly.app.ui.sign_in.ui.SignInActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.velredor.github.base.viewmodel.ErrorState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.File

class AccountTest : AppTest() {

    /** Signed in, with the profile the mine tab loads (GET user/index) stored by AccountManager. */
    private fun signInWithProfile() {
        signIn()
        // The profile arrives asynchronously, so the helper polls until AccountManager holds it.
        AccountViewModel().userInfo()
        waitUntil("profile") { AccountManager.instance().userInfo() != null }
    }

    /** Opens 账号管理 as the mine tab does, taps a row and starts the screen it opens. */
    private fun <T : Activity> openFromAccount(row: String): T {
        val account: AccountManagerActivity = start(AccountManagerActivity::class.java)
        tap(root(account), row)
        // After the row tap, nextStarted takes the intent just produced, and start builds and sets
        // up that activity.
        return start(nextStarted()!!)
    }

    private fun root(activity: Activity): View = activity.window.decorView

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Reads the store under its monitor, the same lock AppTest's complete uses when writing it.
     */
    private fun userU1() = synchronized(server.store()) { server.store().user("u1") }

    private fun awaitCode(mobile: String): String {
        // The server creates the code, so the test waits until one has been sent to this number.
        waitUntil("code for $mobile") { server.lastCode(mobile) != null }
        return server.lastCode(mobile)!!
    }

    private fun awaitToast(text: String) = waitUntil("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun profileShowsTheStoredUserAndAPickedAvatarIsUploadedAndSaved() {
        signInWithProfile()
        val profile: ProfileActivity = openFromAccount("个人资料")
        val list = profile.findViewById<RecyclerView>(R.id.recyclerView)
        // RecyclerView only lays out rows near the screen, so texts are gathered both before and
        // after scrolling to row 11 to cover the whole profile.
        val shown = texts(root(profile)).toMutableList()
        list.scrollToPosition(11)
        idle()
        shown += texts(root(profile))
        listOf("个人资料", "头像", "13800000001", "张三", "男", "1990-05-12", "2018-03-01", "北京", "研发部", "工程师", "P5",
            "6年", "zhangsan@example.com").forEach { assertTrue(it, shown.contains(it)) }

        list.scrollToPosition(0)
        idle()
        tap(root(profile), "头像")
        // The 4-byte file lets the upload be checked by length afterwards.
        val picked = File(app.cacheDir, "crop_avatar.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // Calls the picture selector's result listener directly with a cropped item, as a real
        // pick would.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { cutPath = picked.path; isCut = true }))

        awaitToast("上传成功")
        val photo = userU1().get("photo").asString
        // The saved photo must be a file URL under temp/u1, and the same value must reach
        // AccountManager's profile.
        assertTrue(photo, photo.startsWith("file://") && photo.endsWith("/temp/u1/crop_avatar.png"))
        assertEquals(4, File(photo.removePrefix("file://")).length())
        assertEquals(photo, AccountManager.instance().userInfo()!!.photo)
    }

    @Test
    fun changingThePasswordSignsOutAndOnlyTheNewPasswordSignsIn() {
        signInWithProfile()
        val screen: UpdatePasswordActivity = openFromAccount("密码修改")
        val mobile = screen.findViewById<EditText>(R.id.edit_mobile)
        assertEquals("13800000001", mobile.text.toString())
        // The mobile field is filled from the profile and cannot be edited.
        assertFalse(mobile.isEnabled)

        tap(root(screen), "获取验证码")
        type(screen, R.id.edit_code, awaitCode("13800000001"))
        type(screen, R.id.edit_new_password, "abc123")
        val confirm = viewWithText(root(screen), "确定")
        assertTrue(confirm.isEnabled)
        confirm.performClick()

        awaitToast("密码修改成功，请重新登录")
        assertFalse(AccountManager.instance().isSigned())
        assertEquals(SignInActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("abc123", userU1().get("password").asString)
        val old = SignInViewModel()
        // A sign-in attempt with the old password must now fail with the server's message, while
        // the new password works.
        old.getAuthToken("c1", "13800000001", "123456")
        waitUntil("old password refused") { old.mStateLiveData.value is ErrorState }
        assertEquals("密码错误", (old.mStateLiveData.value as ErrorState).message)
        signIn(password = "abc123")
    }

    @Test
    fun changingTheMobileVerifiesTheOldNumberBindsTheNewOneAndSignsOut() {
        signInWithProfile()
        val verify: VerifyMobileActivity = openFromAccount("更换手机号码")
        assertTrue(texts(root(verify)).contains("验证原手机号"))
        assertEquals("13800000001", verify.findViewById<EditText>(R.id.edit_mobile).text.toString())
        tap(root(verify), "获取验证码")
        type(verify, R.id.edit_code, awaitCode("13800000001"))
        tap(root(verify), "下一步")
        val next = started(UpdateMobileActivity::class.java)
        // The verify screen finishes itself once it has started the bind screen.
        assertTrue(verify.isFinishing)

        val update: UpdateMobileActivity = start(next)
        assertTrue(texts(root(update)).contains("绑定新手机号"))
        type(update, R.id.edit_mobile, "13900000009")
        tap(root(update), "获取验证码")
        type(update, R.id.edit_code, awaitCode("13900000009"))
        tap(root(update), "确定")

        awaitToast("手机号换绑成功，请重新登录")
        assertEquals("13900000009", userU1().get("mobile").asString)
        assertFalse(AccountManager.instance().isSigned())
        assertEquals(SignInActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun newPasswordsFollowTheIsPwdRuleAndMobilesNeedElevenDigits() {
        signInWithProfile()
        val password: UpdatePasswordActivity = start(UpdatePasswordActivity::class.java)
        val confirm = viewWithText(root(password), "确定")
        type(password, R.id.edit_code, "12345")
        // Rejected passwords are letters only, digits only, five characters, one with a space, and
        // one with an underscore. Accepted ones are six or more letters and digits mixed.
        for (bad in listOf("abcdef", "123456", "abc12", "abc 123", "abc_123")) {
            type(password, R.id.edit_new_password, bad)
            assertFalse(bad, confirm.isEnabled)
        }
        for (good in listOf("abc123", "A1b2C3d4E5f6G7h8")) {
            type(password, R.id.edit_new_password, good)
            assertTrue(good, confirm.isEnabled)
        }

        val mobile: UpdateMobileActivity = start(UpdateMobileActivity::class.java)
        val bind = viewWithText(root(mobile), "确定")
        // Ten digits keep the confirm button disabled, and asking for a code only shows a toast.
        type(mobile, R.id.edit_mobile, "1390000000")
        type(mobile, R.id.edit_code, "12345")
        assertFalse(bind.isEnabled)
        tap(root(mobile), "获取验证码")
        assertEquals("请输入完整的手机号码", ShadowToast.getTextOfLatestToast())
        // Idling first flushes any queued request, so the null check proves no code was sent.
        idle()
        assertNull(server.lastCode("1390000000"))
        type(mobile, R.id.edit_mobile, "13900000009")
        assertTrue(bind.isEnabled)
    }

    @Test
    fun errorAnswersToastTheServersMessageAndA401SignsOutToSignIn() {
        signInWithProfile()
        val screen: UpdateMobileActivity = start(UpdateMobileActivity::class.java)
        type(screen, R.id.edit_mobile, "13800000002")
        tap(root(screen), "获取验证码")
        // The server refuses this number with a message, which is toasted as-is; the session stays
        // signed in.
        awaitToast("该手机号已绑定其他账号")
        assertTrue(AccountManager.instance().isSigned())

        // With the tokens cleared, the next request is unauthorised. The app must then sign out
        // and start SignInActivity.
        synchronized(server.store()) { server.store().tokens.clear() } // the session ends on the server
        type(screen, R.id.edit_mobile, "13900000009")
        type(screen, R.id.edit_code, "12345")
        tap(root(screen), "确定")
        waitUntil("signed out") { !AccountManager.instance().isSigned() }
        val intent = nextStarted()!!
        assertEquals(SignInActivity::class.java.name, intent.component!!.className)
        // The sign-in screen is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
