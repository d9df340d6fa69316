/*
 * Keeps the drawn strokes in strokes and the undone ones in undone, both used as stacks.
 * onTouchEvent builds strokes, undo and redo move the last entry between the two lists, and onDraw
 * repaints strokes in order with one shared Paint whose colour is reset for each stroke.
 */
package com.bridanex.jyly.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * Scratch pad ("草稿"): each finger stroke becomes a path in the current paint colour. undo takes
 * the last stroke away, redo puts it back (until a new stroke is drawn), clear wipes everything.
 */
class DrawView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Each stroke keeps the colour chosen when it began, so setPaintColor only affects strokes
     * drawn afterwards.
     */
    private class Stroke(val path: Path, val color: Int)

    private val strokes = mutableListOf<Stroke>()
    private val undone = mutableListOf<Stroke>()
    private var current: Stroke? = null
    private var paintColor = Color.BLACK
    private var lastX = 0f
    private var lastY = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)
    }

    fun setPaintColor(color: Int) {
        paintColor = color
    }

    fun undo() {
        if (strokes.isNotEmpty()) {
            undone.add(strokes.removeAt(strokes.size - 1))
            invalidate()
        }
    }

    fun redo() {
        if (undone.isNotEmpty()) {
            // With strokes A and B undone in the order B then A, redo restores A first and then B,
            // rebuilding the original order.
            strokes.add(undone.removeAt(undone.size - 1))
            invalidate()
        }
    }

    fun clear() {
        strokes.clear()
        undone.clear()
        current = null
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a scrolling parent from taking the finger over once drawing starts.
                parent?.requestDisallowInterceptTouchEvent(true)
                val stroke = Stroke(Path().apply { moveTo(x, y) }, paintColor)
                current = stroke
                strokes.add(stroke)
                // A new stroke drops the redo stack, so redo can no longer bring back strokes
                // undone before it.
                undone.clear()
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_MOVE -> {
                // Uses the previous point as control and the midpoint to the new point as end,
                // which smooths the line through the touch samples instead of joining them with
                // straight segments.
                current?.path?.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current?.path?.lineTo(x, y)
                current = null
            }
            else -> return super.onTouchEvent(event)
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (stroke in strokes) {
            paint.color = stroke.color
            canvas.drawPath(stroke.path, paint)
        }
    }
}
