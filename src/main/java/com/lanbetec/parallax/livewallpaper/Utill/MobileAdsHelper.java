package com.lanbetec.parallax.livewallpaper.Utill;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.MobileAds;

/**
 * Decides whether ads are worth asking for (the device is online) and prepares the ads library.
 */
public class MobileAdsHelper {

    Context context;

    public MobileAdsHelper(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Starts the ads library, unless the app is purchased. */
    public void load() {
        if (!PrefsHelper.getBoolean(context, GalleryUtils.isAppPurchasedKey)) {
            MobileAds.initialize(context);
        }
    }
}
