/*
 * Lets the user pick photos from a five-column grid and passes the selection, with an album path
 * taken from the launching intent's "path" extra, to the adapter. onCreate builds the grid and
 * adapter first. startPhotoLoading then installs the static uiHandler and, half a second later,
 * starts the GetFileList service with action "photo". A message with what 21 on that handler
 * carries a list of photo paths, which is pushed into the adapter. The done menu item calls the
 * adapter's moveSelectedTo with albumPath and closes the screen, and onDestroy clears the handler.
 */
package com.lanbetec.parallax.livewallpaper.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.CustomTypefaceSpan;
import com.lanbetec.parallax.livewallpaper.Utill.SpacingItemDecoration;
import com.lanbetec.parallax.livewallpaper.adapter.ImageSelectAdapter;
import com.lanbetec.parallax.livewallpaper.services.GetFileList;

import java.util.ArrayList;

public class CreateAlbumActivity extends AppCompatActivity {


    protected RecyclerView recyclerView;
    ImageSelectAdapter adapter;
    String albumPath;
    ArrayList<String> photoPaths;
    /**
     * Static, and replaced on every startPhotoLoading call. It is bound to the thread that creates
     * it, here the main thread from onCreate, so list updates reach the adapter on the UI thread.
     * onDestroy lets it go, so no closed screen is held or updated.
     */
    public static Handler uiHandler;

    private void setupRecyclerView() {

        try {
            // If the extra is absent, getStringExtra gives null, so albumPath stays null and that
            // null is what moveSelectedTo later receives.
            albumPath = getIntent().getStringExtra("path");
        } catch (Exception e) { }

        recyclerView = findViewById(R.id.recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new ImageSelectAdapter(this);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getApplicationContext(), 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void startPhotoLoading() {

        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //Get the arraylist
                if (msg.what == 21) {
                    photoPaths = new ArrayList<>();
                    photoPaths = (ArrayList<String>) msg.obj;

                    //Update list to recyclerview's adapter
                    adapter.updateItems(photoPaths);
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });

        // uiHandler is assigned before this post, so it already exists when the service starts 500
        // ms later on the main looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //Start service
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "photo"));
                } else {
                    startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "photo"));
                }
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_album);
        // Must run before startPhotoLoading, because the handler callback calls
        // adapter.updateItems, and adapter is null until setupRecyclerView has run.
        setupRecyclerView();
        startPhotoLoading();

        //for toolbar Title
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        String titleText = "Photos";
        SpannableString s = new SpannableString(titleText);
        s.setSpan(new CustomTypefaceSpan("", myCustomFont), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_album, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ic_done) {
            // The adapter receives the path read from the intent before the screen finishes, and
            // the item still falls through to super.
            adapter.moveSelectedTo(albumPath);
            CreateAlbumActivity.this.finish();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler = null;
    }

}
