/*
 * Reacts to push notifications. When one arrives, it logs the message and broadcasts an intent
 * with action "refresh_home". When the user taps one, it reads a type code and a message uuid from
 * the notification extras and starts the screen matching that type. The two callbacks share no
 * state.
 */
package com.bridanex.jyly.app.tools.jpush

import android.content.Context
import android.content.Intent

import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.app.base.util.Logger
import com.bridanex.jyly.app.tools.JsonUtil
import com.bridanex.jyly.app.ui.main.ui.MainActivity
import com.bridanex.jyly.app.ui.message.ui.MessageDetailsActivity

class JPushReceiver : JPushMessageReceiver() {
    override fun onNotifyMessageArrived(context: Context, notificationMessage: NotificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage)
        Logger.d(notificationMessage.toString())
        val intent = Intent()
        // This is an implicit broadcast with no extras, so any receiver registered for this action
        // gets it.
        intent.action = "refresh_home"
        context.sendBroadcast(intent)
    }

    override fun onNotifyMessageOpened(context: Context, notificationMessage: NotificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage)
        val type = JsonUtil.getJsonData(notificationMessage.notificationExtras, "type")
        // The key is a dotted path, and the value read here is only used by the type "1" branch.
        val messageUuid = JsonUtil.getJsonData(notificationMessage.notificationExtras, "param.message_uuid")
        val intent = Intent()
        // This flag is required because the activity is started from a receiver's context rather
        // than from an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (type != null) {
            // Type "1" opens the message detail with its uuid. Types "3" and "5" open the main
            // screen with menu_index "task", and "6" opens it with "exam". Any other type, or a
            // missing one, opens the main screen without a menu extra.
            when (type) {
                "1" -> {
                    intent.setClass(context, MessageDetailsActivity::class.java)
                    intent.putExtra("uuid", messageUuid)
                    context.startActivity(intent)
                }
                "3", "5" -> {
                    intent.setClass(context, MainActivity::class.java)
                    intent.putExtra("menu_index", "task")
                    context.startActivity(intent)
                }
                "6" -> {
                    intent.setClass(context, MainActivity::class.java)
                    intent.putExtra("menu_index", "exam")
                    context.startActivity(intent)
                }
                else -> {
                    intent.setClass(context, MainActivity::class.java)
                    context.startActivity(intent)
                }
            }
        } else {
            intent.setClass(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }
}
