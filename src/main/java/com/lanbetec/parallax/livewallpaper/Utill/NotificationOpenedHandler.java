/*
 * Handles OneSignal notification-open events by reading the payload's additional data and, when a
 * "customkey" string is present, building a log message from its value.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {


    public NotificationOpenedHandler() {
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;

        if (data != null) {
            // The null fallback lets a missing key be told apart from any string value by the null
            // check below.
            String customKey = data.optString("customkey", null);
            if (customKey != null) {
                String logMessage = "customkey set with value: " + customKey;
            }
        }

    }

}
