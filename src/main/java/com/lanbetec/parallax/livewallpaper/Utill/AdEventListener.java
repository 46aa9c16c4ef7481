package com.lanbetec.parallax.livewallpaper.Utill;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * An ad listener that keeps the context it was made for and logs failed loads.
 */
public class AdEventListener extends AdListener {

    protected final Context context;

    public AdEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d("AdEventListener", "ad failed to load: " + errorCode);
    }
}
