package com.bridanex.jyly.app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

/**
 * Registered at run time for PHONE_STATE and NEW_OUTGOING_CALL; tells its listener when a call
 * starts (ringing, off-hook or outgoing → true) and when it ends (idle → false), so a playing
 * video can be paused.
 */
class PhoneReceiver : BroadcastReceiver() {

    /**
     * With no listener set, broadcasts are received and ignored.
     */
    private var pausePhoneListener: PausePhoneListener? = null

    fun setPausePhoneListener(listener: PausePhoneListener?) {
        pausePhoneListener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        // The outgoing-call broadcast carries no EXTRA_STATE, so it is handled first and reported
        // as a call.
        if (intent.action == Intent.ACTION_NEW_OUTGOING_CALL) {
            pausePhoneListener?.isCallState(true)
            return
        }
        // Ringing followed by off-hook reports true twice. An unknown or missing state reports
        // nothing.
        when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
            TelephonyManager.EXTRA_STATE_RINGING,
            TelephonyManager.EXTRA_STATE_OFFHOOK -> pausePhoneListener?.isCallState(true)
            TelephonyManager.EXTRA_STATE_IDLE -> pausePhoneListener?.isCallState(false)
        }
    }

    interface PausePhoneListener {
        fun isCallState(call: Boolean)
    }
}
