package com.app.base.util

import android.util.Log

/**
 * Logging to android.util.Log under one tag.
 */
object Logger {

    private const val TAG = "AppLog"

    @JvmStatic
    fun d(msg: String?) {
        // Log rejects a null message, so null is logged as the text "null".
        Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }
}
