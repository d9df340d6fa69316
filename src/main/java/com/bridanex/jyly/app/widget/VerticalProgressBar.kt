package com.bridanex.jyly.app.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ProgressBar

/**
 * Bar that fills from the bottom up (progress of max). Its progress drawable has three layers
 * (background, secondary progress, progress) so the theme helper can recolour layers 0 and 2.
 */
class VerticalProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    /**
     * Nothing draws as an animated spinner, so the levels below decide what shows.
     */
    init {
        isIndeterminate = false
        val background = ColorDrawable(Color.parseColor("#F5F5F5"))
        // A ClipDrawable with BOTTOM gravity and VERTICAL orientation shows its lower part, so the
        // fill grows upward as the level rises.
        val secondary = ClipDrawable(ColorDrawable(Color.parseColor("#DDDDDD")), Gravity.BOTTOM, ClipDrawable.VERTICAL)
        val progress = ClipDrawable(ColorDrawable(Color.parseColor("#2F7BF6")), Gravity.BOTTOM, ClipDrawable.VERTICAL)
        val layers = LayerDrawable(arrayOf(background, secondary, progress))
        // ProgressBar finds these layers by id to set each one's level. Without the ids, the whole
        // drawable would get the level instead.
        layers.setId(0, android.R.id.background)
        layers.setId(1, android.R.id.secondaryProgress)
        layers.setId(2, android.R.id.progress)
        progressDrawable = layers
    }
}
