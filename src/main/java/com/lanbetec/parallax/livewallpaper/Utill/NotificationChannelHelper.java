/*
 * A ContextWrapper that registers one high-importance notification channel as soon as it is
 * constructed. The channel has lights, a green light colour, vibration and public lockscreen
 * visibility. The NotificationManager is fetched once and cached.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

public class NotificationChannelHelper extends ContextWrapper {

    private NotificationManager notificationManager;


    public NotificationChannelHelper(Context base) {
        super(base);


            // Every construction registers the channel again; the platform does not create a
            // second channel for an id it already has.
            createNotificationChannel();

    }
    /**
     * Looked up on first use and reused afterwards.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        return notificationManager;
    }

    public void createNotificationChannel() {

        NotificationChannel notificationChannel = new NotificationChannel("com.filemanager.globalFileexplorer.ANDROID",
                "Delete_Channel", NotificationManager.IMPORTANCE_HIGH);

        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

}
