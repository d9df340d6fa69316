package com.bridanex.jyly.app.tools.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.app.base.BaseApplication

/**
 * Wraps JPushInterface: starts the push service, binds the signed-in user's alias and tags, and
 * clears them on sign-out. One instance, created with the application context by the first
 * getInstance(context) call.
 */
class JPushHelper private constructor(private val context: Context) {

    /**
     * Each alias/tag call carries its own sequence number, as JPush reports results per sequence.
     */
    private var sequence = 0

    /**
     * Debug logging is switched off before init, so the setting is in place when the push service
     * starts.
     */
    fun initJpush() {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(context)
    }

    /**
     * Binds alias (the user's uuid) and replaces the tags; an empty tag set leaves tags untouched.
     */
    fun setAlias(alias: String, tags: Set<String>) {
        // The alias and the tags each take their own sequence number, so each result can be
        // matched to its call. For example, from 4 the alias gets 5 and the tags get 6.
        JPushInterface.setAlias(context, ++sequence, alias)
        if (tags.isNotEmpty()) {
            JPushInterface.setTags(context, ++sequence, tags)
        }
    }

    /**
     * Removes the alias and all tags, so a signed-out device gets no user pushes.
     */
    fun clearJpush() {
        JPushInterface.deleteAlias(context, ++sequence)
        JPushInterface.cleanTags(context, ++sequence)
    }

    companion object {
        private var instance: JPushHelper? = null

        @JvmStatic
        fun getInstance(context: Context): JPushHelper {
            if (instance == null) {
                // The application context is kept, not the caller's Activity, so the singleton
                // never holds a screen. The caller's context is used when it has no application
                // context.
                instance = JPushHelper(context.applicationContext ?: context)
            }
            return instance!!
        }

        /**
         * The instance made by getInstance(context); before that, one bound to the application.
         */
        @JvmStatic
        fun getInstance(): JPushHelper = getInstance(BaseApplication.context)
    }
}
