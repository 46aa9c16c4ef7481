// Stand-in for the OneSignal 3.x push SDK (com.onesignal:OneSignal): init keeps the handler it is given and hands it the opened notifications.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        final Context context;
        NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.openedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.initialized = this;
        }
    }

    private static Builder initialized;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * The push service's side: a notification carrying the given additional data was opened.
     * Returns false when no handler was registered by init, so nothing received it.
     */
    public static boolean notificationOpened(JSONObject additionalData) {
        Builder builder = initialized;
        if (builder == null || builder.openedHandler == null) {
            return false;
        }
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        builder.openedHandler.notificationOpened(result);
        return true;
    }
}
