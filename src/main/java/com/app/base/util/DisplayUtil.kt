package com.app.base.util

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * dp→px conversion and the window size, from the display metrics.
 */
object DisplayUtil {

    /**
     * Without a context, the system resources' display metrics are used.
     */
    private fun metrics(context: Context?): DisplayMetrics =
        (context?.resources ?: Resources.getSystem()).displayMetrics

    /** dp to px, rounded; a null context uses the system metrics. */
    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int {
        // Adding 0.5 rounds half up for positive values: 10dp at density 2.75 is 27.5 + 0.5,
        // giving 28. Negative values round toward zero instead.
        return (dpValue * metrics(context).density + 0.5f).toInt()
    }

    /** Window width in px. */
    @JvmStatic
    fun getWindowWidth(context: Context?): Int = metrics(context).widthPixels

    /** Window height in px. */
    @JvmStatic
    fun getWindowHeight(context: Context?): Int = metrics(context).heightPixels

    /** The phone's screen width in px (same as getWindowWidth). */
    @JvmStatic
    fun getMobileWidth(context: Context?): Int = getWindowWidth(context)
}
