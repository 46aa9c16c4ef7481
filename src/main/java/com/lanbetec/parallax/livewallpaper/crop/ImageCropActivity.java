/*
 * Lets the user frame an image loaded from the "path" extra, choose an aspect, shape or grid for
 * the crop frame, then crop and pass the bitmap to the editor. onCreate links the crop area to the
 * image view and binds the frame buttons. The toolbar check item crops and, after a delay, parks
 * the bitmap in CropBitmapHolder and starts the editor with the same path. The menu holds the
 * check item only while the result view is hidden, so onBackPressed rebuilds the menu after hiding
 * that view.
 */
package com.lanbetec.parallax.livewallpaper.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alexvasilkov.gestures.commons.CropAreaView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.editor.ImageEditorActivity;

public class ImageCropActivity extends AppCompatActivity {

    Toolbar toolbar;
    String imagePath = null;

    private GestureImageView cropImageView;
    private GestureImageView resultView;
    private CropAreaView cropArea;

    /**
     * Grid lines per axis in the crop frame; starts at 2 and cycles through 0 to 5.
     */
    private int gridRuleIndex = 2;

    @Override
    public void onBackPressed() {
        // With the result view showing, back resets the image gestures, clears and hides the
        // result, and calls invalidateOptionsMenu so the check item comes back; otherwise the
        // screen closes.
        if (resultView.getVisibility() == View.VISIBLE) {
            cropImageView.getController().resetState();

            resultView.setImageDrawable(null);
            resultView.setVisibility(View.GONE);

            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_crop_screen);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cropImageView = findViewById(R.id.image_crop_viewer);

        cropArea = findViewById(R.id.image_crop_area);
        // Ties the frame to the image view so that the frame and the image gestures work on the
        // same view.
        cropArea.setImageView(cropImageView);
        cropArea.setRulesCount(gridRuleIndex, gridRuleIndex);

        resultView = findViewById(R.id.image_crop_result);

        bindCropButtons();

        try {
            // The path is kept for the editor intent; Glide loads it asynchronously, so the catch
            // sees only errors raised while the request is set up.
            imagePath = this.getIntent().getStringExtra("path");
            Glide.with(this).load(imagePath).into(cropImageView);
        } catch (Exception e) {
            // a missing or unreadable image leaves the viewer empty
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (resultView.getVisibility() != View.VISIBLE) {
            MenuItem menuItem = menu.add(Menu.NONE, R.id.menu_crop, Menu.NONE, R.string.menu_crop);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.mipmap.ic_check_white_24dp);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_crop) {

            // A null crop starts nothing, and the item is still reported as handled.
            final Bitmap b = cropImageView.crop();
            if (b != null) {
                // The bitmap goes to the editor through CropBitmapHolder rather than the intent.
                // The editor starts 500 ms later on this thread's looper, and this screen finishes
                // so back does not return to it. A second tap within that time starts no second
                // editor.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The first run's finish() is what makes later queued runs stop here; it
                        // also stops the run if the screen was closed during the delay.
                        if (isFinishing()) {
                            return;
                        }
                        CropBitmapHolder.getInstance().setBitmap(b);
                        Intent intent = new Intent(getApplicationContext(), ImageEditorActivity.class);
                        intent.putExtra("path", imagePath);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }, 500);
            }

            return true;
        }

        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen
        // without cropping.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void bindCropButtons() {
        findViewById(R.id.crop_16_9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each frame button sets the aspect and the shape, then update(true) applies them
                // to the frame.
                cropArea.setAspect(16f / 9f);
                cropArea.setRounded(false);
                cropArea.update(true);
            }
        });

        findViewById(R.id.crop_1_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropArea.setAspect(1f);
                cropArea.setRounded(false);
                cropArea.update(true);
            }
        });

        findViewById(R.id.crop_orig).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropArea.setAspect(-1f);
                cropArea.setRounded(false);
                cropArea.update(true);
            }
        });

        findViewById(R.id.crop_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A circle is a square frame with rounded set.
                cropArea.setAspect(1f);
                cropArea.setRounded(true);
                cropArea.update(true);
            }
        });

        findViewById(R.id.crop_add_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the start value the count goes 2, 3, 4, 5, 0, 1, 2, so six taps bring the
                // grid back; both axes always get the same count.
                gridRuleIndex = (gridRuleIndex + 1) % 6;
                cropArea.setRulesCount(gridRuleIndex, gridRuleIndex);
            }
        });

        findViewById(R.id.crop_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the image's zoom and pan; the frame keeps its aspect, shape and
                // grid.
                cropImageView.getController().resetState();
            }
        });
    }


}
