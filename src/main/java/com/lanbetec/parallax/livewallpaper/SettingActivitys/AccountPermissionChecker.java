package com.lanbetec.parallax.livewallpaper.SettingActivitys;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * This will handle the account permission to access google photos, this will not ask for
 * permission for pre marshmallow devices since the permission is granted during installation itself.
 */


public class AccountPermissionChecker {
    public final Context context;

    public AccountPermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when GET_ACCOUNTS is usable right now. On API 23 and above without the
     * grant, it fires a request with code 103 and returns false at once; the user's answer arrives
     * later in the activity. The context must be an AppCompatActivity or the cast throws.
     */
    public boolean hasAccountPermission() {
        //check only for marshmallow devices and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                    == PackageManager.PERMISSION_GRANTED) {   // permission already granted
                return true;
            } else {
                // request the permission
                ActivityCompat.requestPermissions((AppCompatActivity) context,
                        new String[]{Manifest.permission.GET_ACCOUNTS}, 103);
                return false;
            }

        } else { //pre marshmallow, permission granted during installation
            return true;
        }
    }
}
