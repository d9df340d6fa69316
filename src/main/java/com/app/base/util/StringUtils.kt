package com.app.base.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * String helpers: date formatting, partial colouring, resource strings.
 */
object StringUtils {

    /** Formats a millisecond timestamp with pattern, e.g. "yyyy-MM-dd", "yyyy年MM月". */
    @JvmStatic
    fun conversionTime(time: Long, pattern: String): String {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. The default time
        // zone and locale apply.
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }

    /** text with the characters [start, end) in color (indexes are clamped to the text). */
    @JvmStatic
    fun changeColor(text: String, start: Int, end: Int, color: Int): CharSequence {
        val span = SpannableString(text)
        // For "abcdef" with start -2 and end 10, the span covers [0, 6). An end below start gives
        // an empty range and no span.
        val s = start.coerceIn(0, text.length)
        val e = end.coerceIn(s, text.length)
        if (e > s) {
            span.setSpan(ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    /** The string resource resId. */
    @JvmStatic
    fun getString(context: Context, resId: Int): String = context.getString(resId)
}
