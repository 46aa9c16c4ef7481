/*
 * Shows promoted apps and games from the shared SlidingDrawer.adModel: a banner ad, two
 * three-column grids and a slider. onCreate inflates the layout, and initViews wires everything,
 * building each adapter only for a non-empty list. Both adapters report taps through onItemClick
 * with a type string, which picks the apps or games list and opens the store page for that
 * position.
 */
package com.lanbetec.parallax.livewallpaper.customadview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.SlidingDrawer;
import com.lanbetec.parallax.livewallpaper.Utill.AdManager;
import com.lanbetec.parallax.livewallpaper.customadview.Slider.SliderLayout;
import com.google.android.gms.ads.AdView;

public class AdModule_Activity extends AppCompatActivity implements View.OnClickListener, AppsAdapter.AppClickListener, GamesAdapter.GameClickListener {
    RecyclerView appsRecycler, gamesRecycler;
    GridLayoutManager appsLayoutManager, gamesLayoutManager;
    AdView adView;
    ImageView homeButton;
    private AppsAdapter appsAdapter;
    private GamesAdapter gamesAdapter;
    private SliderLayout sliderLayout;


    @Override
    public void onItemClick(int position, String type) {


        // GamesAdapter sends "GAME" and AppsAdapter sends "APP"; any type other than GAME, in any
        // letter case, is treated as an app.
        if (type.equalsIgnoreCase("GAME")) {
            openGameInStore(position);
        } else {
            openAppInStore(position);
        }
    }

    public void openAppInStore(int position) {
        // Tries the market: scheme first; if no activity handles it, ActivityNotFoundException
        // falls back to the web store link. The position indexes the same list AppsAdapter shows,
        // because the adapter holds the model's own apps list.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SlidingDrawer.adModel.getData().getApps().get(position).getApp_id())));

        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + SlidingDrawer.adModel.getData().getApps().get(position).getApp_id())));
        }


    }

    public void openGameInStore(int position) {

        try {
            // Same market-then-web fallback as openAppInStore, indexed into the games list.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SlidingDrawer.adModel.getData().getGames().get(position).getApp_id())));
        } catch (ActivityNotFoundException anfe) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + SlidingDrawer.adModel.getData().getGames().get(position).getApp_id())));
        }


    }

    public void initViews() {
        RelativeLayout reltopApps, reltopGame;
        reltopApps = findViewById(R.id.reltopApps);
        reltopGame = findViewById(R.id.reltopgame);
        adView = findViewById(R.id.adView);
        AdManager adManager = new AdManager();
        // The banner is requested as soon as its view is found, before the grids are set up.
        adManager.loadBannerAd(adView);
        homeButton = findViewById(R.id.iv_btnhome);
        homeButton.setOnClickListener(this);
        appsRecycler = findViewById(R.id.recy_app);
        gamesRecycler = findViewById(R.id.recy_game);

        appsLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        gamesLayoutManager = new GridLayoutManager(getApplicationContext(), 3);

        gamesRecycler.setLayoutManager(gamesLayoutManager);

        appsRecycler.setLayoutManager(appsLayoutManager);

        sliderLayout = findViewById(R.id.sliderLayout);


        // With no model the grids get no adapters and the slider stays empty; when the model
        // exists, getData() and its three lists must be non-null, since they are read without
        // checks.
        if (SlidingDrawer.adModel != null) {
            if (SlidingDrawer.adModel.getData().getApps().size() > 0) {
                appsAdapter = new AppsAdapter(getApplicationContext(), SlidingDrawer.adModel, appsRecycler);
                appsAdapter.setOnItemClickListener(this);
                appsRecycler.setAdapter(appsAdapter);
            }

            if (SlidingDrawer.adModel.getData().getGames().size() > 0) {
                gamesAdapter = new GamesAdapter(getApplicationContext(), SlidingDrawer.adModel, gamesRecycler);
                gamesAdapter.setOnItemClickListener(this);
                gamesRecycler.setAdapter(gamesAdapter);
            }

            // SliderHelper reads the same static model, so it is only called when there is at
            // least one slider entry.
            if (SlidingDrawer.adModel.getData().getSlider().size() > 0)
                SliderHelper.setupSlider(this, sliderLayout);
        }


    }

    @Override
    public void onClick(View view) {
        // Only the home button is registered with this listener; it closes the screen.
        if (view.getId() == R.id.iv_btnhome) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admodule_activity);
        initViews();
    }
}
