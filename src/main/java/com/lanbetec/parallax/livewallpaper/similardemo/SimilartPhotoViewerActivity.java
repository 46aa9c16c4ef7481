/*
 * Runs a scan for duplicate images, shows a running count, and swaps in SimilarPhotosFragment when
 * the scan ends. onCreate sets up the views and starts a ScanTask, unless the intent is marked as
 * coming from a notification; in that case the results fragment is shown at once. ScanTask reports
 * back through onProgress and onFinished. The scan button alternates between forcing a rescan and
 * replacing the task with a new one, tracked by scanRunning. A native app install ad is loaded
 * after a one-second delay unless the stored purchase flag is set.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

/**
 * Parent Activity for showing found duplicate images.
 */
public class SimilartPhotoViewerActivity extends AppCompatActivity implements ScanListener, View.OnClickListener {
    /**
     * Goes up by one per onProgress call and is reset to 0 on a forced rescan.
     */
    int foundCount = 0; // Found duplicate images.
    protected CustomTextview photoCountText;
    protected CustomButton scanButton;
    protected LottieAnimationView scanAnimation;
    protected LinearLayout rootView;
    public ScanTask scanTask;
    /**
     * Set once the results are shown. Until then, leaving the screen shows a notice toast.
     */
    public boolean scanFinished = false;
    public String adUnitId = "ca-app-pub-0000000000000000/0000000000";
    public String appId = "ca-app-pub-0000000000000000~0000000000";
    /**
     * Read from the IsFromNotification intent extra. When true, no scan is started.
     */
    boolean fromNotification = false;
    boolean scanRunning = false;


    CardView adCardView;
    NativeAppInstallAdView adAppInstallView;
    ImageView adImage;
    ImageView adIcon;
    TextView adHeadline;
    TextView adBody;
    Button adCallToAction;
    Toolbar toolbar;



    /**
     * Must run after setContentView, since every lookup here reads the inflated layout.
     * setSupportActionBar comes first so that getSupportActionBar returns the toolbar's action
     * bar.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar = findViewById(R.id.toolbar);
        photoCountText = findViewById(R.id.txt_noofphotos);
        scanButton = findViewById(R.id.btn_scan);
        scanButton.setOnClickListener(this);
        scanAnimation = findViewById(R.id.lottieAnimationView);
        scanAnimation.setOnClickListener(this);
        RelativeLayout animationLayout = findViewById(R.id.rlt);
        rootView = findViewById(R.id.rootview);
        FrameLayout container = findViewById(R.id.container);
    }



    @Override
    public void onProgress(String... values) {
        // Each call counts one found image, whatever values holds.
        foundCount++;
        // Appending an empty string turns the int into a CharSequence. setText(int) would treat
        // the number as a resource id.
        photoCountText.setText(foundCount + "");
    }

    @Override
    public void onFinished() {
        // The scan view is hidden even when the activity is finishing; only the fragment swap is
        // skipped.
        rootView.setVisibility(View.GONE); // Make root view hide when done with the scanner.
        if (!isFinishing()) {
            scanFinished = true;

            // Show the results in SimilarPhotosFragment.
            SimilarPhotosFragment similarPhotosFragment = new SimilarPhotosFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, similarPhotosFragment);
            // commitAllowingStateLoss lets the swap go through after the activity state was saved
            // instead of throwing. The transaction can then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }



    /**
     * Looks up the ad views, then requests one native app install ad. All errors are swallowed, so
     * a failed load leaves the screen as it was.
     */
    public void loadAd() {
        try {
            adCardView = findViewById(R.id.adCardView);
            // The app install ad.
            adAppInstallView = findViewById(R.id.nativeAppInstallAdView);
            // The image for the app install ad.
            adImage = findViewById(R.id.appinstall_image);
            // The icon for the app install ad.
            adIcon = findViewById(R.id.appinstall_app_icon);
            // The name of the app install ad.
            adHeadline = findViewById(R.id.appinstall_headline);
            // The body text of the app install ad.
            adBody = findViewById(R.id.appinstall_body);
            // The call to action text of the app install ad.
            adCallToAction = findViewById(R.id.appinstall_call_to_action);
            AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                // Asset views are registered before their text is filled in and before
                // setNativeAd, which binds the ad to those views.
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    // Register the view used for each individual asset.
                    adAppInstallView.setImageView(adImage);
                    adAppInstallView.setIconView(adIcon);
                    adAppInstallView.setHeadlineView(adHeadline);
                    adAppInstallView.setBodyView(adBody);
                    adAppInstallView.setCallToActionView(adCallToAction);
                    ((TextView) adAppInstallView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
                    ((TextView) adAppInstallView.getBodyView()).setText(nativeAppInstallAd.getBody());
                    ((Button) adAppInstallView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
                    // The ad may have no icon. A failure here only leaves the icon view empty.
                    try {
                        ((ImageView) adAppInstallView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
                    } catch (Exception exc) {
                    }

                    // Show the first image, if there is one.
                    List<NativeAd.Image> images = nativeAppInstallAd.getImages();
                    // Only the first image is shown. With none, the image view keeps whatever it
                    // already shows.
                    if (images.size() > 0) {
                        ((ImageView) adAppInstallView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    }
                    // Assign native ad object to the native view.
                    adAppInstallView.setNativeAd(nativeAppInstallAd);
                    // Clearing the card and then adding the ad view leaves the ad view as the
                    // card's only child.
                    adCardView.removeAllViews();
                    adCardView.addView(adAppInstallView);
                }
            });
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad view is made visible only on a successful load. A failed load changes
                    // nothing.
                    adAppInstallView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            };
            AdLoader adLoader = builder.withAdListener(adListener).build();
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adLoader.loadAd(adRequestBuilder.build());
        } catch (Exception exc) {
        }
    }





    @Override
    public void onBackPressed() {
        // The toast is only a notice; back navigation goes ahead either way.
        if (!scanFinished) {

            Toast.makeText(this, "We will notify by notification when completed task.", Toast.LENGTH_SHORT).show();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_scan) {
            if (scanTask != null) {
                // scanRunning starts false, so the first press forces a rescan on the existing
                // task. The next press cancels that task, replaces it with a new one and starts it,
                // and presses keep alternating between the two.
                if (!scanRunning) {
                    // Clears the count before the forced scan, so onProgress counts from zero
                    // again.
                    foundCount = 0;
                    photoCountText.setText(foundCount + "");
                    scanTask.launchForcedScanner();
                    scanButton.setText("Rescan Photos");
                    scanRunning = true;
                } else {
                    scanButton.setText("Stop scan");
                    scanRunning = false;
                    // The old task is cancelled and a new one is created, because an AsyncTask can
                    // be executed only once.
                    scanTask.cancel(true);
                    scanTask = new ScanTask(this, this, this);
                    scanTask.launchScanner();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else {
                        scanTask.execute(new String[0]);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up views in it.
        super.setContentView(R.layout.similarphoto_activity_layout);

        initViews();
        MobileAds.initialize(SimilartPhotoViewerActivity.this, appId);

        // The Handler is created on the main thread, so the delayed runnable runs there too and
        // may touch views.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ads are loaded only when the stored purchase flag is false.
                boolean isPurchasedFlag = PrefsHelper.getBoolean(getApplicationContext(), GalleryUtils.isAppPurchasedKey);
                if(!isPurchasedFlag)
                {   // Load ads

                    loadAd();
                }
            }
        }, 1000);

        try {
            // A missing extra defaults to false, so a normal launch starts a scan.
            fromNotification = getIntent().getBooleanExtra("IsFromNotification", false);
        } catch (Exception exc) {
        }

        if (!fromNotification) {
            scanTask = new ScanTask(this, this, this);
            // launchScanner is called before the task is executed.
            scanTask.launchScanner();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From Honeycomb, execute() runs tasks one after another on a single background
                // thread. The thread pool lets the scan run alongside other AsyncTasks.
                scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                scanTask.execute(new String[0]);
            }
        } else {
            // Shows the results fragment straight away, without scanning, by the same steps as
            // onFinished.
            rootView.setVisibility(View.GONE);
            if (!isFinishing()) {
                scanFinished = true;

                // Show the results in SimilarPhotosFragment.
                SimilarPhotosFragment similarPhotosFragment = new SimilarPhotosFragment();

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, similarPhotosFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow finishes the activity, with the same notice as the back button
        // when the scan is not done.
        if (id == android.R.id.home) {
            if (!scanFinished) {

                Toast.makeText(this, "We will notify by notification when completed task.", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
        // super is still called for every item, home included.
        return super.onOptionsItemSelected(item);
    }
}
