package com.bridanex.jyly.app

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.app.base.api.Url
import com.app.base.util.SharedPreferencesHelper
import com.bridanex.jyly.app.ui.do_exercises.ui.DoExercisesActivity
import com.bridanex.jyly.app.ui.launch.ui.LaunchActivity
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.data.vm.SignInViewModel
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.time.Duration

/**
 * Base of the app's tests: a fresh stand-in server per test with Url.baseUrl pointed at it, the
 * app's singletons cleared, and helpers to run the main looper and read what a screen shows.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startServer() {
        server = StubServer.start(0)
        Url.baseUrl = server.baseUrl()
        // Singletons outlive a test in Robolectric's class loader: start each test signed out.
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets time pass on the main looper (timers, delayed posts). */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until cond holds; requests to the server answer on other threads. */
    fun waitUntil(what: String, millis: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (true) {
            idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Starts an activity with the intent the app built, as Android would. */
    fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val clazz = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(clazz, intent).setup().get()
    }

    fun <T : Activity> start(clazz: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(app, clazz)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return start(intent)
    }

    /** A later launch: LaunchActivity initialises the app (theme, push, handlers) as on a phone. */
    fun boot(): LaunchActivity {
        SharedPreferencesHelper.setParam("is_first", false)
        return Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
    }

    /** Booted and signed in as one of the seed's users, through the app's own sign-in call. */
    fun signIn(mobile: String = "13800000001", company: String = "c1", password: String = "123456") {
        boot()
        SignInViewModel().getAuthToken(company, mobile, password)
        waitUntil("sign-in") { AccountManager.instance().isSigned() }
    }

    /** The exercise page the app has just started, once its questions are in. */
    fun openedExercises(): DoExercisesActivity {
        var intent: Intent? = null
        waitUntil("questions") { intent = nextStarted(); intent?.component?.className == DoExercisesActivity::class.java.name }
        val ex: DoExercisesActivity = start(intent!!)
        advance(500)
        return ex
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** Every visible text under a view, in order. */
    fun texts(view: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** The shown view whose text is exactly [text]. */
    fun viewWithText(root: View, text: String): View =
        find(root) { it is TextView && it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no view shows \"$text\" in ${texts(root)}")

    /** Taps the text as a finger would: the nearest clickable view holding it gets the click. */
    fun tap(root: View, text: String) {
        var v: View = viewWithText(root, text)
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    fun find(root: View, test: (View) -> Boolean): View? {
        if (test(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), test)?.let { return it }
        return null
    }
}
