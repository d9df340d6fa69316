/*
 * Shows a question's analysis section: an explanation text, audio and video rows, and a correction
 * button that opens CorrectionActivity for the question. initView gives the buttons the primary
 * colour from Theme. loadTheme recolours the icon, labels, buttons and text from ThemeModel's
 * exercise colours. bindData decides from the question's analyze data which parts are shown, and
 * the layout comes from bindLayout.
 */
package com.bridanex.jyly.app.ui.do_exercises.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf

import com.allen.library.SuperButton
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeModel
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion
import com.bridanex.jyly.app.ui.do_exercises.ui.CorrectionActivity

class QAnalyzeView:QWidget {

    constructor(context: Context): super(context)

    constructor(context: Context, attributeSet: AttributeSet): super(context,attributeSet)

    override fun bindListener() {
    }

    override fun initView() {

        findViewById<TextView>(R.id.btn_analyze_audio).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.btn_analyze_video).setTextColor(Theme.instance().color(R.color.primary))
        // The stroke colour is set first and setUseShape is called last, on the chained return
        // value, so the changed shape settings are applied to the button.
        findViewById<SuperButton>(R.id.btn_analyze_correction).setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        findViewById<SuperButton>(R.id.btn_analyze_correction).setTextColor(Theme.instance().color(R.color.primary))
    }

    /**
     * Covers more views than initView: the icon tint and the label and text colours come from
     * ThemeModel, not only the button colours.
     */
    override fun loadTheme() {
        ThemeModel.tintImage(findViewById<ImageView>(R.id.iv_analyze_ico),ThemeModel.instance().exerciseColors.common333)
        findViewById<TextView>(R.id.tv_analyze_label).setTextColor(ThemeModel.instance().exerciseColors.common333)
        findViewById<TextView>(R.id.tv_analyze_audio_label).setTextColor(ThemeModel.instance().exerciseColors.common333)
        findViewById<TextView>(R.id.tv_analyze_video_label).setTextColor(ThemeModel.instance().exerciseColors.common333)
        findViewById<TextView>(R.id.btn_analyze_audio).setTextColor(ThemeModel.instance().exerciseColors.primary)
        findViewById<TextView>(R.id.btn_analyze_video).setTextColor(ThemeModel.instance().exerciseColors.primary)
        findViewById<SuperButton>(R.id.btn_analyze_correction).setTextColor(ThemeModel.instance().exerciseColors.primary)
        findViewById<SuperButton>(R.id.btn_analyze_correction).setShapeStrokeColor(ThemeModel.instance().exerciseColors.primary).setUseShape()
        findViewById<TextView>(R.id.tv_analyze_text).setTextColor(ThemeModel.instance().exerciseColors.common666)

    }

    override fun doBusiness() {

    }

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_analyze
    }

    fun bindData(question: TQuestion){

        // When analyze is null nothing in this block runs, so the views keep whatever visibility,
        // text and click listener they had from the layout or an earlier bind.
        question.analyze?.let {analyze->
            findViewById<TextView>(R.id.tv_analyze_text).visibility = if(analyze.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_analyze_text).text = analyze.text
            // The audio and video rows are shown only when their value is non-empty; hidden rows
            // still receive the click listeners set below.
            findViewById<LinearLayout>(R.id.linear_analyze_audio).visibility = if(analyze.audio.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_analyze_video).visibility = if(analyze.video.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_analyze_video).setOnClickListener {  }
            findViewById<LinearLayout>(R.id.linear_analyze_audio).setOnClickListener {  }
            // Each bind replaces this listener, so the button always opens the correction screen
            // for the question bound last, whose id is passed under the key uuid.
            findViewById<SuperButton>(R.id.btn_analyze_correction).setOnClickListener {
                val argument= bundleOf("uuid" to  question.id)
                val intent = Intent(context,CorrectionActivity::class.java)
                // NEW_TASK lets startActivity succeed even when the view's context is not an
                // Activity, which this code does not check.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtras(argument)
                context.startActivity(intent)
            }
        }
    }

}
