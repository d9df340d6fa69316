/*
 * Shows the result summary of an answered question: the user's answer set against the correct one
 * for some kinds, or a titled reference answer for others. loadTheme applies theme colors to the
 * panel and its labels, and bindData fills in the texts. Which block is visible follows the
 * question's type, while which texts are filled follows typeValue, so the two must agree for the
 * visible block to show content.
 */
package com.bridanex.jyly.app.ui.do_exercises.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log

import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.ThemeModel
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion
import kotlinx.android.synthetic.main.view_do_exercise_statistics.view.*

class QStatisticsView : QWidget {

    constructor(context: Context, ) : super(context)

    constructor(context: Context,  attributeSet: AttributeSet,) : super(context,attributeSet)

    override fun initView() {


    }

    override fun loadTheme() {

        relative_parent.background = ThemeShapeUtils.getRound(context, 5, ThemeModel.instance().exerciseColors.commonF6)
        tv_reference_answer.setTextColor(ThemeModel.instance().exerciseColors.common333)
        tv_title.setTextColor(ThemeModel.instance().exerciseColors.common666)
        tv_answer_label.setTextColor(ThemeModel.instance().exerciseColors.common999)
        tv_answer_label1.setTextColor(ThemeModel.instance().exerciseColors.common999)
        tv_right_answer.setTextColor(ThemeModel.instance().exerciseColors.right)

    }

    override fun bindLayout(): Int {

        return R.layout.view_do_exercise_statistics

    }

    override fun doBusiness() {

    }

    override fun bindListener() {

    }


    fun bindData(question: TQuestion?) {

        // A null question leaves the view exactly as it was.
        if (question == null) return

        // Only single and multiple choice show the user-versus-right answer row, and every other
        // type shows the title and reference text instead.
        if (question.type == TQuestion.QuestionType.single || question.type == TQuestion.QuestionType.multiple) {

            gone(tv_title)

            gone(tv_reference_answer)

            visible(linear_answer)

        } else {

            visible(tv_title)

            gone(linear_answer)

            visible(tv_reference_answer)

        }

        Log.e("ok", "  content = " + question.content)

        // A typeValue outside the listed cases changes only visibility, so texts from an earlier
        // bind stay in place.
        when (question.typeValue) {

            "3" -> {

                //判断题

                var userAnswer = ""


                // The user's answer is the content of each checked option, joined with no
                // separator.
                for (mark in question.getCheckOption()) {

                    val option = question.getOption4realMark(mark)

                    userAnswer += option?.content
                }

                // When nothing is checked, a non-empty content stands in for the answer: exactly
                // "true" shows 对, and any other value shows 错.
                if (TextUtils.isEmpty(userAnswer) && !TextUtils.isEmpty(question.content)) {

                    userAnswer = if (question.content.equals("true")) "对" else "错"
                }

                // An empty answer is shown as 未做.
                tv_user_answer.text = if (TextUtils.isEmpty(userAnswer)) "未做" else userAnswer

                var rightAnswer = ""

                for (rightMark in question.rightOptionMark) {

                    val rightOption = question.getOption4realMark(rightMark)

                    rightAnswer += rightOption?.content
                }

                tv_right_answer.text = rightAnswer

                // The color comes from isRight(), not from comparing the two displayed strings.
                if (question.isRight()) {

                    tv_user_answer.setTextColor(ThemeModel.instance().exerciseColors.right)

                } else {

                    tv_user_answer.setTextColor(ThemeModel.instance().exerciseColors.error)
                }

            }

            "4" -> {

                //填空题

                tv_title.text = "正确答案"

                var referenceAnswer = ""

                var index = 0

                // Each right answer becomes its own numbered line, so ["a", "b"] gives
                // "填空1：a\n填空2：b\n", which ends with a newline.
                for (answer in question.rightOptionMark) {

                    referenceAnswer += "填空" + (index + 1) + "：" + answer + "\n"


                    index++
                }

                tv_reference_answer.text = referenceAnswer

            }

            "5", "6" -> {

                //问答题

                tv_title.text = "参考答案"

                var referenceAnswer = ""

                var index = 0

                // Several answers are numbered the same way as fill-in answers, while a single
                // answer is shown bare, and an empty list leaves the text empty.
                if (question.rightOptionMark.size > 1) {

                    for (answer in question.rightOptionMark) {

                        referenceAnswer += "填空" + (index + 1) + "：" + answer + "\n"


                        index++
                    }

                } else {

                    for (answer in question.rightOptionMark) {

                        referenceAnswer += answer
                    }
                }

                tv_reference_answer.text = referenceAnswer

            }

            "1", "2" -> {

                //单选题、多选题

                var userAnswer = ""

                // Marks are joined directly, so checked A and C show as "AC", and the right marks
                // below are joined the same way.
                for (mark in question.getCheckOption()) {

                    userAnswer += mark
                }

                if (TextUtils.isEmpty(userAnswer) && !TextUtils.isEmpty(question.content)) {

                    // The check above guarantees that content is non-empty here, so the assertion
                    // holds.
                    userAnswer = question.content!!
                }


                tv_user_answer.text = if (TextUtils.isEmpty(userAnswer)) "未做" else userAnswer

                var rightAnswer = ""

                for (rightMark in question.rightOptionMark) {

                    rightAnswer += rightMark
                }

                tv_right_answer.text = rightAnswer

                if (question.isRight()) {

                    tv_user_answer.setTextColor(ThemeModel.instance().exerciseColors.right)

                } else {

                    tv_user_answer.setTextColor(ThemeModel.instance().exerciseColors.error)
                }
            }
        }

    }
}
