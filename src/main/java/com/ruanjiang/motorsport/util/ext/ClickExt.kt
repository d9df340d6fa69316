package com.ruanjiang.motorsport.util.ext

import android.os.SystemClock
import android.view.View

/** Duration of each half (press, release) of clickWithAnim's animation, in ms. */
private const val PRESS_ANIM_DURATION = 80L

/**
 * Key of the view tag that holds clickWithTrigger's last accepted click time. View.setTag(int, …)
 * wants an application-style id (top byte ≥ 2); 0x7E… stays clear of the app's 0x7F… resources.
 */
private const val TAG_LAST_CLICK = 0x7EC11C01

/**
 * Click listener with a short press animation (shrinks to 90 % and fades to 70 %, then springs
 * back); block runs right away with the view, the animation plays alongside.
 */
fun <T : View> T.clickWithAnim(block: (T) -> Unit) {
    setOnClickListener {
        // Cancelling first makes a quick repeat click restart from the current scale. The
        // cancelled run's spring-back does not fire.
        animate().cancel()
        animate().scaleX(0.9f).scaleY(0.9f).alpha(0.7f)
            .setDuration(PRESS_ANIM_DURATION)
            .withEndAction {
                animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(PRESS_ANIM_DURATION).start()
            }
            .start()
        // block does not wait for the animation, which takes 2 × 80 = 160 ms in all.
        block(this)
    }
}

/**
 * Debounced click: a click within time ms of the last accepted one is ignored. The last accepted
 * click time (SystemClock.elapsedRealtime) is kept in a view tag; the first click always counts.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // The time lives on the view itself, so each view debounces on its own.
        val last = getTag(TAG_LAST_CLICK) as? Long
        // With time 600 and the last accepted click at 1000 ms, a click at 1500 is dropped and one
        // at 1600 runs. Dropped clicks never move the window. elapsedRealtime does not jump with
        // wall-clock changes.
        if (last == null || now - last >= time) {
            setTag(TAG_LAST_CLICK, now)
            block(this)
        }
    }
}
