// Stand-in for JPush (cn.jpush.android), written from the app's calls: JPushMessageReceiver with only the members it uses.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

// Stand-in for JPush's JPushMessageReceiver: onReceive turns an "arrived" or "opened" broadcast
// (JPushInterface.ACTION_NOTIFICATION_RECEIVED / ACTION_NOTIFICATION_OPENED) into a call of
// onNotifyMessageArrived / onNotifyMessageOpened with the NotificationMessage it carries.
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_RECEIVED = JPushInterface.ACTION_NOTIFICATION_RECEIVED;
    public static final String ACTION_NOTIFICATION_OPENED = JPushInterface.ACTION_NOTIFICATION_OPENED;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                onNotifyMessageArrived(context, messageOf(intent));
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, messageOf(intent));
                break;
            default:
                break;
        }
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    /** The message in EXTRA_NOTIFICATION_MESSAGE. */
    private static NotificationMessage messageOf(Intent intent) {
        return (NotificationMessage) intent.getSerializableExtra(JPushInterface.EXTRA_NOTIFICATION_MESSAGE);
    }
}
