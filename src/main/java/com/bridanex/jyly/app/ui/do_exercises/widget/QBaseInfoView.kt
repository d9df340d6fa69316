/*
 * Fills the exercise header with a title, the question's type name and a progress count, and
 * colours these from ThemeModel's exercise colours; initView, bindListener and doBusiness do
 * nothing here.
 */
package com.bridanex.jyly.app.ui.do_exercises.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.app.base.util.StringUtils
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeModel
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion

class QBaseInfoView:QWidget{

    constructor(context: Context): super(context)

    constructor(context: Context, attributeSet: AttributeSet): super(context,attributeSet)

    override fun bindListener() {
    }

    override fun initView() {
    }

    override fun doBusiness() {
    }

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_base_info
    }

    override fun loadTheme() {
        findViewById<LinearLayout>(R.id.linear_parent).setBackgroundColor(ThemeModel.instance().exerciseColors.commonF6)
        findViewById<TextView>(R.id.tv_base_title).setTextColor(ThemeModel.instance().exerciseColors.common666)
        findViewById<TextView>(R.id.tv_base_question_type).setTextColor(ThemeModel.instance().exerciseColors.common666)
        findViewById<TextView>(R.id.tv_base_progress).setTextColor(ThemeModel.instance().exerciseColors.common666)
    }
    /**
     * The total is the size of all, whatever its element type, while the current number is
     * question.index used unchanged; for index 12 and 20 items the text is 12/20 and the range
     * passed is 0 to 2, the length of 12.
     */
    fun bindData(title:String,question: TQuestion,all:List<Any>){
        findViewById<TextView>(R.id.tv_base_title).setText(title)
        findViewById<TextView>(R.id.tv_base_question_type).setText(question.typeName)
        val curQuestion = question.index
        val total = all.size
        // the current index part of "index/total" is drawn in the primary colour
        findViewById<TextView>(R.id.tv_base_progress).setText(StringUtils.changeColor("$curQuestion/$total",0,curQuestion.toString().length,ThemeModel.instance().exerciseColors.primary))
    }

}
