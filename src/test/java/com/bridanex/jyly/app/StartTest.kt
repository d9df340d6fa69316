package com.bridanex.jyly.app

import com.app.base.util.SharedPreferencesHelper
import com.bridanex.jyly.app.ui.guide.ui.GuideActivity
import com.bridanex.jyly.app.ui.launch.ui.LaunchActivity
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.sign_in.ui.SignInActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {

    @Test
    fun firstRunShowsThePrivacyDialogAndAgreeingOpensTheGuide() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        val root = dialog.window!!.decorView
        assertTrue(texts(root).contains("用户协议与隐私政策"))

        tap(root, "同意")

        assertFalse(dialog.isShowing)
        assertEquals(GuideActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(false, SharedPreferencesHelper.getParam("is_first", true))
        assertFalse(launch.isFinishing)
    }

    @Test
    fun laterRunWithNoTokenOpensSignInAfterTheSplash() {
        val launch = boot()
        advance(1000)
        assertEquals(null, nextStarted())
        advance(1500)
        assertEquals(SignInActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(launch.isFinishing)
    }

    @Test
    fun laterRunWithATokenOpensMainWhoseFourTabsOpen() {
        signIn()
        val launch = boot()
        advance(2500)
        val intent = generateSequence { nextStarted() }.last()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(launch.isFinishing)

        val main: MainActivity = start(intent)
        val titles = listOf("首页", "任务大厅", "考试中心", "个人中心")
        titles.forEach { assertTrue(texts(main.controlGroup).contains(it)) }
        for (i in titles.indices) {
            tap(main.controlGroup, titles[i])
            assertEquals(i, main.viewPager.currentItem)
        }
    }
}
