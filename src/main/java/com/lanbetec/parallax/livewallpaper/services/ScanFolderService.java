/*
 * On every start, lists the files of two fixed folders synchronously inside onStartCommand and
 * posts the combined absolute paths to HideListFragment.handler as one message tagged 58. Entries
 * from photoFolderPath come first, then those from bestGalleryFolderPath. Files named ".nomedia"
 * are left out, whatever their case.
 */
package com.lanbetec.parallax.livewallpaper.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.fragments.HideListFragment;

import java.io.File;
import java.util.ArrayList;

public class ScanFolderService extends Service {
    public ScanFolderService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = new Message();
        ArrayList<String> paths = new ArrayList<>();
        try {
            if (new File(GalleryUtils.photoFolderPath).exists()) {
                // listFiles returns null when the path is not a readable directory; that folder is
                // then skipped, like the second one below.
                File[] listFile = new File(GalleryUtils.photoFolderPath).listFiles();
                for (File file : listFile != null ? listFile : new File[0]) {
                    if (!file.getName().equalsIgnoreCase(".nomedia")) {
                        paths.add(file.getAbsolutePath());
                        String aaa = "" + file.getAbsolutePath();
                    }
                }
            }

            if (new File(GalleryUtils.bestGalleryFolderPath).exists()) {
                File[] listFile = new File(GalleryUtils.bestGalleryFolderPath).listFiles();
                // An empty or unreadable folder adds nothing, and the loop is skipped entirely.
                if (listFile != null && listFile.length > 0) {
                    for (File file : listFile) {
                        if (!file.getName().equalsIgnoreCase(".nomedia")) {
                            paths.add(file.getAbsolutePath());
                            String aaa = "" + file.getAbsolutePath();
                        }
                    }
                }
            }

            // The message goes out even when both folders are missing, carrying an empty list. A
            // null handler throws here, and the catch swallows it.
            msg.what = 58;
            msg.obj = paths;
            HideListFragment.handler.sendMessage(msg);

        } catch (Exception x) {
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
