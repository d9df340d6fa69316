/*
 * Draws a progress ring from a few style fields that each setter updates, converting dp inputs to
 * pixels and calling invalidate so the next frame uses them. onDraw fits a square into the padded
 * content area and shrinks it by half the wider stroke plus the shadow room. It then draws the
 * full track and the progress arc over it with one shared Paint.
 */
package com.bridanex.jyly.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * Ring progress: a full ring in the max colour with the progress arc (0..100 %) drawn over it from
 * the top, clockwise. Widths are in dp; shadowWidth is extra room kept around the ring.
 */
class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    private var firstProgressColor = Color.parseColor("#2F7BF6")
    private var firstProgressWidth = dp(8f)
    private var maxProgressColor = Color.parseColor("#F6F6F6")
    private var maxProgressWidth = dp(8f)
    private var shadowWidth = 0f

    /** Percent, 0..100. */
    var firstProgress = 0
        private set

    fun setFirstProgressColor(color: Int) {
        firstProgressColor = color
        invalidate()
    }

    fun setFirstProgressWidth(widthDp: Float) {
        firstProgressWidth = dp(widthDp)
        invalidate()
    }

    fun setMaxProgressColor(color: Int) {
        maxProgressColor = color
        invalidate()
    }

    fun setMaxProgressWidth(widthDp: Float) {
        maxProgressWidth = dp(widthDp)
        invalidate()
    }

    fun setShadowWidth(widthDp: Float) {
        shadowWidth = dp(widthDp)
        invalidate()
    }

    fun setFirstProgress(percent: Int) {
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0.
        firstProgress = percent.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = maxOf(firstProgressWidth, maxProgressWidth)
        // Half of a stroke lies outside the oval's edge, so insetting by half the wider stroke
        // keeps both rings inside the square.
        val inset = stroke / 2 + shadowWidth
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= 0) return
        // Centres the square: in a 200 by 100 px view with no padding, size is 100 and left is 50;
        // with an 8 px stroke the oval becomes 54,4 to 146,96.
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset)

        paint.color = maxProgressColor
        paint.strokeWidth = maxProgressWidth
        canvas.drawArc(oval, 0f, 360f, false, paint)

        if (firstProgress > 0) {
            paint.color = firstProgressColor
            paint.strokeWidth = firstProgressWidth
            // Starts at -90 degrees, the top, and sweeps clockwise by the percentage of a full
            // turn, e.g. 25 gives 90 degrees.
            canvas.drawArc(oval, -90f, 360f * firstProgress / 100f, false, paint)
        }
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
