package com.lanbetec.parallax.livewallpaper.DeleteOperation;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.lanbetec.parallax.livewallpaper.Utill.SettingsStore;

import java.io.File;

/**
 * Tells whether files of a folder can be written: 0 on the device's own storage, 1 on a removable
 * card whose folder grant ("URI" in SettingsStore) is stored, 2 when the grant is missing. With 2 it
 * asks the user for the card's folder, with request code 3, which the album and viewer screens
 * store in onActivityResult.
 */
public class StorageHelper {

    Activity activity;

    public StorageHelper(Activity activity) {
        this.activity = activity;
    }

    public int checkStorageAccess(File folder) {
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (folder == null || folder.getAbsolutePath().startsWith(primary) || folder.canWrite()) {
            return 0;
        }
        if (SettingsStore.getPreference(activity, String.class, "URI", null) != null) {
            return 1;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 3);
            }
        });
        return 2;
    }
}
