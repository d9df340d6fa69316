package com.bridanex.jyly.app

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.robolectric.RuntimeEnvironment
import com.app.base.api.Url
import com.app.base.util.SharedPreferencesHelper
import com.bridanex.jyly.app.ui.account.data.vm.AccountViewModel
import com.bridanex.jyly.app.ui.do_exercises.ui.DoExercisesActivity
import com.bridanex.jyly.app.ui.do_exercises.vm.SubmitHelper
import com.bridanex.jyly.app.ui.exam.ui.ExamCoverActivity
import com.bridanex.jyly.app.ui.launch.ui.LaunchActivity
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.resume.ui.ResumeActivity
import com.bridanex.jyly.app.ui.sign_in.AccountManager
import com.bridanex.jyly.app.ui.sign_in.data.vm.SignInViewModel
import com.dl7.player.media.IjkPlayerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import stubs.server.StubServer
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Base of the app's tests: a fresh stand-in server per test with Url.baseUrl pointed at it, the
 * app's singletons cleared, and helpers to run the main looper and read what a screen shows.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    /**
     * Robolectric creates the manifest's App for each test.
     */
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startServer() {
        server = StubServer.start(0)
        // the COS stand-in's store, served by the server: fresh per test, as the app's own files are
        System.setProperty("stub.cos.dir", Files.createTempDirectory("stub-cos").toString())
        // Set before any screen is built, so every request in the test reaches this server.
        Url.baseUrl = server.baseUrl()
        // Singletons outlive a test in Robolectric's class loader: start each test signed out.
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** The exercise page's submit helper is a singleton that only its page's onDestroy clears. */
    @Before
    fun freshSubmitHelper() = SubmitHelper.instance().stopAuto()

    /** The screens this test started, closed when it ends. */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    /**
     * Closes the test's screens, newest first, as Android does when they close: their view models'
     * scopes and requests are cancelled and their timers stop, so nothing reaches the next test.
     */
    fun closeScreens() {
        screens.asReversed().forEach { it.close() }
        screens.clear()
        // Runs what the closes posted while this test still owns the looper.
        idle()
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    /**
     * Runs only tasks already due on the main looper. Delayed posts need advance.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets time pass on the main looper (timers, delayed posts). */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until cond holds; requests to the server answer on other threads. */
    fun waitUntil(what: String, millis: Long = 8000, cond: () -> Boolean) {
        // Real time bounds the wait, because server answers come on real threads and idle() does
        // not move the looper clock. The default 8000 ms allows about 400 polls of 20 ms.
        val end = System.currentTimeMillis() + millis
        while (true) {
            // Idling before each check applies answers that were posted to the main looper.
            idle()
            if (cond()) return
            // The condition is checked once more after the deadline, so a late answer still
            // counts.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * How many values [data] has been given since it was made (LiveData's own version count): a
     * screen's answers as it applies them, including those applied while its controller set it up.
     */
    fun answers(data: LiveData<*>): Int =
        LiveData::class.java.getDeclaredMethod("getVersion").apply { isAccessible = true }.invoke(data) as Int + 1

    /** The newest activity the app started (taken, so the one before is next), or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Waits until the newest activity the app started is a [clazz] one, and takes its intent. */
    fun started(clazz: Class<out Activity>): Intent {
        // Peeks while waiting, so an intent of another class on top is not consumed.
        waitUntil(clazz.simpleName) { shadowOf(app).peekNextStartedActivity()?.component?.className == clazz.name }
        return nextStarted()!!
    }

    /** An activity of the test's, not yet created; it is closed when the test ends. */
    fun <T : Activity> build(clazz: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(clazz, intent).also { screens.add(it) }

    /** Starts an activity with the intent the app built, as Android would. */
    fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val clazz = Class.forName(intent.component!!.className) as Class<T>
        // setup() takes the activity through create, start, resume and visible.
        return build(clazz, intent).setup().get()
    }

    fun <T : Activity> start(clazz: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(app, clazz)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return start(intent)
    }

    /** A later launch: LaunchActivity initialises the app (theme, push, handlers) as on a phone. */
    fun boot(): LaunchActivity {
        // is_first false makes LaunchActivity route as on a later launch.
        SharedPreferencesHelper.setParam("is_first", false)
        return build(LaunchActivity::class.java).setup().get()
    }

    /**
     * Booted and signed in as one of the seed's users, through the app's own sign-in call. The
     * boot's 2 s splash is then let run out: it routes to MainActivity, and that intent is taken,
     * so nextStarted() sees only what the test makes the app start.
     */
    fun signIn(mobile: String = "13800000001", company: String = "c1", password: String = "123456") {
        boot()
        // Signs in through the app's real view model against the server.
        SignInViewModel().getAuthToken(company, mobile, password)
        waitUntil("sign-in") { AccountManager.instance().isSigned() }
        advance(2000)
        started(MainActivity::class.java)
    }

    /** Marks every unit of a course as learned for a user, as the learning screens would. */
    fun complete(user: String, source: String, units: List<String>, doneAt: Long) = synchronized(server.store()) {
        // Locked because the server's threads read the store. Keys are "$source|unit", e.g.
        // "$source|k1t3".
        units.forEach {
            server.store().per(user).progress["$source|$it"] =
                JsonParser.parseString("{\"learn_time\":5,\"learned\":1,\"done_at\":$doneAt}").asJsonObject
        }
    }

    /**
     * k1t1 to k1t7: seven units.
     */
    val k1Units = (1..7).map { "k1t$it" }

    /** The exercise page the app has just started, once its questions are in. */
    fun openedExercises(): DoExercisesActivity {
        val ex: DoExercisesActivity = start(started(DoExercisesActivity::class.java))
        advance(500)
        return ex
    }

    /** The question an exercise page shows. */
    fun page(ex: DoExercisesActivity): View {
        val pager = ex.findViewById<ViewPager2>(R.id.viewPager)
        // ViewPager2's only child is its internal RecyclerView. The shown question is the holder
        // at currentItem.
        val rv = pager.getChildAt(0) as RecyclerView
        return rv.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
    }

    /** Taps an option of the shown question; a single choice then moves on by itself. */
    fun choose(ex: DoExercisesActivity, option: String) {
        tap(page(ex), option)
        // 700 ms of looper time lets a single choice move on by itself.
        advance(700)
    }

    /** An exam-centre exam's cover, once it shows the exam and its rules. */
    fun openCover(exam: String = "e1"): ExamCoverActivity {
        // Type "4" with an empty source_uuid opens an exam-centre exam.
        val cover = start(ExamCoverActivity::class.java, "uuid" to exam, "type" to "4", "source_uuid" to "")
        // Both the time line and the first rule must show before the cover counts as loaded.
        waitUntil("cover") { texts(cover).any { it.startsWith("考试时间：") } && texts(cover).any { it.startsWith("1. ") } }
        return cover
    }

    /** A new attempt of an exam-centre exam, started from its cover. */
    fun startExam(exam: String = "e1"): DoExercisesActivity {
        tap(openCover(exam).window.decorView, "开始考试")
        return openedExercises()
    }

    /**
     * A finished exam-centre attempt of u1, as the server keeps it after grading; by default u1
     * failed e1 with 40 of 100 (q1 and q3 right) and may resit.
     */
    fun finishedAttempt(exam: String = "e1", status: Int = 6, score: Int = 40, passed: Boolean = false,
                        right: Int = 2, wrong: Int = 3, subjective: Int = 0): JsonObject {
        // started is 600000 ms (10 min) before submitted.
        val now = System.currentTimeMillis()
        // With the defaults, results mark q1 and q3 right and q2, q4 and q5 wrong, matching k_true
        // 2 and k_false 3.
        val a = JsonParser.parseString(
            """{"uuid":"el$exam","user_uuid":"u1","exam_uuid":"$exam","type":"4","source_uuid":"","status":$status,
               "started":${now - 600000},"submitted":$now,"score":$score,"passed":$passed,"k_true":$right,"k_false":$wrong,
               "z_number":$subjective,"answers":{"q1":"B","q2":["A","B"],"q3":"true","q4":["110","120"],"q5":[""]},
               "results":{"q1":1,"q2":0,"q3":1,"q4":0,"q5":0}}"""
        ).asJsonObject
        server.store().attempts.add(a)
        return a
    }

    /**
     * On a learn screen: plays [unit], picks it again and plays it once more, pauses it and lets
     * the progress reporter's minute pass. Returns the progress answers [uploads] then got (a
     * second reporter would answer with the first, so it is given half a second).
     */
    fun replayPausedForAMinute(a: Activity, unit: String, uploads: LiveData<*>): Int {
        val clock = TestScheduler()
        // The computation scheduler becomes a virtual clock, so the reporter's minute passes at
        // once.
        RxJavaHooks.setOnComputationScheduler { clock }
        try {
            tap(a.window.decorView, "开始学习")
            tap(a.window.decorView, unit)
            tap(a.window.decorView, "开始学习")
            a.findViewById<IjkPlayerView>(R.id.player_view).pause()
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            waitUntil("report") { answers(uploads) > 0 }
            // Timing out here is expected when only one report is sent.
            runCatching { waitUntil("a second report", 500) { answers(uploads) > 1 } }
            return answers(uploads)
        } finally {
            // Reset in finally so the virtual clock never reaches other tests, even when a wait
            // fails.
            RxJavaHooks.reset()
        }
    }

    /** Signed in with the profile loaded (as the home screen does), then the resume screen. */
    fun openResume(): ResumeActivity {
        signIn()
        AccountViewModel().userInfo()
        waitUntil("profile") { AccountManager.instance().userInfo() != null }
        val a = start(ResumeActivity::class.java)
        waitUntil("resume") { texts(a).contains("张三") }
        return a
    }

    /** Hands an editor's result back to the resume screen once the editor has finished. */
    fun returnTo(resume: Activity, intent: Intent, editor: Activity) {
        waitUntil("editor finished") { editor.isFinishing }
        // Robolectric matches intent to the request the resume screen started, then delivers the
        // editor's result code and data.
        shadowOf(resume).receiveResult(intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        idle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** Every visible text under a view, in order. */
    fun texts(view: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // isShown is false when the view or any ancestor is hidden, so hidden subtrees are
            // skipped whole.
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

    /** The list row that shows [text]. */
    fun rowOf(root: View, text: String): View {
        var v: View = viewWithText(root, text)
        // The text must sit inside a RecyclerView. Otherwise the climb fails at the top.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Taps the text as a finger would: the nearest clickable view holding it gets the click. */
    fun tap(root: View, text: String) {
        var v: View = viewWithText(root, text)
        // If nothing above is clickable, the topmost view gets the click.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    fun find(root: View, test: (View) -> Boolean): View? {
        // Depth-first, parents before their children. The first match is returned.
        if (test(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), test)?.let { return it }
        return null
    }
}
