package com.bridanex.jyly.app.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Soft keyboard height: an invisible, zero-width popup that the window resizes when the keyboard
 * opens; the shrink of its visible frame is the keyboard height (0 when closed). Reported to the
 * listener on every change.
 */
class HeightProvider(private val activity: Activity) : PopupWindow(activity),
    ViewTreeObserver.OnGlobalLayoutListener {

    private val rootView: View = View(activity)
    private var listener: HeightListener? = null
    private var maxHeight = 0
    private var lastHeight = 0

    init {
        contentView = rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Zero width means the popup covers no content and takes no touches.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // With resize mode and an input method needed, the popup window shrinks above the
        // keyboard, and that shrink is what is measured.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
    }

    /** Shows the measuring popup once the activity's window is laid out. */
    fun init(): HeightProvider {
        if (!isShowing) {
            val decor = activity.window.decorView
            // Posting waits until the decor view has a window token, which showAtLocation needs.
            // It is skipped if the activity is finishing by then.
            decor.post {
                if (!isShowing && !activity.isFinishing && decor.windowToken != null) {
                    showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0)
                }
            }
        }
        return this
    }

    fun setHeightListener(listener: HeightListener?): HeightProvider {
        this.listener = listener
        return this
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        // The tallest bottom seen so far is taken as the keyboard-closed height. It only ever
        // grows.
        if (rect.bottom > maxHeight) {
            maxHeight = rect.bottom
        }
        // For example, a max of 2340 and a bottom of 1500 gives a keyboard height of 840.
        val keyboardHeight = (maxHeight - rect.bottom).coerceAtLeast(0)
        // Only changes are reported. lastHeight starts at 0, so nothing is reported until the
        // keyboard first opens.
        if (keyboardHeight != lastHeight) {
            lastHeight = keyboardHeight
            listener?.onHeightChanged(keyboardHeight)
        }
    }

    interface HeightListener {
        fun onHeightChanged(height: Int)
    }
}
