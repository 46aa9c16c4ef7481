package com.lanbetec.parallax.livewallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.AdEventListener;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.appBilling.BillingManager;
import com.lanbetec.parallax.livewallpaper.appBilling.TransactionDetails;
import com.lanbetec.parallax.livewallpaper.classes.MoreAppItemClass;
import com.lanbetec.parallax.livewallpaper.classes.RewardedAdManager;
import com.lanbetec.parallax.livewallpaper.customview.CustomTextview;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PurchaseCoinActivity extends AppCompatActivity implements View.OnClickListener {

    protected ImageView purchaseIcon;
    protected ImageView shareIcon;

    protected ImageView videoIcon;
    protected ImageView moreIcon;
    protected CustomTextview coinText;

    public int videoAttempts = 1;
    boolean billingReady=false;
    BillingManager billing;
    String publicKey = "YOUR_BASE64_LICENSE_KEY";

    PackageManager packageManager;

    private void setupRewardListener() {
        RewardedAdManager.RewardCallback rewardCallback = new RewardedAdManager.RewardCallback() {
            @Override
            public void onReward() {
                addCoins(25);
            }
        };
        RewardedAdManager.getInstance().setRewardCallback(rewardCallback);
    }

    private void bindViews() {
        shareIcon = findViewById(R.id.img_purchase_share);
        shareIcon.setOnClickListener(this);
        videoIcon = findViewById(R.id.img_purchase_video);
        videoIcon.setOnClickListener(this);
        moreIcon = findViewById(R.id.img_purchase_more);
        moreIcon.setOnClickListener(this);
        purchaseIcon = findViewById(R.id.img_purchase_purchase);
        purchaseIcon.setOnClickListener(this);
        coinText = findViewById(R.id.txt_coin);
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
                        savedApps.remove(i);
                        i--;
                    }
                }
                // Save the remaining (not yet installed) apps
                PrefsHelper.putString(mContext, GalleryUtils.appPurchaseResponseKey, gson.toJson(savedApps, type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isInstalled(String pkgName) {
        try {
            packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return  false;
        }
    }

    public void addCoins(int amount) {
        int coins = PrefsHelper.getInt(getApplicationContext(), GalleryUtils.earnCoinKey);
        if (coins==-1) {
            coins = 0;

            PrefsHelper.putInt(getApplicationContext(), GalleryUtils.earnCoinKey, coins);
        }

        coins += amount;

        PrefsHelper.putInt(getApplicationContext(), GalleryUtils.earnCoinKey, coins);
    }

    public void showInterstitialAd() {
        if (!PrefsHelper.getBoolean(getApplicationContext(), GalleryUtils.isAppPurchasedKey)) {
            final InterstitialAd interstitial = new InterstitialAd(getApplicationContext());
            interstitial.setAdUnitId(getResources().getString(R.string.InterstriaAd2));
            interstitial.loadAd(new AdRequest.Builder().build());
            interstitial.setAdListener(new AdEventListener(getApplicationContext()) {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    addCoins(25);
                }
            });
        }
    }

    public void setupBilling() {
        if (!BillingManager.isIabServiceAvailable(this)) {
            Toast.makeText(this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_LONG).show();
        }
        if (!PrefsHelper.getBoolean(PurchaseCoinActivity.this, GalleryUtils.isAppPurchasedKey))


        {
            billing = new BillingManager(this, publicKey, new BillingManager.BillingListener() {
                @Override
                public void onProductPurchased(String productId, TransactionDetails details) {
                    String message = "onProductPurchased: " + productId;

                    if (!PrefsHelper.getBoolean(getApplicationContext(), GalleryUtils.isAppPurchasedKey)) {
                        if (productId.equalsIgnoreCase("inappgallery")) {
                            PrefsHelper.putBoolean(getApplicationContext(), GalleryUtils.isAppPurchasedKey, true);
                        }
                    }
                }

                @Override
                public void onBillingInitialized() {
                    billingReady=true;
                }

                @Override
                public void onBillingError(int errorCode, Throwable error) {
                    String TAG = "onBillingError: " + Integer.toString(errorCode);
                }

                @Override
                public void onPurchaseHistoryRestored() {
                    for (String sku : billing.listOwnedProducts()) {
                        String TAG2 = "Owned Managed Product: " + sku;
                        if (sku != null) {
                            if (sku.equalsIgnoreCase("inappgallery")) {
                                PrefsHelper.putBoolean(getApplicationContext(), GalleryUtils.isAppPurchasedKey, true);
                            } else {
                                PrefsHelper.putBoolean(getApplicationContext(), GalleryUtils.isAppPurchasedKey, false);
                            }
                        }

                    }
                    for (String sku : billing.listOwnedSubscriptions()) {
                        String TAG3 = "Owned Subscription: " + sku;

                    }
                }
            });
        }
    }

    public String todayDate() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    public void onClick(View view) {

        if (view.getId() == R.id.img_purchase_share) {
            String sharingDate = PrefsHelper.getString(getApplicationContext(), "sharingdate");
            if (sharingDate != null) {
                boolean isNewDate = isDateAfter(todayDate(), sharingDate);
                if (isNewDate) {
                    PrefsHelper.putString(getApplicationContext(), "sharingdate", todayDate());
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                } else {
                    Toast.makeText(this, "We will verifying your sharing, either you can use share option tomorrow or go for other ad remove option", Toast.LENGTH_SHORT).show();
                }
            } else {
                PrefsHelper.putString(getApplicationContext(), "sharingdate", todayDate());
                addCoins(20);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }


        } else if (view.getId() == R.id.img_purchase_video) {
            try {
                if (RewardedAdManager.getInstance().getRewardedAd() != null) {
                    if (RewardedAdManager.getInstance().getRewardedAd().isLoaded()) {
                        RewardedAdManager.getInstance().getRewardedAd().show();
                        videoAttempts++;
                    } else {

                        if (videoAttempts >= 2) {
                            showInterstitialAd();
                        }
                    }
                }
            } catch (Exception exception) {
            }
        } else if (view.getId() == R.id.img_purchase_more) {
            Intent intent = new Intent(this.getApplicationContext(), MoreAppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (view.getId() == R.id.img_purchase_purchase) {
            if(billingReady){
                billing.purchase(this, "inappgallery");
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageManager = getPackageManager();
        super.setContentView(R.layout.activity_purchase_coin);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        try {
            bindViews();
            setupBilling();
            setupRewardListener();
        } catch (Exception e) {
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apppurchase, menu);
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library needs the purchase screen's result to report the purchase.
        if (billing == null || !billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onDestroy() {
        try {
            if (this.billing != null) {
                this.billing.release();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onResume() {
        super.onResume();
        try {
            claimInstalledAppRewards(getApplicationContext());
        } catch (Exception e) {
        }
    }

    public boolean isDateAfter(String startDate, String endDate) {
        boolean result = false;
        try {
            SimpleDateFormat myFormatObj = new SimpleDateFormat("dd/MM/yyyy");
            Date startingDate = myFormatObj.parse(startDate);
            Date endingDate = myFormatObj.parse(endDate);
            System.out.println(myFormatObj.format(startingDate));
            System.out.println(myFormatObj.format(endingDate));

            if (startingDate.compareTo(endingDate) > 0) {
                result = true;
                addCoins(20);
            } else if (startingDate.compareTo(endingDate) >= 0 && startingDate.compareTo(endingDate) != 0) {
                System.out.println("How to get here?");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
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
