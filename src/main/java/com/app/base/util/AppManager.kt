package com.app.base.util

import android.app.Activity
import android.os.SystemClock
import android.widget.Toast

/**
 * The app's activity stack, oldest first. BaseApplication adds each activity when it is created
 * and removes it when it is destroyed; the top (last) one is the current activity.
 */
class AppManager private constructor() {

    companion object {
        /**
         * Created eagerly when the class loads, so the process holds one activity stack.
         */
        private val instance = AppManager()

        /** Time window for the second back press of doubleClickExit, in ms. */
        private const val EXIT_INTERVAL = 2000L

        @JvmStatic
        fun getAppManager(): AppManager = instance
    }

    private val activityStack = ArrayList<Activity>()

    /** uptime of the first back press of doubleClickExit; 0 when none is pending */
    private var exitPressTime = 0L

    fun addActivity(activity: Activity) {
        // Every access to activityStack holds its lock. Readers get a copy, so finishing can
        // iterate while callbacks change the list.
        synchronized(activityStack) {
            // Removing first means an activity added twice appears once, at the top.
            activityStack.remove(activity)
            activityStack.add(activity)
        }
    }

    fun removeActivity(activity: Activity) {
        synchronized(activityStack) {
            activityStack.remove(activity)
        }
    }

    /** The live activities, oldest first (a copy). */
    fun activities(): List<Activity> = synchronized(activityStack) { ArrayList(activityStack) }

    /** The current (most recently created, still alive) activity, or null when there is none. */
    fun currentActivity(): Activity? = synchronized(activityStack) { activityStack.lastOrNull() }

    /** Finishes the current activity. */
    fun finishActivity() {
        currentActivity()?.let { finishActivity(it) }
    }

    /** Finishes the given activity and takes it off the stack. */
    fun finishActivity(activity: Activity) {
        removeActivity(activity)
        // The activity is taken off the stack at once rather than in onActivityDestroyed, whose
        // later removeActivity then does nothing. An activity already finishing is not finished
        // again.
        if (!activity.isFinishing) activity.finish()
    }

    /** Finishes every activity of the given class. */
    fun finishActivity(cls: Class<*>) {
        // Iterates a copy because finishActivity changes the stack. The class match is exact, so
        // subclasses of cls stay open.
        activities().filter { it.javaClass == cls }.forEach { finishActivity(it) }
    }

    /** Finishes every activity except the current one. */
    fun finishOtherActivity() {
        val current = currentActivity() ?: return
        activities().filter { it !== current }.forEach { finishActivity(it) }
    }

    /** Finishes every activity. */
    fun finishAllActivity() {
        activities().forEach { finishActivity(it) }
    }

    /**
     * "Press back again to exit": the first press shows a toast, a second press within 2 s
     * finishes all activities.
     */
    fun doubleClickExit(activity: Activity) {
        val now = SystemClock.uptimeMillis()
        // A second press within 2000 ms exits. For example, a first press at 10000 and a second at
        // 11500 exit; a second at 12500 counts as a new first press. The pending time is shared by
        // all activities.
        if (exitPressTime != 0L && now - exitPressTime <= EXIT_INTERVAL) {
            exitPressTime = 0L
            finishAllActivity()
            // The activity may already be finishing if it was on the stack.
            if (!activity.isFinishing) activity.finish()
        } else {
            exitPressTime = now
            Toast.makeText(activity.applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
        }
    }
}
