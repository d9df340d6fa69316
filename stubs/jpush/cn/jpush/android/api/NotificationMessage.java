// Stand-in for JPush (cn.jpush.android), written from the app's calls: NotificationMessage with only the members it uses.
package cn.jpush.android.api;

import java.io.Serializable;

// Stand-in for JPush's NotificationMessage: one push notification; notificationExtras is the JSON
// string of its custom fields, e.g. {"type":"1","param":{"message_uuid":"m1"}}.
public class NotificationMessage implements Serializable {

    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    public NotificationMessage() {
    }

    public NotificationMessage(String msgId, int notificationId, String notificationTitle,
                               String notificationContent, String notificationExtras) {
        this.msgId = msgId;
        this.notificationId = notificationId;
        this.notificationTitle = notificationTitle;
        this.notificationContent = notificationContent;
        this.notificationExtras = notificationExtras;
    }

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle + "', notificationContent='"
                + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}
