package com.lanbetec.parallax.livewallpaper.Utill;

import com.onesignal.b0;
import com.onesignal.m0;

import org.json.JSONObject;

public class NotificationOpenedHandler implements m0.v {


    public NotificationOpenedHandler() {
    }

    @Override
    public void a(b0 result) {
        // Reads the optional "customkey" string from the notification's data; a null data object
        // or a missing key is ignored.
        JSONObject data1 = result.a.e;

        if (data1 != null) {
            String customKey = data1.optString("customkey", null);
            if (customKey != null) {
                String Log = "customkey set with value: " + customKey;
            }
        }

    }

}
