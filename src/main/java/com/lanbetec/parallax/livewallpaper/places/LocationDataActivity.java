/*
 * Shows places found in camera photos as a three-column grid and receives them from
 * LocationService through the static handler. onCreate sets up the toolbar, then the grid and
 * PlaceAdapter, then the handler, then the ad banner. The views must exist before initHandler
 * runs, because its callback uses progressBar, noDataText and adapter, and the service is only
 * started from there. Message 501 carries a list of MediaItem places that replaces the adapter's
 * contents; message 502 marks the scan as done.
 */
package com.lanbetec.parallax.livewallpaper.places;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.Utill.SpacingItemDecoration;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.customview.CustomTextview;
import com.lanbetec.parallax.livewallpaper.customview.NpaGridLayoutManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class LocationDataActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    PlaceAdapter adapter;
    /**
     * Static so LocationService can post scan results here. It is replaced on every initHandler
     * call and cleared when the screen is destroyed.
     */
    public static Handler handler;
    ProgressBar progressBar;
    ArrayList<MediaItem> items;
    CustomTextview noDataText;

    private void initViews() {
        this.progressBar = findViewById(R.id.ProgressBar);
        this.noDataText = findViewById(R.id.txt_nodata);
        this.recyclerView = findViewById(R.id.recyclerview_collage);
        NpaGridLayoutManager gridlayoutmanager = new NpaGridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(gridlayoutmanager);
        this.adapter = new PlaceAdapter(this);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(getApplicationContext(), 2));
        this.recyclerView.setAdapter(this.adapter);
    }

    public void initHandler() {
        // The handler is built with the callback constructor during onCreate. Messages from the
        // service's background scan are therefore handled on the main thread's looper, where
        // touching views is allowed.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                int i = message.what;
                try {
                    // A 501 message shows the progress bar, hides the no-data text and gives the
                    // posted list to setPlaces, which copies it; a 502 message only hides the
                    // progress bar. Exceptions are swallowed, and false is returned, so the
                    // message counts as not handled by the callback.
                    if (i == 501) {
                        progressBar.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        items = new ArrayList<>();
                        items = (ArrayList) message.obj;
                        adapter.setPlaces(items);
                    } else if (i == 502) {
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception unused) {
                }
                return false;
            }
        });
        // The service starts 100 ms later on the main looper, after the static handler has been
        // set. From Android O on, it is started through startForegroundService.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LocationDataActivity.this.startForegroundService(new Intent(LocationDataActivity.this.getApplicationContext(), LocationService.class));
                } else {
                    LocationDataActivity.this.startService(new Intent(LocationDataActivity.this.getApplicationContext(), LocationService.class));
                }
            }
        }, 100);
    }

    public void initToolbar() {
        try {

            this.toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((TextView) findViewById(R.id.txt_drawer_title)).setText("Place");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception e) {
        }
    }


    public void initAds() {
        // The banner is loaded only when the purchase flag in preferences is false. It stays GONE
        // until onAdLoaded makes it visible, so a failed load leaves no empty space.
        if (!PrefsHelper.getBoolean(getApplicationContext(), GalleryUtils.isAppPurchasedKey)) {
            final AdView adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_location);
        initToolbar();
        initViews();
        initHandler();
        initAds();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every tile when the screen is shown again, using whatever list setPlaces last
        // stored.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        handler = null;
        super.onDestroy();
    }
}
