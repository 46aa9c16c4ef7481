/*
 * Each start posts one notification whose tap opens SimilartPhotoViewerActivity with the extra
 * IsFromNotification set to true. It auto-cancels when tapped and uses notification id 1.
 * onStartCommand returns START_NOT_STICKY, so the system does not recreate the service after
 * killing it.
 */
package com.lanbetec.parallax.livewallpaper.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.similardemo.SimilartPhotoViewerActivity;

public class SendNotification extends Service {

    public SendNotification() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void showNotification() {
        Intent i = new Intent(getApplicationContext(), SimilartPhotoViewerActivity.class);
        i.putExtra("IsFromNotification", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on every call.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder;
        // From API 26 the builder is tied to a notification channel. Older versions use the
        // constructor without a channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(this, "com.filemanager.globalFileexplorer.ANDROID");
        } else {
            mBuilder = new NotificationCompat.Builder(this);
        }
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.mipmap.notificationicon);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        mBuilder.setContentTitle("Gallery").setContentText("Completed Dublicate Photo Scaning.").setAutoCancel(true);
        // This replaces the DEFAULT_ALL set above, because only the last setDefaults value is
        // kept.
        mBuilder.setDefaults(5);
        mBuilder.setContentIntent(pi);
        // The fixed id 1 means each new notification replaces the one shown before instead of
        // adding another.
        NotificationManager mNotifyMgr = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
// Builds the notification and issues it.
        mNotifyMgr.notify(1, mBuilder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // Same brief foreground enter-and-leave as in GetFileList, done before the notification is
        // posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder b = new NotificationCompat.Builder(this, "com.filemanager.globalFileexplorer.ANDROID");
            b.setContentTitle(("")).setContentText((""));
            startForeground(1, b.build());
            stopForeground(1);
        }
        showNotification();
        return Service.START_NOT_STICKY;
    }
}
