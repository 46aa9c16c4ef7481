// Stand-in for OneSignal 3.x's OSNotificationOpenResult (com.onesignal): the opened notification.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
