/*
 * Shows a full-screen pager over a static list of photo paths. Its buttons and options menu act on
 * the current page through PhotoPagerAdapter. A slideshow runs a Timer whose task posts to a
 * main-thread Handler. Each tick steps currentSlideIndex and switches to the next of seven page
 * transformers, and the run ends past the last page, where stopSlideshow brings the controls back.
 * Whether a slideshow is running is only whether slideshowTimer is non-null, which the back
 * button, the home item and the control-visibility methods all check. Favorites live in
 * preferences as a JSON string list, and a receiver registered at resume removes the current page
 * when a delete completes.
 */
package com.lanbetec.parallax.livewallpaper.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lanbetec.parallax.livewallpaper.Utill.SettingsStore;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.AdManager;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.Utill.SortDialog;
import com.lanbetec.parallax.livewallpaper.customview.CustomTextview;
import com.lanbetec.parallax.livewallpaper.customview.CustomViewPager;
import com.lanbetec.parallax.livewallpaper.securityquestion.SecurityQuestion;
import com.lanbetec.parallax.livewallpaper.transformer.FadeSlideTransformer;
import com.lanbetec.parallax.livewallpaper.transformer.ParallaxTransformer;
import com.lanbetec.parallax.livewallpaper.transformer.ReverseFadeSlideTransformer;
import com.lanbetec.parallax.livewallpaper.transformer.RotateTransformer;
import com.lanbetec.parallax.livewallpaper.transformer.ScaleFadeTransformer;
import com.lanbetec.parallax.livewallpaper.transformer.SlideTransformer;
import com.lanbetec.parallax.livewallpaper.transformer.ZoomFadeTransformer;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SlideShowActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read by initViews as the first page to show, so it has to be set before onCreate runs.
     */
    public static int startPosition;
    /**
     * Shared by every instance because it is static. initViews hands this same list to the
     * adapter, and toggleFavorite can remove entries from it.
     */
    public static ArrayList<String> slideshowPhotoPaths;
    /**
     * Milliseconds between slides, also used as the pager's scroll duration. It stays 2000 until a
     * choice in showTimerDialog replaces it through getSlideshowDelayMillis.
     */
    public int slideshowDelay = 2000;
    /**
     * Set by the brightness menu item and used to re-tick that item each time the options menu
     * handles a selection.
     */
    public boolean maxBrightnessEnabled = false;
    ImageView editButton;
    ImageView favoriteButton;
    ImageView rotateButton;
    LinearLayout slideshowControlsLayout;
    /**
     * Non-null exactly while a slideshow runs; isSlideshowRunning depends on this.
     */
    Timer slideshowTimer;
    Toolbar toolbar;
    MenuItem brightnessMenuItem;
    PhotoPagerAdapter pagerAdapter;
    SortDialog sortDialog;
    /**
     * Replaced by a fresh copy from preferences in toggleFavorite and updateFavoriteIcon. The page
     * listener uses whatever copy was loaded last.
     */
    ArrayList<String> favoritePaths = new ArrayList();
    /**
     * Returned from onCreateOptionsMenu, so false hides the whole menu while a slideshow runs.
     */
    boolean optionsMenuVisible = true;
    protected ImageView slideshowButton;
    protected ImageView deleteButton;
    protected CustomTextview selectionText;
    protected CustomViewPager viewPager;
    protected ImageView shareButton;
    // The delete receiver is registered at the first resume and stays so until onDestroy.
    private boolean receiverRegistered = false;
    /**
     * Reacts to two boolean extras, "started" and "completed". Both are checked independently, so
     * one intent carrying both shows and then dismisses the dialog.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        // Kept across broadcasts so the "completed" broadcast can dismiss the dialog that a
        // "started" broadcast opened.
        public ProgressDialog progressDialog;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                if (intent.getBooleanExtra("started", false)) {
                    try {
                        // If showing the dialog throws, the failure is ignored and progressDialog
                        // keeps its earlier value.
                        progressDialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
                    } catch (Exception e2) {
                    }
                }
                if (intent.getBooleanExtra("completed", false)) {
                    try {
                        if (pagerAdapter != null) {
                            // Removes whichever page is showing, so the deleted file is taken to
                            // be the current item.
                            pagerAdapter.removeItem(viewPager.getCurrentItem());
                        }
                    } catch (Exception e3) {
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    };
    /**
     * Index of the next page the slideshow will show, not the page on screen.
     */
    int currentSlideIndex = 0;
    /**
     * Counts transformer switches. stopSlideshow also reads it as a sign that the slideshow has
     * advanced at least once.
     */
    int transformerIndex = 0;

    /**
     * Applies one of seven transformers by index and then advances. For example, index 6 applies
     * ParallaxTransformer and leaves 7; the next call resets to 0 and applies RotateTransformer.
     */
    private void cyclePageTransformer() {
        // The wrap happens before use rather than after the increment, so the field can hold 7
        // between calls.
        if (transformerIndex >= 7) {
            transformerIndex = 0;
        }

        if (transformerIndex == 0) {
            viewPager.setPageTransformer(true, new RotateTransformer());
        } else if (transformerIndex == 1) {
            viewPager.setPageTransformer(true, new SlideTransformer());
        } else if (transformerIndex == 2) {
            viewPager.setPageTransformer(true, new ZoomFadeTransformer());
        } else if (transformerIndex == 3) {
            viewPager.setPageTransformer(true, new ScaleFadeTransformer());
        } else if (transformerIndex == 4) {
            viewPager.setPageTransformer(true, new FadeSlideTransformer());
        } else if (transformerIndex == 5) {
            viewPager.setPageTransformer(true, new ReverseFadeSlideTransformer());
        } else if (transformerIndex == 6) {
            viewPager.setPageTransformer(true, new ParallaxTransformer());
        }

        transformerIndex++;
    }

    private void startSlideshow() {

        try {


            if (pagerAdapter != null) {
                // The slideshow starts one page after the one on screen. If page 3 is showing, the
                // first tick moves to page 4.
                currentSlideIndex = viewPager.getCurrentItem() + 1;
            }

            if (viewPager != null) {
                // Making the scroll last as long as the delay makes each slide animate for the
                // whole interval.
                viewPager.setDurationScroll(slideshowDelay);
            }
            // The Handler is bound to the calling thread's looper. The timer's own thread only
            // posts to it, so the view calls in the runnable run on that thread.
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    if (slideshowPhotoPaths != null) {
                        // Reaching the list size means the last page has already been shown. With
                        // 5 paths, ticks show pages up to 4, and the tick that finds 5 resets the
                        // index to 0 and stops.
                        if (currentSlideIndex == slideshowPhotoPaths.size()) {
                            currentSlideIndex = 0;
                            stopSlideshow();
                        } else {
                            // Post-increment shows the current index and then points the field at
                            // the next page.
                            viewPager.setCurrentItem(currentSlideIndex++, true);
                            cyclePageTransformer();
                        }
                    }

                }
            };
            slideshowTimer = new Timer();
            // An initial delay of 0 makes the first step happen immediately; after that a step is
            // posted every slideshowDelay milliseconds.
            slideshowTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(runnable);
                }
            }, 0, slideshowDelay);
        } catch (Exception e2) {
        }
    }


    /**
     * Returns the saved position in the slideshow_times list, stored under "slideshowtimer";
     * getSlideshowDelayMillis turns it into milliseconds.
     */
    private int getSavedTimerIndex() {
        return PrefsHelper.getInt(getApplicationContext(), "slideshowtimer");
    }

    /**
     * The listener consumes every click and does nothing else, so this popup only displays its
     * items.
     */
    public void OpenRotatePopupMenu(View vw) {
        PopupMenu popup = new PopupMenu(getApplicationContext(), vw);
        popup.getMenuInflater().inflate(R.menu.innerphoto_album_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return true;
            }
        });
        popup.show();
    }

    /**
     * Reloads the saved favorites, adds or removes the current path, updates the heart icon and
     * writes the whole list back.
     */
    public void toggleFavorite() {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            favoritePaths = gson.fromJson(PrefsHelper.getString(getApplicationContext(), GalleryUtils.favoritePhotoVideosKey), type);
            // A missing or empty saved list starts a new list holding only the current path.
            if (favoritePaths == null || favoritePaths.size() <= 0) {
                favoritePaths = new ArrayList();
                favoritePaths.add(slideshowPhotoPaths.get(viewPager.getCurrentItem()));
                if (favoriteButton != null) {
                    favoriteButton.setImageResource(R.drawable.ic_favorite_fill);
                }
            } else if (favoritePaths.contains(slideshowPhotoPaths.get(viewPager.getCurrentItem()))) {
                favoritePaths.remove(slideshowPhotoPaths.get(viewPager.getCurrentItem()));
                // When the screen was opened from the favorites view, unfavoriting also drops the
                // page from the shown list and flags InnerPhotoAlbumActivity to refresh.
                if (getIntent().getBooleanExtra("isShowFromFavorite", false)) {
                    InnerPhotoAlbumActivity.needsRefresh = true;
                    // Removal by value takes out the first entry equal to the current path.
                    slideshowPhotoPaths.remove(slideshowPhotoPaths.get(viewPager.getCurrentItem()));
                    if (favoriteButton != null) {
                        favoriteButton.setImageResource(R.drawable.ic_favorite_fill);
                    }
                } else if (favoriteButton != null) {
                    favoriteButton.setImageResource(R.drawable.ic_favorite);
                }
                pagerAdapter.notifyDataSetChanged();
                // Removing the last page closes the screen, since nothing is left to show.
                if (slideshowPhotoPaths != null && slideshowPhotoPaths.size() <= 0) {
                    finish();
                }
            } else {
                favoritePaths.add(slideshowPhotoPaths.get(viewPager.getCurrentItem()));
                if (favoriteButton != null) {
                    favoriteButton.setImageResource(R.drawable.ic_favorite_fill);
                }
            }
            // Runs on every successful branch, so an emptied list is saved too.
            PrefsHelper.putString(getApplicationContext(), GalleryUtils.favoritePhotoVideosKey, gson.toJson(favoritePaths, type));
        } catch (Exception e) {
        }
    }

    /**
     * Opens a single-choice list preselected with the saved delay choice. Picking an item saves
     * it, starts the slideshow and hides the controls.
     */
    public void showTimerDialog() {


        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        builder.title(R.string.slideshowtimer);
        builder.items(R.array.slideshow_times);
        builder.itemsCallbackSingleChoice(getSavedTimerIndex(), new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence text) {
                // The choice has to be stored first, because getSlideshowDelayMillis reads it back
                // from preferences.
                PrefsHelper.putInt(getApplicationContext(), "slideshowtimer", i);
                slideshowDelay = getSlideshowDelayMillis();
                startSlideshow();
                // startSlideshow has already set slideshowTimer at this point, so
                // updateControlsVisibility takes its running branch and hides the rotate and
                // favorite buttons and the menu.
                slideshowControlsLayout.setVisibility(View.GONE);
                updateControlsVisibility();
                dialog.dismiss();

                return true;
            }
        });

        builder.show();
    }

    /**
     * Ends a slideshow and restores the controls, then settles the pager on the last page shown.
     */
    public void stopSlideshow() {
        try {
            if (slideshowTimer != null) {
                // cancel stops future ticks and purge drops cancelled tasks. Nulling the field
                // afterwards is what marks the slideshow as stopped.
                slideshowTimer.cancel();
                slideshowTimer.purge();
                slideshowTimer = null;
                // Runs after the field is nulled, so showControls sees no slideshow and shows the
                // toolbar again.
                showControls();
                slideshowControlsLayout.setVisibility(View.VISIBLE);

            }
            if (viewPager != null) {
                // Restores a 500 ms scroll for manual swiping after the slow slideshow scroll.
                viewPager.setDurationScroll(500);
                // currentSlideIndex is one past the page showing, so it steps back before use.
                if (transformerIndex > 0) {
                    viewPager.setCurrentItem(--currentSlideIndex, false);
                } else {
                    viewPager.setCurrentItem(0, false);
                }
                pagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e2) {
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        // Request code 3 returns a URI chosen by the user. On success it is saved under "URI" in
        // SettingsStore and a persistable permission is taken.
        if (requestCode == 3) {
            Uri treeUri = null;
            Uri oldUri = null;
            String oldUriStr = (String) SettingsStore.getPreference(this, String.class, "URI", null);
            if (oldUriStr != null) {
                oldUri = Uri.parse(oldUriStr);
            }
            if (resultCode == RESULT_OK) {
                treeUri = intentData.getData();
                if (treeUri != null) {
                    SettingsStore.putPreference(this, "URI", treeUri.toString());
                }
            }
            // On any result other than RESULT_OK, treeUri is still null, so the stored URI is left
            // as it was and the method returns.
            if (resultCode != RESULT_OK) {
                if (treeUri != null) {
                    SettingsStore.putPreference(this, "URI", oldUri.toString());
                }
                return;
            }
            // Keeps only the read and write grant bits from the result flags.
            int takeFlags = intentData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Taking a persistable permission keeps access to the URI after the app restarts,
            // limited to the read and write bits that were granted.
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
        }
    }

    @Override
    public void onBackPressed() {
        // While a slideshow runs, back only stops it; a second back leaves the screen.
        if (isSlideshowRunning()) {
            stopSlideshow();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void onClick(View v) {
        try {
            // Dispatches on the clicked view's id. A favorite click is the only one that reaches
            // the final else branch.
            if (v.getId() == R.id.ic_delete) {
                if (pagerAdapter != null) {
                    // The adapter deletes the current item and the pager is told to refresh its
                    // pages.
                    pagerAdapter.deleteItem(viewPager.getCurrentItem());
                    pagerAdapter.notifyDataSetChanged();
                }
            } else if (v.getId() == R.id.ic_slideshow) {
                showTimerDialog();
            } else if (v.getId() == R.id.ic_fbshare) {
                pagerAdapter.shareToFacebook(viewPager.getCurrentItem());
            } else if (v.getId() != R.id.img_favorite) {

                if (v.getId() == R.id.ic_edit) {
                    pagerAdapter.editItem(viewPager.getCurrentItem());
                } else if (v.getId() == R.id.img_rotate) {
                    PopupMenu popup = new PopupMenu(this, v);
                    popup.getMenuInflater().inflate(R.menu.menu_rotate_view, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.rotate_bottom:
                                    // rotateImage receives 3 for bottom, 2 for left and 1 for
                                    // right.
                                    pagerAdapter.rotateImage(3, viewPager.getCurrentItem());
                                    return true;
                                case R.id.rotate_left:
                                    pagerAdapter.rotateImage(2, viewPager.getCurrentItem());
                                    return true;
                                case R.id.rotate_right:
                                    pagerAdapter.rotateImage(1, viewPager.getCurrentItem());
                                    return true;
                                default:
                                    return true;
                            }
                        }
                    });
                    // Shows the popup with its menu icons visible
                    MenuPopupHelper menuHelper = new MenuPopupHelper(this, (MenuBuilder) popup.getMenu(), v);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.show();
                }
            } else {
                toggleFavorite();
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Window features must be requested before content is set. Here that means no title bar
     * and full screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);
        // The ad check is posted with a short delay, so it runs after onCreate returns.
        showInterstitialAd();
        // Views must exist before showControls uses the buttons, and before initSortDialogListener
        // uses the sortDialog created here.
        initViews();
        showControls();
        initSortDialogListener();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps brightnessMenuItem so onOptionsItemSelected can re-tick it. Copy and move are
        // hidden when the intent says the screen came from a place view.
        getMenuInflater().inflate(R.menu.menu_slideshow, menu);
        this.brightnessMenuItem = menu.findItem(R.id.brightness);
        MenuItem itemCopy = menu.findItem(R.id.copy);
        MenuItem itemMove = menu.findItem(R.id.move);
        if (getIntent().getBooleanExtra("IsShowFromPlace", false)) {
            itemCopy.setVisible(false);
            itemMove.setVisible(false);
        }
        // Returning false keeps the menu from showing, which is how a running slideshow hides it.
        return optionsMenuVisible;
    }

    /**
     * onResume registers the receiver. Unregistering a receiver that is not registered throws,
     * which the catch absorbs. A running slideshow's timer ends with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
        }
        try {
            if (deleteReceiver != null) {
                unregisterReceiver(deleteReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Re-applies the checked state from maxBrightnessEnabled before handling any item.
        if (brightnessMenuItem != null && maxBrightnessEnabled) {
            brightnessMenuItem.setChecked(true);
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isSlideshowRunning()) {

                    stopSlideshow();
                } else {
                    finish();
                }
                return true;

            case R.id.brightness:
                // The checkbox toggles. Checked turns max brightness off and restores the window
                // brightness; unchecked forces full brightness.
                if (item.isChecked()) {
                    maxBrightnessEnabled = false;
                    item.setChecked(false);
                    WindowManager.LayoutParams windowParams = getWindow().getAttributes();
                    windowParams.screenBrightness = windowParams.buttonBrightness / 255.0f;
                    getWindow().setAttributes(windowParams);
                } else {
                    maxBrightnessEnabled = true;
                    item.setChecked(true);
                    WindowManager.LayoutParams windowParams = getWindow().getAttributes();
                    // A value of 1.0f is full brightness, applied to this window only.
                    windowParams.screenBrightness = 1.0f;
                    getWindow().setAttributes(windowParams);
                }
                return true;
            case R.id.copypath:
                pagerAdapter.copyPath(viewPager.getCurrentItem());
                return true;
            case R.id.copy:
                // A new empty list is assigned to GalleryUtils.photoPaths before the adapter
                // copies the current item.
                GalleryUtils.photoPaths = new ArrayList<>();
                pagerAdapter.copyToAlbum(viewPager.getCurrentItem());
                return true;
            case R.id.move:
                // A new empty list is assigned to GalleryUtils.videoPaths before the adapter moves
                // the current item.
                GalleryUtils.videoPaths = new ArrayList<>();
                pagerAdapter.moveToAlbum(viewPager.getCurrentItem());

                return true;
            case R.id.share:
                pagerAdapter.shareImage(viewPager.getCurrentItem());
                return true;
            case R.id.info:
                pagerAdapter.showDetails(viewPager.getCurrentItem());
                return true;
            case R.id.print:
                pagerAdapter.printItem(viewPager.getCurrentItem());
                return true;
            case R.id.rename:
                pagerAdapter.renameItem(viewPager.getCurrentItem());
                return true;
            case R.id.securevault:
                // Moving to the vault needs both the security-question flag and a saved pin. If
                // either is missing, the user is offered the setup dialog instead.
                boolean isQuestionSet = PrefsHelper.getBoolean(getApplicationContext(), GalleryUtils.securityQuestionSetKey);
                String questionPin = PrefsHelper.getString(getApplicationContext(), "passwordpin");
                if (!isQuestionSet || questionPin == null) {
                    showSecurityDialog();
                } else {
                    pagerAdapter.moveToVault(viewPager.getCurrentItem());
                }
                return true;
            // Consumes the item without doing anything.
            case R.id.setting:

                return true;
            case R.id.wallper:
                pagerAdapter.setAsWallpaper(viewPager.getCurrentItem());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the pages each time the screen returns to the foreground.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        // The flag keeps repeated resumes from registering the same receiver twice. It is never
        // cleared, so registration happens once per instance.
        if (!receiverRegistered) {
            registerReceiver(deleteReceiver, new IntentFilter("DeleteCompleted"));
            receiverRegistered = true;
        }

    }

    /**
     * Nulls the timer first, so updateControlsVisibility sees no slideshow and hides the toolbar;
     * then it hides the slideshow control bar.
     */
    public void stopSlideshowAndHideControls() {
        try {
            if (slideshowTimer != null) {
                slideshowTimer.cancel();
                slideshowTimer.purge();
                slideshowTimer = null;

            }
            updateControlsVisibility();
            slideshowControlsLayout.setVisibility(View.GONE);
        } catch (Exception e2) {
        }
    }

    /**
     * While running it hides the rotate and favorite buttons and the options menu; otherwise it
     * hides only the toolbar.
     */
    public void updateControlsVisibility() {
        if (isSlideshowRunning()) {
            rotateButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            optionsMenuVisible = false;
            invalidateOptionsMenu();
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }


    /**
     * Requires sortDialog, which initViews creates.
     */
    public void initSortDialogListener() {
        // The anonymous listener overrides nothing, so it relies on whatever SortDialogListener
        // supplies by default.
        SortDialog.SortDialogListener listener = new SortDialog.SortDialogListener() {

        };
        sortDialog.setDialogListener(listener);
    }

    /**
     * Slideshow state is derived from the timer field, with no separate flag.
     */
    public boolean isSlideshowRunning() {
        return slideshowTimer != null;
    }

    /**
     * Loads the saved favorites and sets the heart icon for the first path in the list. An empty
     * or missing favorites list leaves the icon unchanged.
     */
    public void updateFavoriteIcon() {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            favoritePaths = gson.fromJson(PrefsHelper.getString(getApplicationContext(), GalleryUtils.favoritePhotoVideosKey), type);
            if (favoritePaths != null && favoritePaths.size() > 0) {
                // Checks index 0 rather than startPosition.
                if (favoritePaths.contains(slideshowPhotoPaths.get(0))) {
                    if (favoriteButton != null) {
                        favoriteButton.setImageResource(R.drawable.ic_favorite_fill);
                    }
                } else if (favoriteButton != null) {
                    favoriteButton.setImageResource(R.drawable.ic_favorite);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Purchased installs see no interstitial. The first time interstitialShown is false, a loaded
     * ad is shown and the flag set. Afterwards nextInt(7) == 1 gives roughly a one in seven
     * chance. When no ad exists yet, one is requested for a later visit.
     */
    public void showInterstitialAd() {
        // Installs with the purchased flag set skip all of this.
        if (!PrefsHelper.getBoolean(getApplicationContext(), GalleryUtils.isAppPurchasedKey)) {

            // The 50 ms delay moves the ad check out of onCreate and onto the main thread's queue.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!GalleryUtils.interstitialShown) {
                        try {
                            AdManager adManager = AdManager.getInstance();
                            InterstitialAd mInterstitialAd = adManager.getInterstitialAd();
                            if (mInterstitialAd == null) {
                                adManager.loadInterstitialAd(SlideShowActivity.this);
                            } else if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                GalleryUtils.interstitialShown = true;
                            }
                        } catch (Exception e) {
                        }
                    } else if (new Random().nextInt(7) == 1) {
                        try {
                            AdManager adManager = AdManager.getInstance();
                            InterstitialAd mInterstitialAd = adManager.getInterstitialAd();
                            if (mInterstitialAd == null) {
                                adManager.loadInterstitialAd(SlideShowActivity.this);
                            } else if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        } catch (Exception e2) {
                        }
                    }
                }
            }, 50);
        }
    }

    public void showSecurityDialog() {
        try {
            // "Yes" opens SecurityQuestion to set up the lock; "No" only closes the dialog. Any
            // failure while building or showing the dialog is ignored.
            new AlertDialog.Builder(this).setTitle("Security").setMessage("Set your security lock for hide photos !").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getApplicationContext(), SecurityQuestion.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the up arrow without a title, the rotate and favorite buttons and the options menu.
     * The toolbar appears only when no slideshow runs, so this needs getSupportActionBar to be
     * set, as initViews does.
     */
    public void showControls() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rotateButton.setVisibility(View.VISIBLE);
        favoriteButton.setVisibility(View.VISIBLE);
        optionsMenuVisible = true;
        invalidateOptionsMenu();
        if (!isSlideshowRunning()) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void restoreControls() {

        // Same as showControls plus the slideshow control bar, which showControls leaves alone.
        showControls();
        slideshowControlsLayout.setVisibility(View.VISIBLE);
    }

    // Maps the saved timer choice to a delay in milliseconds
    public int getSlideshowDelayMillis() {
        int selectedInt = getSavedTimerIndex();

        int timer = 1000;

        // Choices 0 through 4 give 1000 to 5000 ms in steps of one second. For example, choice 2
        // gives 3000, and any other value keeps the 1000 default.
        switch (selectedInt) {
            case 0:
                break;
            case 1:
                timer = 2000;
                break;
            case 2:
                timer = 3000;
                break;
            case 3:
                timer = 4000;
                break;
            case 4:
                timer = 5000;
                break;
            default:
        }
        return timer;
    }

    /**
     * Finds and wires the views, builds the adapter over the static path list and opens the pager
     * at startPosition. It has to run before showControls and initSortDialogListener.
     */
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the support action bar, which showControls later configures.
        setSupportActionBar(toolbar);

        sortDialog = new SortDialog(this);
        viewPager = findViewById(R.id.pager);
        // The adapter receives the same static list the activity edits, so removals in
        // toggleFavorite are seen by it once notifyDataSetChanged is called.
        pagerAdapter = new PhotoPagerAdapter(this, slideshowPhotoPaths, viewPager);
        viewPager.setAdapter(pagerAdapter);
        selectionText = findViewById(R.id.txt_selection);
        slideshowControlsLayout = findViewById(R.id.relative_slideshow);
        slideshowControlsLayout.setVisibility(View.VISIBLE);
        deleteButton = findViewById(R.id.ic_delete);
        deleteButton.setOnClickListener(this);
        slideshowButton = findViewById(R.id.ic_slideshow);
        slideshowButton.setOnClickListener(this);
        shareButton = findViewById(R.id.ic_fbshare);
        shareButton.setOnClickListener(this);
        favoriteButton = findViewById(R.id.img_favorite);
        favoriteButton.setOnClickListener(this);
        rotateButton = findViewById(R.id.img_rotate);
        rotateButton.setOnClickListener(this);
        editButton = findViewById(R.id.ic_edit);
        editButton.setOnClickListener(this);
        // Also loads favoritePaths, which the page listener below depends on.
        updateFavoriteIcon();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (slideshowPhotoPaths != null) {
                    // Shows a one-based counter; for example, index 2 of 10 paths reads "3 / 10".
                    selectionText.setText((viewPager.getCurrentItem() + 1) + " / " + slideshowPhotoPaths.size());
                }
                if (favoritePaths != null && favoritePaths.size() > 0) {
                    if (favoritePaths.contains(slideshowPhotoPaths.get(position))) {
                        if (favoriteButton != null) {
                            favoriteButton.setImageResource(R.drawable.ic_favorite_fill);
                        }
                    } else if (favoriteButton != null) {
                        favoriteButton.setImageResource(R.drawable.ic_favorite);
                    }
                }
                if (pagerAdapter != null) {
                    // Clears any rotation the adapter holds whenever another page is selected.
                    pagerAdapter.resetRotation();
                }
            }
        });
        // onPageSelected does not fire when the pager starts on page 0, so the counter is set here.
        selectionText.setText((startPosition + 1) + " / " + slideshowPhotoPaths.size());
        viewPager.setCurrentItem(startPosition);
    }

    /**
     * Writes the static list and start page that the next initViews reads. An exception here is
     * swallowed.
     */
    public void setPhotoList(ArrayList<String> paths, int startPos) {
        try {
            slideshowPhotoPaths = paths;
            startPosition = startPos;
        } catch (Exception e) {
        }
    }
}
