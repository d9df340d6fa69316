/*
 * Shows a centered popup telling the user the exam time ran out, themed from ThemeModel's exercise
 * colors. onCreate reads tips and onClickListener when the popup is created, so the chaining
 * setters must be called before it is shown. Pressing confirm notifies the listener's
 * onClickPositive and then dismisses the popup.
 */
package com.bridanex.jyly.app.ui.do_exercises.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import android.widget.TextView
import com.allen.library.SuperButton
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeModel
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.lxj.xpopup.core.CenterPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim

/**
 * 考试时间结束提示弹窗，点击确定回调 onClickPositive 并关闭弹窗
 */
class ExamTimeOverDialog(context: Context) : CenterPopupView(context) {

    /**
     * Optional; when null the confirm button only dismisses the popup.
     */
    private var onClickListener: OnClickListener? = null
    /**
     * Has a default text; onCreate puts it on tv_tips, so setTips must be called before showing.
     */
    private var tips: String = "系统已为你自动交卷"

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_title).setTextColor(ThemeModel.instance().exerciseColors.common333)
        findViewById<TextView>(R.id.tv_tips).setTextColor(ThemeModel.instance().exerciseColors.common999)
        findViewById<TextView>(R.id.tv_tips).text = tips
        findViewById<SuperButton>(R.id.btn_confirm).setShapeStrokeColor(ThemeModel.instance().exerciseColors.primary).setUseShape()
        findViewById<SuperButton>(R.id.btn_confirm).setTextColor(ThemeModel.instance().exerciseColors.primary)
        findViewById<LinearLayout>(R.id.linear_parent).background = ThemeShapeUtils.getRound(
            context, 10, ThemeModel.instance().exerciseColors.background)
        findViewById<SuperButton>(R.id.btn_confirm).clickWithAnim {
            onClickListener?.onClickPositive()
            dismiss()
        }
    }

    /**
     * Width is the window width minus 100dp; e.g. a 1080px window at density 3 gives 1080 - 300 =
     * 780px.
     */
    override fun getPopupWidth() = DisplayUtil.getWindowWidth(context) - DisplayUtil.dip2px(context, 100f)

    /**
     * The popup background uses commonWhite, while linear_parent itself gets
     * exerciseColors.background in onCreate.
     */
    override fun getBackground(): Drawable {
        return ThemeShapeUtils.getRound(context, 10, ThemeModel.instance().exerciseColors.commonWhite)
    }

    fun setOnClickListener(listener: OnClickListener): ExamTimeOverDialog {
        this.onClickListener = listener
        return this
    }

    /**
     * Only affects the popup if called before onCreate copies tips into tv_tips.
     */
    fun setTips(tips: String): ExamTimeOverDialog {
        this.tips = tips
        return this
    }

    override fun getImplLayoutId() = R.layout.dialog_exam_time_over_tips

    interface OnClickListener {
        fun onClickPositive()
    }
}
