package com.app.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.app.base.util.AppManager

/**
 * Base of the app's Application: keeps the application context for the whole process, feeds
 * AppManager's activity stack, and runs the subclass's start-up work.
 */
abstract class BaseApplication : Application() {

    companion object {
        /** The application context, set in onCreate. */
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Set first in onCreate so initInSync, initInAsync and the activity callbacks can read it.
        // If applicationContext is null, the Application itself is used.
        context = applicationContext ?: this

        // Every activity of the process is put on AppManager's stack when created and taken off
        // when destroyed, so AppManager can finish them without the activities' own help.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppManager.getAppManager().addActivity(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                AppManager.getAppManager().removeActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })

        // Runs after the callbacks are registered, so an activity started from here still lands on
        // AppManager's stack.
        initInSync()

        // onCreate does not wait for this thread, so its work may still be running when the first
        // activity opens. Code here must not touch views.
        Thread({ initInAsync() }, "app-init-async").start()
    }

    /**
     * Start-up work that must be done before the first screen: runs on the main thread in onCreate.
     */
    open fun initInSync() {}

    /**
     * Start-up work that may finish later: runs once on a background thread started by onCreate.
     */
    open fun initInAsync() {}
}
