// Stand-in for JPush (cn.jpush.android), written from the app's calls: JPushInterface with only the members it uses.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

// Stand-in for JPush's JPushInterface: the push service is not contacted, so the calls do nothing.
// Also holds the intent actions and the extra that JPushMessageReceiver understands.
public class JPushInterface {

    /** Action of the broadcast for a notification that has arrived. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Action of the broadcast for a notification the user has tapped. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** Extra holding a whole NotificationMessage (Serializable). */
    public static final String EXTRA_NOTIFICATION_MESSAGE = "cn.jpush.android.NOTIFICATION_MESSAGE";

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /** JPush binds this device to alias; sequence only tags the call. */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    /** JPush replaces the tags with the given set. */
    public static void setTags(Context context, int sequence, Set<String> newTags) {
    }

    public static void cleanTags(Context context, int sequence) {
    }
}
