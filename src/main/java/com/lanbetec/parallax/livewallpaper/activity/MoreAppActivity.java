package com.lanbetec.parallax.livewallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.LineDividerItemDecoration;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.Utill.SettingsStore;
import com.lanbetec.parallax.livewallpaper.adapter.MoreAppsAdapter;
import com.lanbetec.parallax.livewallpaper.classes.MoreAppItemClass;
import com.lanbetec.parallax.livewallpaper.classes.RewardedAdManager;
import com.lanbetec.parallax.livewallpaper.customview.CustomTextview;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MoreAppActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    MoreAppsAdapter adapter;
    protected CustomTextview coinText;
    private TextView adButton;
    TextView shareButton;
    ImageView noMediaImage;
    CustomTextview messageText;
    
    private Timer adTimer;
    private Timer shareTimer;
    private int adSecondsLeft = 600; // 10 minutes in seconds
    private int shareSecondsLeft = 24 * 60 * 60; // 24 hours in seconds

    boolean adRequested = false;

    private void setupAdListener() {
        RewardedAdManager.RewardCallback rewardCallback = new RewardedAdManager.RewardCallback() {
            @Override
            public void onReward() {
                addCoins(25);
                adSecondsLeft = 600;
                if (adButton != null) {
                    adButton.setBackgroundResource(R.drawable.install_grrnview);
                }
                startAdCountdown();
            }
        };
        RewardedAdManager.getInstance().setRewardCallback(rewardCallback);
    }

    private void restoreCountdowns() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        ArrayList<MoreAppItemClass> list = new ArrayList<>();
        ArrayList<MoreAppItemClass> moreApps = loadMoreApps();
        if (moreApps != null && moreApps.size() > 0) {
            adapter = new MoreAppsAdapter(this, loadMoreApps());
        } else {
            messageText.setVisibility(View.VISIBLE);
            noMediaImage.setVisibility(View.VISIBLE);
        }
        recyclerView.addItemDecoration(new LineDividerItemDecoration(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        coinText = findViewById(R.id.txt_coin);

        // Ad countdown
        adSecondsLeft = (int) SettingsStore.getPreference(this, Integer.class, "adTime", 0);
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        long lastAdsMillies=(long) SettingsStore.getPreference(this, Long.class, "lastAdsMillies",(long)0);
        int lastTime = (int) (lastAdsMillies / 1000);
        int elapsed = currentTime - lastTime;
        int remaining = adSecondsLeft - elapsed;
        if (lastTime > 0 && remaining > 0) {
            adSecondsLeft = remaining;
            adButton.setEnabled(false);
            startAdCountdown();
        } else {
            adButton.setEnabled(true);
            adButton.setText("SHOW");
            adButton.setBackgroundResource(R.drawable.install_drawable);
        }

        // Share countdown
        shareSecondsLeft = (int) SettingsStore.getPreference(this, Integer.class, "shareTime", 0);
         currentTime = (int) (System.currentTimeMillis() / 1000);
        long lastShareMillies=(long) SettingsStore.getPreference(this, Long.class, "lastShareMillies",(long)0);
         lastTime = (int) (lastShareMillies / 1000);
         elapsed = currentTime - lastTime;
         remaining = shareSecondsLeft - elapsed;
        if (lastTime > 0 && remaining > 0) {
            shareSecondsLeft = remaining;
            shareButton.setEnabled(false);
            startShareCountdown();
        } else {
            shareButton.setEnabled(true);
            shareButton.setText("SHARE");
            shareButton.setBackgroundResource(R.drawable.install_drawable);
        }
    }


    private void setupOfferViews() {
        View includeShareView = findViewById(R.id.include_shareview);
        ((ImageView)includeShareView.findViewById(R.id.imgicon)).setImageResource(R.mipmap.img_purchase_shareapp);
        ((TextView)includeShareView.findViewById(R.id.txtappname)).setText("Share app");
        ((TextView)includeShareView.findViewById(R.id.txtdesc)).setText("Get 25 Coins by share app");
        shareButton = includeShareView.findViewById(R.id.tvInstal);
        noMediaImage = findViewById(R.id.img_nomedia);
        messageText = findViewById(R.id.txt_msg);
        shareButton.setText("SHARE");
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareSecondsLeft = 24 * 60 * 60;
                startShareCountdown();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                addCoins(25);
            }
        });

        View includeVideoView = findViewById(R.id.include_videoview);
        ((ImageView)includeVideoView.findViewById(R.id.imgicon)).setImageResource(R.mipmap.img_purchase_video);
        ((TextView)includeVideoView.findViewById(R.id.txtappname)).setText("Watch Video");
        ((TextView)includeVideoView.findViewById(R.id.txtdesc)).setText("Get 25 Coins by watching video");
        adButton = includeVideoView.findViewById(R.id.tvInstal);
        adButton.setText("SHOW");
        adButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (RewardedAdManager.getInstance().getRewardedAd() != null) {
                        if (RewardedAdManager.getInstance().getRewardedAd().isLoaded()) {
                            RewardedAdManager.getInstance().getRewardedAd().show();
                            adRequested=false;
                        } else {
                            Toast.makeText(MoreAppActivity.this, "Now Video Ad not available", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {}
            }
        });
    }

    private void startAdCountdown() {
        if (adTimer != null) { adTimer.cancel(); adTimer = null; }
        adTimer = new Timer();
        adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adSecondsLeft <= 0) {
                            adButton.setText("SHOW");
                            adButton.setBackgroundResource(R.drawable.install_drawable);
                            adButton.setEnabled(true);
                            adTimer.cancel();
                            adTimer = null;
                        } else {
                            adButton.setEnabled(false);
                            int min = adSecondsLeft / 60;
                            int sec = adSecondsLeft % 60;
                            adButton.setText(String.format("%02d", min) + ":" + String.format("%02d", sec));
                            adButton.setBackgroundResource(R.drawable.install_grrnview);
                        }
                        adSecondsLeft--;
                        SettingsStore.putPreference(MoreAppActivity.this, "adTime", Integer.valueOf(adSecondsLeft));
                        SettingsStore.putPreference(MoreAppActivity.this, "lastAdsMillies", Long.valueOf(System.currentTimeMillis()));

                        if(!adRequested && adSecondsLeft<10){
                            adRequested=true;
                            RewardedAdManager.getInstance().loadAd(MoreAppActivity.this);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void startShareCountdown() {
        if (shareTimer != null) { shareTimer.cancel(); shareTimer = null; }
        shareTimer = new Timer();
        shareTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shareSecondsLeft <= 0) {
                            shareButton.setText("SHARE");
                            shareButton.setBackgroundResource(R.drawable.install_drawable);
                            shareButton.setEnabled(true);
                            shareTimer.cancel();
                            shareTimer = null;
                        } else {
                            shareButton.setEnabled(false);
                            int h = shareSecondsLeft / 3600;
                            int m = (shareSecondsLeft / 60) % 60;
                            int s = shareSecondsLeft % 60;
                            shareButton.setText(String.format("%02d", h) + ":" + String.format("%02d", m) + ":" + String.format("%02d", s));
                            shareButton.setBackgroundResource(R.drawable.install_grrnview);
                        }
                        shareSecondsLeft--;
                        SettingsStore.putPreference(MoreAppActivity.this, "shareTime", Integer.valueOf(shareSecondsLeft));
                        SettingsStore.putPreference(MoreAppActivity.this, "lastShareMillies", Long.valueOf(System.currentTimeMillis()));
                    }
                });
            }
        }, 0, 1000);
    }

    public ArrayList<MoreAppItemClass> loadMoreApps() {
        ArrayList<MoreAppItemClass> list = new ArrayList<>();
        ArrayList<MoreAppItemClass> availableApp = new ArrayList<>();
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<MoreAppItemClass>>() {
        }.getType();
        ArrayList<MoreAppItemClass> readApps = gson.fromJson(PrefsHelper.getString(getApplicationContext(), GalleryUtils.appPurchaseResponseKey), type);
        if (readApps != null && readApps.size() > 0) {
            for (int i = 0; i < readApps.size(); i++) {
                String pkgLabel = "" + readApps.get(i).getPkgName();
                boolean isInstalled = isPackageInstalled(readApps.get(i).getPkgName());
                if (!isInstalled)
                    availableApp.add(readApps.get(i));
            }
        }
        return availableApp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        RewardedAdManager.getInstance().loadAd(this);
        setupOfferViews();
        restoreCountdowns();
        setupAdListener();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apppurchase, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adTimer != null) adTimer.cancel();
        if (shareTimer != null) shareTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            claimInstalledAppRewards(getApplicationContext());
        } catch (Exception e) {
        }
    }

    private boolean isPackageInstalled(String pkgName) {
        try {
            getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void addCoins(int amount) {
        int totalCoin = PrefsHelper.getInt(getApplicationContext(), GalleryUtils.earnCoinKey);
        if (totalCoin == -1) {
            PrefsHelper.putInt(getApplicationContext(), GalleryUtils.earnCoinKey, 0);
            totalCoin = 0;
        }
        int newTotal = totalCoin + amount;
        PrefsHelper.putInt(getApplicationContext(), GalleryUtils.earnCoinKey, newTotal);
    }

    public void claimInstalledAppRewards(Context mContext) {
        ArrayList<MoreAppItemClass> appList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<MoreAppItemClass>>() {
            }.getType();
            ArrayList<MoreAppItemClass> savedApps = gson.fromJson(PrefsHelper.getString(mContext, GalleryUtils.appPurchaseResponseKey), type);
            if (savedApps != null && savedApps.size() > 0) {
                for (int i = 0; i < savedApps.size(); i++) {
                    if (isInstalled(savedApps.get(i).getPkgName())) {
                        // Award coins for installed app
                        awardCoins(mContext, savedApps.get(i).getCoin());
                        savedApps.remove(savedApps.get(i));
                        i--;
                    }
                }
                int  totalCoins = PrefsHelper.getInt(mContext, GalleryUtils.earnCoinKey);
                if(totalCoins==-1){
                    coinText.setText("0");
                }else{
                    coinText.setText("" + totalCoins);
                }
                // Save the remaining (not yet installed) apps
                PrefsHelper.putString(mContext, GalleryUtils.appPurchaseResponseKey, gson.toJson(savedApps, type));
                if (totalCoins >= 100) {
                    PrefsHelper.putBoolean(getApplicationContext(), GalleryUtils.isAppPurchasedKey, true);
                    PrefsHelper.putInt(getApplicationContext(), GalleryUtils.earnCoinKey, 0);
                    Toast.makeText(this, "Restart app and Enjoy ad free version..", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isInstalled(String pkgName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return  false;
        }
    }
    public void awardCoins(Context mContext, int coin) {
        int  totalCoins = PrefsHelper.getInt(mContext, GalleryUtils.earnCoinKey);
        if(totalCoins==-1){
            totalCoins=0;
            coinText.setText("0");
            PrefsHelper.putInt(mContext, GalleryUtils.earnCoinKey, totalCoins);
        }
        int newTotal = totalCoins + coin;
        coinText.setText("" + newTotal);
        PrefsHelper.putInt(mContext, GalleryUtils.earnCoinKey, newTotal);
        if (newTotal >= 100) {
            PrefsHelper.putBoolean(getApplicationContext(), GalleryUtils.isAppPurchasedKey, true);
            PrefsHelper.putInt(getApplicationContext(), GalleryUtils.earnCoinKey, 0);
            Toast.makeText(this, "Restart app and Enjoy ad free version..", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
