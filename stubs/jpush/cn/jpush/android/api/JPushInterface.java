// Stand-in for JPush (cn.jpush.android), written from the app's calls: JPushInterface with only the members it uses.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

// Stand-in for JPush's JPushInterface: the push service is not contacted; init state, alias and
// tags are kept in memory so code and tests can read them back. Also holds the intent actions and
// extras that JPushMessageReceiver understands.
public class JPushInterface {

    /** Action of the broadcast for a notification that has arrived. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Action of the broadcast for a notification the user has tapped. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** Extra holding a whole NotificationMessage (Serializable). */
    public static final String EXTRA_NOTIFICATION_MESSAGE = "cn.jpush.android.NOTIFICATION_MESSAGE";
    /** Without EXTRA_NOTIFICATION_MESSAGE, the message is built from these extras. */
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** The notification's custom fields as a JSON string (NotificationMessage.notificationExtras). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean inited;
    private static boolean debugMode;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    private JPushInterface() {
    }

    public static synchronized void init(Context context) {
        inited = true;
    }

    public static synchronized boolean isInited() {
        return inited;
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized boolean isDebugMode() {
        return debugMode;
    }

    /** Binds this device to alias; sequence only tags the call. */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** The alias set last, or null when none is set (stand-in only, for reading it back). */
    public static synchronized String getAlias() {
        return alias;
    }

    /** Replaces the tags with the given set. */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
    }

    /** A copy of the current tags (stand-in only, for reading them back). */
    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }
}
