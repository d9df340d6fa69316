package com.bridanex.jyly.app.widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * Drag handle of the material panel: dragging handle up or down changes target's height by the
 * same amount, between 0 and the height its parent leaves beside the handle.
 */
class StackViewTouchListener(private val handle: View, private val target: FrameLayout) :
    View.OnTouchListener {

    private var downY = 0f
    private var startHeight = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // rawY is screen-based. Coordinates relative to the handle would shift as the
                // resize moves the handle.
                downY = event.rawY
                startHeight = target.height
                v.parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val parentHeight = (target.parent as? View)?.height ?: 0
                // A parent with no height yet gives no upper bound. For example, a parent of 1200
                // and a handle of 48 allow up to 1152.
                val max = if (parentHeight > 0) parentHeight - handle.height else Int.MAX_VALUE
                // maxOf keeps the range valid when the handle is taller than the parent, since
                // coerceIn throws when max is below min.
                val newHeight = (startHeight + (event.rawY - downY).toInt()).coerceIn(0, maxOf(0, max))
                val params = target.layoutParams
                params.height = newHeight
                target.layoutParams = params
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Consumes every event so that the following moves keep arriving here.
        return true
    }
}
