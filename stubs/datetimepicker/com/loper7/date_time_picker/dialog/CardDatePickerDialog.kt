// Stand-in for loper7's CardDatePickerDialog (DateTimePicker 0.1.0): a dialog with a title, a
// DateTimePicker limited by the max time, and cancel/confirm buttons; confirm reports the millis.
package com.loper7.date_time_picker.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.loper7.date_time_picker.DateTimePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CardDatePickerDialog(context: Context, private val builder: Builder) : Dialog(context) {

    companion object {
        /** Background model: a white card with rounded corners. */
        const val CARD = 0

        @JvmStatic
        fun builder(context: Context): Builder = Builder(context)
    }

    interface OnChooseListener {
        fun onChoose(millisecond: Long)
    }

    /**
     * The stand-in's dialog is always the card (CARD) with the unit labels and the chosen date shown
     * above the pickers, and has no "回到今日" button (every caller asks for exactly that):
     * setBackGroundModel, showBackNow, showDateLabel and showFocusDateInfo only return the builder.
     */
    class Builder(private val context: Context) {
        internal var title: String? = null
        internal var displayTypes: IntArray = intArrayOf(
            DateTimePicker.YEAR, DateTimePicker.MONTH, DateTimePicker.DAY, DateTimePicker.HOUR, DateTimePicker.MIN
        )
        internal var maxTime = 0L
        internal var themeColor = Color.parseColor("#0286FF")
        internal var onChoose: OnChooseListener? = null

        fun setTitle(value: String) = apply { title = value }

        fun setDisplayType(vararg types: Int) = apply { if (types.isNotEmpty()) displayTypes = types }

        fun setBackGroundModel(model: Int) = this

        fun showBackNow(show: Boolean) = this

        /** Latest time that can be chosen, in millis; 0 means no limit. */
        fun setMaxTime(millis: Long) = apply { maxTime = millis }

        fun setThemeColor(color: Int) = apply { themeColor = color }

        fun showDateLabel(show: Boolean) = this

        fun showFocusDateInfo(show: Boolean) = this

        fun setOnChoose(listener: OnChooseListener) = apply { onChoose = listener }

        fun build(): CardDatePickerDialog = CardDatePickerDialog(context, this)
    }

    lateinit var picker: DateTimePicker
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pad = dp(16)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dp(12).toFloat()
        }

        val titleView = TextView(context)
        titleView.text = builder.title ?: ""
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        titleView.setTextColor(Color.parseColor("#333333"))
        titleView.gravity = Gravity.CENTER
        root.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val infoView = TextView(context)
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        infoView.setTextColor(builder.themeColor)
        infoView.gravity = Gravity.CENTER
        root.addView(infoView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        picker = DateTimePicker(context)
        picker.setDisplayType(builder.displayTypes)
        picker.setMaxMillisecond(builder.maxTime)
        picker.setDefaultMillisecond(System.currentTimeMillis())
        val showInfo: (Long) -> Unit = { infoView.text = describe(it) }
        picker.setOnDateTimeChangedListener(showInfo)
        showInfo(picker.getMillisecond())
        root.addView(picker, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        buttons.addView(button("取消", Color.parseColor("#999999")) { dismiss() },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(button("确定", builder.themeColor) {
            dismiss()
            builder.onChoose?.onChoose(picker.getMillisecond())
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

    private fun describe(millis: Long): String {
        val types = builder.displayTypes
        val pattern = StringBuilder()
        if (DateTimePicker.YEAR in types) pattern.append("yyyy年")
        if (DateTimePicker.MONTH in types) pattern.append("MM月")
        if (DateTimePicker.DAY in types) pattern.append("dd日")
        if (DateTimePicker.HOUR in types) pattern.append(" HH时")
        if (DateTimePicker.MIN in types) pattern.append("mm分")
        var text = SimpleDateFormat(pattern.toString().trim(), Locale.CHINA).format(millis)
        if (DateTimePicker.DAY in types) {
            val week = arrayOf("日", "一", "二", "三", "四", "五", "六")
            val cal = Calendar.getInstance().apply { timeInMillis = millis }
            text += "  星期" + week[cal.get(Calendar.DAY_OF_WEEK) - 1]
        }
        return text
    }

    private fun button(text: String, color: Int, onClick: () -> Unit): TextView {
        val view = TextView(context)
        view.text = text
        view.gravity = Gravity.CENTER
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        view.setTextColor(color)
        view.setPadding(0, dp(12), 0, dp(12))
        view.setOnClickListener { onClick() }
        return view
    }

    private fun dp(value: Int): Int =
        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics))
}
