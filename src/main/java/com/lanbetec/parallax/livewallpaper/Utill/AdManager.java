/*
 * A lazily created single instance that holds one interstitial ad and loads banner ads.
 * loadInterstitialAd creates a fresh interstitial for the given context, requests an ad, and
 * requests the next one each time an ad is closed, so getInterstitialAd hands out a reloaded ad.
 * Banners stay hidden until one has loaded.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import android.content.Context;
import android.view.View;

import com.lanbetec.parallax.livewallpaper.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    private static AdManager instance;
    public InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Each call replaces the previous interstitial; getInterstitialAd returns null until the first
     * call.
     */
    public void loadInterstitialAd(Context mContext) {
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mContext.getString(R.string.Intertial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }


    public void loadBannerAd(final AdView adView) {
        // Hidden first so an empty banner takes no space; the listener shows it only once an ad
        // arrives.
        adView.setVisibility(View.GONE);
        adView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }


}
