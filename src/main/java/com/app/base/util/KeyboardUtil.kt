package com.app.base.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Soft keyboard helpers.
 */
object KeyboardUtil {

    /** Hides the soft keyboard of the activity's focused view (or its window). */
    @JvmStatic
    fun closeKeyboard(activity: Activity?) {
        if (activity == null) return
        // Without a focused view, the decor view's token is used. It belongs to the same window,
        // so hiding still works.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // Flags 0 hide the keyboard even if it was shown explicitly.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }
}
