// Stand-in for OneSignal 3.x's OSNotification (com.onesignal): holds the notification's payload.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
