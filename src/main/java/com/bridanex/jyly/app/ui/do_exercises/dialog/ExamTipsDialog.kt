/*
 * Shows a centered confirmation popup during an exam with a remaining-time countdown, answered
 * progress as both a count and a circular percentage, a tips line and two buttons. The time and
 * progress values come from the constructor, and the tips and button labels come from chaining
 * setters. onCreate reads all of them once, themes every view from ThemeModel's exercise colors
 * and wires the buttons. Each button notifies the matching OnClickListener method and then
 * dismisses the popup.
 */
package com.bridanex.jyly.app.ui.do_exercises.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeModel
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.widget.CircleProgressView
import com.bridanex.jyly.app.widget.TimeRunTextView
import com.lxj.xpopup.core.CenterPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim

/**
 * remainTime, progress and total are read only in onCreate, so changing them after the popup is
 * created does not update the views.
 */
class ExamTipsDialog(
    context: Context,
    var remainTime: Long,
    var progress:Int,
    var total:Int
) : CenterPopupView(context) {

    private var onClickListener: OnClickListener? = null
    /**
     * Tips and button labels default to empty strings, so any left unset show blank text.
     */
    private var tips: String = ""

    private var negativeText: String = ""
    private var positiveText: String = ""

    override fun onCreate() {
        super.onCreate()
        findViewById<CircleProgressView>(R.id.circleProgress).setFirstProgressColor(ThemeModel.instance().exerciseColors.primary)
        findViewById<CircleProgressView>(R.id.circleProgress).setFirstProgressWidth(11f)
        findViewById<CircleProgressView>(R.id.circleProgress).setShadowWidth(3f)
        findViewById<CircleProgressView>(R.id.circleProgress).setMaxProgressWidth(11f)
        findViewById<CircleProgressView>(R.id.circleProgress).setMaxProgressColor(ThemeModel.instance().exerciseColors.commonF6)
        findViewById<TextView>(R.id.tv_progress_label).setTextColor(ThemeModel.instance().exerciseColors.common666)
        findViewById<TextView>(R.id.tv_progress_value).setTextColor(ThemeModel.instance().exerciseColors.common333)
        findViewById<TimeRunTextView>(R.id.tv_has_time).setTextColor(ThemeModel.instance().exerciseColors.common666)
        findViewById<TextView>(R.id.tv_tips).setTextColor(ThemeModel.instance().exerciseColors.common999)
        findViewById<TextView>(R.id.btn_cancel).setTextColor(ThemeModel.instance().exerciseColors.common666)
        findViewById<TextView>(R.id.btn_confirm).setTextColor(ThemeModel.instance().exerciseColors.primary)
        findViewById<View>(R.id.line_button_border1).setBackgroundColor(ThemeModel.instance().exerciseColors.optionBorder)
        findViewById<View>(R.id.line_button_border2).setBackgroundColor(ThemeModel.instance().exerciseColors.optionBorder)
        findViewById<LinearLayout>(R.id.linear_parent).background = ThemeShapeUtils.getRound(
            context, 10, ThemeModel.instance().exerciseColors.background)
        findViewById<TimeRunTextView>(R.id.tv_has_time).countdown(remainTime + 1000, "hms", "剩余时间  ")
        // Shown as a fraction, e.g. progress 12 and total 50 give 12/50.
        findViewById<TextView>(R.id.tv_progress_value).text = "$progress/$total"
        findViewById<TextView>(R.id.tv_tips).text = tips
        findViewById<TextView>(R.id.btn_cancel).text = negativeText
        findViewById<TextView>(R.id.btn_confirm).text = positiveText

        // Converting to Double avoids integer division, which would give 0 whenever progress <
        // total; 12 / 50.0 * 100 = 24.0, shown as 24. With total 0 the division does not throw:
        // 0/0 gives NaN, which toInt turns into 0, and a positive progress gives Infinity, which
        // toInt turns into Int.MAX_VALUE.
        var progressValue = (progress.toDouble() / total * 100).toInt()
        findViewById<CircleProgressView>(R.id.circleProgress).setFirstProgress(progressValue)

        // Both buttons close the popup after notifying the listener; with no listener set they
        // only close it.
        findViewById<TextView>(R.id.btn_cancel).clickWithAnim {
            onClickListener?.onClickNegative()
            dismiss()
        }
        findViewById<TextView>(R.id.btn_confirm).clickWithAnim {
            onClickListener?.onClickPositive()
            dismiss()
        }
    }

    /**
     * Same width rule as ExamTimeOverDialog: window width minus 100dp.
     */
    override fun getPopupWidth() = DisplayUtil.getWindowWidth(context) - DisplayUtil.dip2px(context, 100f)

    override fun getBackground(): Drawable {
        return ThemeShapeUtils.getRound(context, 10, ThemeModel.instance().exerciseColors.commonWhite)
    }

    fun setOnClickListener(listener: OnClickListener): ExamTipsDialog {
        this.onClickListener = listener
        return this
    }

    fun setTips(tips: String): ExamTipsDialog {
        this.tips = tips
        return this
    }

    fun setNegativeText(negativeText: String): ExamTipsDialog {
        this.negativeText = negativeText
        return this
    }

    fun setPositiveText(positiveText: String): ExamTipsDialog {
        this.positiveText = positiveText
        return this
    }

    override fun getImplLayoutId() = R.layout.dialog_exam_up_tips

    /**
     * Both callbacks must be implemented, even by a caller that only reacts to one button.
     */
    interface OnClickListener {
        fun onClickNegative()
        fun onClickPositive()
    }
}
