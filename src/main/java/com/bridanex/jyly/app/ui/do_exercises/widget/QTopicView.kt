/*
 * Shows a question's stem: its text at a user-chosen font scale, video and audio buttons when the
 * question has them, and a grid of its images. initView creates the image adapter and styles the
 * media buttons from Theme's primary color, while loadTheme styles the same views from
 * ThemeModel's exercise colors, so whichever of the two runs later sets the button backgrounds.
 * bindData uses the adapter, so initView must run before it.
 */
package com.bridanex.jyly.app.ui.do_exercises.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.app.base.util.ext.gone
import com.app.base.util.ext.visible
import com.bridanex.jyly.app.R
import com.bridanex.jyly.app.adapter.ImageGridAdapter
import com.bridanex.jyly.app.tools.theme.Theme
import com.bridanex.jyly.app.tools.theme.ThemeModel
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion
import kotlinx.android.synthetic.main.view_do_exercise_topic.view.*

class QTopicView : QWidget {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    private lateinit var adapter: ImageGridAdapter

    override fun initView() {

        adapter = ImageGridAdapter(context, gridView, -1)

        btn_topic_video.background = ThemeShapeUtils.getStrokeRound(context, 30, 1, Theme.instance().color(R.color.primary))
        iv_topic_video.background = ThemeShapeUtils.getRound(context, 30, Theme.instance().color(R.color.primary))
        tv_topic_video.setTextColor(Theme.instance().color(R.color.primary))

        btn_topic_audio.background = ThemeShapeUtils.getStrokeRound(context, 30, 1, Theme.instance().color(R.color.primary))
        iv_topic_audio.background = ThemeShapeUtils.getRound(context, 30, Theme.instance().color(R.color.primary))
        tv_topic_audio.setTextColor(Theme.instance().color(R.color.primary))

    }

    override fun loadTheme() {

        // Icons are tinted with the background color so they stand out against the primary-colored
        // round backgrounds set below.
        ThemeModel.tintImage(iv_topic_video, ThemeModel.instance().exerciseColors.background)
        ThemeModel.tintImage(iv_topic_audio, ThemeModel.instance().exerciseColors.background)

        tv_topic_text.setTextColor(ThemeModel.instance().exerciseColors.common333)

        btn_topic_video.background = ThemeShapeUtils.getStrokeRound(context, 30, 1, ThemeModel.instance().exerciseColors.primary)
        iv_topic_video.background = ThemeShapeUtils.getRound(context, 30, ThemeModel.instance().exerciseColors.primary)

        btn_topic_audio.background = ThemeShapeUtils.getStrokeRound(context, 30, 1, ThemeModel.instance().exerciseColors.primary)
        iv_topic_audio.background = ThemeShapeUtils.getRound(context, 30, ThemeModel.instance().exerciseColors.primary)
    }

    fun bindData(question: TQuestion) {

        val scale = TPConfig.Menu.getFontScale(context)

        // The base size is 16sp times the font scale, so a scale of 1.25 gives 20sp.
        tv_topic_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * scale)

        // Each button is shown only when its media string is neither null nor empty.
        btn_topic_video.visibility = if (TextUtils.isEmpty(question.video)) View.GONE else View.VISIBLE
        btn_topic_audio.visibility = if (TextUtils.isEmpty(question.audio)) View.GONE else View.VISIBLE

        tv_topic_text.text = question.title

        // The grid is hidden when the image list is null or empty.
        if (question.images.isNullOrEmpty()) {

            gone(gridView)

        } else {

            visible(gridView)
        }

        // Clearing first makes a rebind replace the images instead of adding to them.
        adapter.clear()

        adapter.addAllToString(question.images)

        btn_topic_video.setOnClickListener() {


        }

        btn_topic_audio.setOnClickListener() {


        }
    }

    override fun bindLayout(): Int {

        return R.layout.view_do_exercise_topic
    }

    override fun doBusiness() {

    }

    override fun bindListener() {

    }
}
