/*
 * Keeps one RewardedVideoAd, created on the first load, and passes only its reward event on to the
 * stored callback. All other ad events are ignored, so a failed load goes unnoticed.
 */
package com.lanbetec.parallax.livewallpaper.classes;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;

/**
 * Process-wide rewarded video. The reward goes to the one callback last set, so each screen sets
 * its own when it opens.
 */
public class RewardedAdManager {

    public interface RewardCallback {
        void onReward();
    }

    private static RewardedAdManager instance;
    private RewardedVideoAd rewardedAd;
    private RewardCallback rewardCallback;

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    /**
     * Replaces any earlier callback; passing null drops rewards until a new callback is set.
     */
    public void setRewardCallback(RewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    /**
     * Null until the first loadAd.
     */
    public RewardedVideoAd getRewardedAd() {
        // Also stays null if the app was already purchased at the first load, because loadAd
        // returns early, so check for null before showing.
        return rewardedAd;
    }

    /**
     * Asks for a new video, unless the app is purchased.
     */
    public void loadAd(Context context) {
        if (PrefsHelper.getBoolean(context, GalleryUtils.isAppPurchasedKey)) {
            return;
        }
        // The ad and its listener are made only once; later calls just request another video on
        // the same object.
        if (rewardedAd == null) {
            rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // The field is read when the reward arrives, so the callback set most recently
                    // gets it, even if it was set after loading.
                    if (rewardCallback != null) {
                        rewardCallback.onReward();
                    }
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            });
        }
        // This runs on every call, even if a video is already loaded. The ad unit id comes from a
        // string resource.
        rewardedAd.loadAd(context.getString(R.string.rewarded_video_ad), new AdRequest.Builder().build());
    }
}
