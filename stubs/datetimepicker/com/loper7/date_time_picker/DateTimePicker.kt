// Stand-in for loper7's DateTimePicker 0.1.0: a row of NumberPickers (year, month, day, hour, minute)
// for the display types asked for, kept within an optional max time.
package com.loper7.date_time_picker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import java.util.Calendar

class DateTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    companion object {
        const val YEAR = 0
        const val MONTH = 1
        const val DAY = 2
        const val HOUR = 3
        const val MIN = 4

        private val LABELS = arrayOf("年", "月", "日", "时", "分")
        private const val MIN_YEAR = 1900
    }

    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE)
    private val pickers = Array(5) { NumberPicker(context) }
    private val labels = Array(5) { TextView(context) }
    private var displayTypes = intArrayOf(YEAR, MONTH, DAY, HOUR, MIN)
    private var maxMillis = 0L
    private var changeListener: ((Long) -> Unit)? = null

    /** The chosen time; fields that are not displayed keep the value of the starting time. */
    val calendar: Calendar = Calendar.getInstance()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        for (i in 0 until 5) {
            pickers[i].descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            pickers[i].setOnValueChangedListener { _, _, _ -> onPickerChanged() }
            labels[i].text = LABELS[i]
            labels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            labels[i].setTextColor(Color.parseColor("#333333"))
            addView(pickers[i], LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(labels[i], LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        refresh()
    }

    fun setDisplayType(types: IntArray) {
        if (types.isNotEmpty()) displayTypes = types
        refresh()
    }

    /** 0 means no limit. */
    fun setMaxMillisecond(millis: Long) {
        maxMillis = millis
        clampToMax()
        refresh()
    }

    fun setDefaultMillisecond(millis: Long) {
        calendar.timeInMillis = millis
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        clampToMax()
        refresh()
    }

    fun getMillisecond(): Long = calendar.timeInMillis

    fun setOnDateTimeChangedListener(listener: ((Long) -> Unit)?) {
        changeListener = listener
    }

    private fun onPickerChanged() {
        val year = pickers[YEAR].value
        val month = pickers[MONTH].value - 1
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, minOf(pickers[DAY].value, maxDay))
        calendar.set(Calendar.HOUR_OF_DAY, pickers[HOUR].value)
        calendar.set(Calendar.MINUTE, pickers[MIN].value)
        clampToMax()
        refresh()
        changeListener?.invoke(calendar.timeInMillis)
    }

    private fun clampToMax() {
        if (maxMillis > 0 && calendar.timeInMillis > maxMillis) {
            calendar.timeInMillis = maxMillis
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        }
    }

    /** Sets each picker's range from the current value and the max time, then its value. */
    private fun refresh() {
        val max = if (maxMillis > 0) Calendar.getInstance().apply { timeInMillis = maxMillis } else null
        var atMax = max != null
        for (i in 0 until 5) {
            val value = calendar.get(fields[i]) + if (i == MONTH) 1 else 0
            val low = when (i) {
                YEAR -> MIN_YEAR
                MONTH, DAY -> 1
                else -> 0
            }
            var high = when (i) {
                YEAR -> maxOf(calendar.get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR)) + 50
                MONTH -> 12
                DAY -> calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                HOUR -> 23
                else -> 59
            }
            // Each field is capped by the max time only while the larger fields equal it.
            if (atMax && max != null) {
                val maxValue = max.get(fields[i]) + if (i == MONTH) 1 else 0
                high = minOf(high, maxValue)
                atMax = value == maxValue
            }
            val picker = pickers[i]
            picker.minValue = low
            picker.maxValue = maxOf(low, high)
            picker.value = value.coerceIn(picker.minValue, picker.maxValue)
            picker.wrapSelectorWheel = false
            picker.visibility = if (i in displayTypes) VISIBLE else GONE
            labels[i].visibility = if (i in displayTypes) VISIBLE else GONE
        }
    }
}
