package com.app.base.util

import android.content.res.ColorStateList
import android.os.CountDownTimer
import android.widget.TextView

/**
 * Countdown for "send code" buttons (also used as a plain delay). While it ticks, the bound view
 * shows "<seconds left><tickTipsText>" in the tick colour and is disabled; when it ends, the view
 * shows the reload text in the reload colour and is enabled again, and the finish listener runs.
 * Without setReloadText / setReloadColor the view's text / colours from bindView come back.
 */
class VerifyCodeTimer(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * A fun interface, so a Kotlin lambda can be passed to setFinishListener.
     */
    fun interface FinishListener {
        fun onFinish()
    }

    private var view: TextView? = null
    private var originalText: CharSequence? = null
    private var originalColors: ColorStateList? = null
    private var reloadColor: Int? = null
    private var reloadText: String? = null
    private var tickColor: Int? = null
    private var tickTipsText: String = ""
    private var finishListener: FinishListener? = null

    fun bindView(view: TextView): VerifyCodeTimer {
        this.view = view
        // Text and colours are captured at bind time, so bindView must come before the text is
        // changed for the countdown.
        originalText = view.text
        originalColors = view.textColors
        return this
    }

    fun setReloadColor(color: Int): VerifyCodeTimer {
        reloadColor = color
        return this
    }

    fun setReloadText(text: String): VerifyCodeTimer {
        reloadText = text
        return this
    }

    fun setTickColor(color: Int): VerifyCodeTimer {
        tickColor = color
        return this
    }

    fun setTickTipsText(text: String): VerifyCodeTimer {
        tickTipsText = text
        return this
    }

    fun setFinishListener(listener: FinishListener?): VerifyCodeTimer {
        finishListener = listener
        return this
    }

    override fun onTick(millisUntilFinished: Long) {
        // With no view bound, ticks do nothing and the timer serves as a plain delay.
        val v = view ?: return
        // Rounded to the nearest second: the first tick of a 60000 ms timer (~59990 ms) shows 60.
        val seconds = (millisUntilFinished + 500) / 1000
        v.isEnabled = false
        v.text = "$seconds$tickTipsText"
        tickColor?.let { v.setTextColor(it) }
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so a cancelled timer leaves the view as the
     * last tick set it.
     */
    override fun onFinish() {
        view?.let { v ->
            v.text = reloadText ?: originalText
            val color = reloadColor
            if (color != null) {
                v.setTextColor(color)
            } else {
                originalColors?.let { v.setTextColor(it) }
            }
            v.isEnabled = true
        }
        // Runs whether or not a view is bound.
        finishListener?.onFinish()
    }
}
