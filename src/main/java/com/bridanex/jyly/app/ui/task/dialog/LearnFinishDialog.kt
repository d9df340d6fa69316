/*
 * Shows a centered popup announcing that a task was completed, styled with ThemeModel's exercise
 * colors. onCreate colors the views, puts the task name into the tips text and labels the confirm
 * button by isEnd. A confirm click passes the task to an optional listener and then dismisses the
 * popup. The listener is set through a chained setter and is only read at click time.
 */
package com.bridanex.jyly.app.ui.task.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import android.widget.TextView
import com.allen.library.SuperButton
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeModel
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.task.data.model.TaskDirectory
import com.lxj.xpopup.core.CenterPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim

class LearnFinishDialog(
    context: Context,
    var task: TaskDirectory,
    var isEnd: Boolean,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_success_tips
    }

    override fun getPopupWidth(): Int {
        // The width is the window width minus 100dp: on a 1080px window at density 3, that is 1080
        // - 300 = 780px, leaving 50dp on each side.
        return DisplayUtil.getWindowWidth(context) - DisplayUtil.dip2px(context, 100f)
    }

    override fun getBackground(): Drawable {
        return ThemeShapeUtils.getRound(
            context,
            10,
            ThemeModel.instance().exerciseColors.commonWhite
        )
    }

    override fun onCreate() {
        super.onCreate()
        this.findViewById<TextView>(R.id.tv_title)
            .setTextColor(ThemeModel.instance().exerciseColors.common333)
        this.findViewById<TextView>(R.id.tv_tips)
            .setTextColor(ThemeModel.instance().exerciseColors.common999)

        this.findViewById<SuperButton>(R.id.btn_confirm).setShapeStrokeColor(ThemeModel.instance().exerciseColors.primary).setUseShape();
        this.findViewById<SuperButton>(R.id.btn_confirm)
            .setTextColor(ThemeModel.instance().exerciseColors.primary);

        // The inner layout gets the theme background color with the same 10 radius, drawn over the
        // popup's commonWhite rounded background.
        this.findViewById<LinearLayout>(R.id.linear_parent)
            .background = ThemeShapeUtils.getRound(
            context,
            10,
            ThemeModel.instance().exerciseColors.background
        );

        this.findViewById<TextView>(R.id.tv_title).text = "学习完成";
        this.findViewById<TextView>(R.id.tv_tips).text = "恭喜完成“${task.name}”课程";
        // Both labels lead to the same click handling, so the caller's listener decides between
        // closing and starting the next task.
        this.findViewById<SuperButton>(R.id.btn_confirm).text = if (isEnd) "关闭弹窗" else "下一任务";

        this.findViewById<SuperButton>(R.id.btn_confirm).clickWithAnim {
            // The listener runs before dismiss. With no listener set, the click only closes the
            // popup.
            onClickListener?.onClickPositive(task)
            dismiss()
        }

    }

    private var onClickListener: OnClickListener? = null;

    /**
     * The method returns this so it can be chained before showing the popup.
     */
    fun setOnClickListener(listener: OnClickListener): LearnFinishDialog {
        this.onClickListener = listener;
        return this;
    }


    /**
     * The single callback receives the same TaskDirectory the dialog was built with.
     */
    interface OnClickListener {
        fun onClickPositive(task: TaskDirectory);
    }

}
