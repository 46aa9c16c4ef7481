/*
 * Shows one album's photos in a three-column grid and lets the user select items and act on them
 * through a bottom action bar, toolbar items and a popup menu. The album comes from the static
 * albumFiles and albumTitle fields, which loadAlbum fills and which initViews and onCreate read
 * when the activity is created. onCreate builds the selection and sort listeners before initViews,
 * because the adapter receives toggleListener when it is constructed. Work on selected items is
 * left to PhotoGridAdapter, while the filesChanged and needsRefresh flags decide when the
 * GetFileList service is started with action "album". A "DeleteCompleted" receiver follows a
 * delete from start to end.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.Utill.SettingsStore;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.AdManager;
import com.lanbetec.parallax.livewallpaper.Utill.MobileAdsHelper;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PhotoSorter;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.Utill.SortListener;
import com.lanbetec.parallax.livewallpaper.Utill.SpacingItemDecoration;
import com.lanbetec.parallax.livewallpaper.adapter.PhotoGridAdapter;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.classes.ToggleListener;
import com.lanbetec.parallax.livewallpaper.customview.CustomTextview;
import com.lanbetec.parallax.livewallpaper.customview.NpaGridLayoutManager;
import com.lanbetec.parallax.livewallpaper.securityquestion.SecurityQuestion;
import com.lanbetec.parallax.livewallpaper.services.GetFileList;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Handles clicks for the five action-bar layouts itself, which initViews registers with
 * setOnClickListener(this).
 */
public class InnerPhotoAlbumActivity extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Shown when the album has no files, and hidden again once a sorted list arrives.
     */
    CustomTextview emptyMessageView;
    /**
     * Assigned in onCreateOptionsMenu, so it is null until the toolbar menu exists; this is why
     * the listener code checks it before changing visibility.
     */
    MenuItem selectAllItem;
    /**
     * Read from the launching intent; it is passed to the adapter and makes the popup offer
     * "Unfavorite" in place of "Favorite".
     */
    boolean isFromFavorite = false;
    /**
     * Read from the launching intent; it is passed to the adapter and hides the Move and Copy
     * popup entries.
     */
    boolean isFromPlace = false;
    // Set when files were hidden or deleted, so the album list is reloaded when leaving
    public boolean filesChanged = false;
    private AdView adView;
    // The delete receiver is registered at the first resume and stays so until onDestroy.
    private boolean receiverRegistered = false;
    /**
     * Owns the selection and performs every action on selected items; the activity only forwards
     * clicks to it.
     */
    PhotoGridAdapter adapter;
    /**
     * Built by initSelectionListener; it must exist before initViews constructs the adapter, or
     * the adapter would receive null.
     */
    ToggleListener toggleListener;
    /**
     * One receiver handles both phases of a delete through extras: "started" opens a progress
     * dialog, and "completed" removes the selected items from the grid and leaves selection mode.
     * If one intent carries both extras, the dialog is opened and then closed in the same call.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        // Kept between broadcasts so the "completed" broadcast can dismiss the dialog that the
        // "started" broadcast opened.
        public ProgressDialog progressDialog;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (context != null && intent != null) {

                boolean started = intent.getBooleanExtra("started", false);
                if (started) {
                    try {
                        // The dialog is indeterminate and not cancelable, so only a later
                        // "completed" broadcast closes it.
                        progressDialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
                    } catch (Exception e) {

                    }
                }

                boolean success = intent.getBooleanExtra("completed", false);
                if (success) {
                    try {
                        if (adapter != null) {
                            // The adapter drops the deleted items before the action bar is hidden,
                            // so the grid and the bar agree.
                            adapter.deleteSelected();
                            actionView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                    // Outside the try block, so the dialog is dismissed even when the adapter
                    // update throws.
                    if (progressDialog != null) progressDialog.dismiss();
                }
            }
        }
    };
    SortListener sortListener;
    Toolbar toolbar;
    protected RecyclerView recyclerView;
    protected LinearLayout hideLayout;
    protected LinearLayout deleteLayout;
    protected LinearLayout wallpaperLayout;
    protected LinearLayout shareLayout;
    protected LinearLayout moreLayout;
    /**
     * Bottom bar holding the hide, delete, wallpaper, share and more actions; its visibility is
     * what onBackPressed uses to tell whether selection mode is on.
     */
    protected RelativeLayout actionView;
    /**
     * Static list of file paths, read once by initViews and handed to PhotoSorter by the sort menu
     * item.
     */
    public static ArrayList<String> albumFiles;
    /**
     * Checked 200 ms after each resume. initViews resets it to false, so only a request raised
     * after creation triggers the reload in onResume.
     */
    public static boolean needsRefresh;
    /**
     * Defaults to "Photos", and onCreate falls back to the same text when the title is empty.
     */
    public static String albumTitle = "Photos";

    /**
     * Reads the intent flags, builds the grid and adapter, wires the action-bar clicks and sets up
     * the banner ad. It runs after initSelectionListener, because the adapter keeps the
     * toggleListener it is given here.
     */
    private void initViews() {
        needsRefresh=false;
        // If reading the extras throws, both flags fall back to false, so the popup menu keeps
        // every entry in its plain form.
        try{
            this.isFromFavorite=getIntent().getBooleanExtra("IsShowFromFavorite", false);
            this.isFromPlace=getIntent().getBooleanExtra("IsShowFromPlace", false);
        }catch(Exception ex){
            this.isFromFavorite=false;
            this.isFromPlace=false;
        }

        this.emptyMessageView = findViewById(R.id.txt_msg);
        this.recyclerView = findViewById(R.id.recyclerView);
        PrefsHelper.getInt(getApplicationContext(), GalleryUtils.gridSizeKey);
        // The column count is fixed at 3.
        NpaGridLayoutManager gridLayoutManager = new NpaGridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.adapter = new PhotoGridAdapter(this,toggleListener,isFromFavorite,isFromPlace);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(getApplicationContext(), 2));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A null or empty list leaves the adapter without items and shows the empty message in
        // their place.
        if (albumFiles != null && albumFiles.size() > 0) {
            this.emptyMessageView.setVisibility(View.GONE);
            this.adapter.setItems(albumFiles);
        } else {
            this.emptyMessageView.setVisibility(View.VISIBLE);
        }
        this.hideLayout = findViewById(R.id.lnr_hide);
        this.hideLayout.setOnClickListener(this);
        this.deleteLayout = findViewById(R.id.lnr_delete);
        this.deleteLayout.setOnClickListener(this);
        this.wallpaperLayout = findViewById(R.id.lnr_wallpaper);
        this.wallpaperLayout.setOnClickListener(this);
        this.shareLayout = findViewById(R.id.lnr_share);
        this.shareLayout.setOnClickListener(this);
        this.moreLayout = findViewById(R.id.lnr_more);
        this.moreLayout.setOnClickListener(this);
        this.actionView = findViewById(R.id.rlt_actionview);
        setUpAd();
    }

    /**
     * The adapter calls these callbacks. onShow hides the action bar and the select-all item, and
     * onHide shows them again. Both replace GalleryUtils.photoPaths and videoPaths with new empty
     * lists, and onToggle keeps allSelected and the select-all icon in step with the adapter's
     * selection.
     */
    private void initSelectionListener() {

        toggleListener = new ToggleListener() {
            @Override
            public void onShow() {
                actionView.setVisibility(View.GONE);
                GalleryUtils.photoPaths = new ArrayList();
                GalleryUtils.videoPaths = new ArrayList();
                if(selectAllItem!=null)
                    selectAllItem.setVisible(false);
            }

            @Override
            public void onHide() {
                actionView.setVisibility(View.VISIBLE);
                GalleryUtils.photoPaths = new ArrayList();
                GalleryUtils.videoPaths = new ArrayList();
                if(selectAllItem!=null)
                    selectAllItem.setVisible(true);
            }

            @Override
            public void onToggle(boolean isSelectingAll) {

                if (isSelectingAll) {
                    allSelected = true;
                    // The icon shows the current state, so a full selection shows ic_selectall and
                    // anything less shows ic_unselectall.
                    selectAllItem.setIcon(getResources().getDrawable(R.drawable.ic_selectall));
                } else {
                    allSelected = false;
                    selectAllItem.setIcon(getResources().getDrawable(R.drawable.ic_unselectall));
                }
            }
        };
    }

    private void initSortListener() {
        // A sorted list replaces the adapter's items outright and hides the empty message, even if
        // the list has no entries.
        this.sortListener = new SortListener() {
            @Override
            public void onSorted(ArrayList<String> files) {
                emptyMessageView.setVisibility(View.GONE);
                adapter.setItems(files);
            }
        };
    }

    /**
     * Handles three cases. A purchased app hides the banner, and an unpurchased app that is
     * offline also hides it. An unpurchased app that is online requests an ad, and the banner is
     * made visible only when onAdLoaded fires.
     */
    public void setUpAd() {
        this.adView = findViewById(R.id.adView);
        boolean isPurchased = PrefsHelper.getBoolean(getApplicationContext(), GalleryUtils.isAppPurchasedKey);
        if (!isPurchased) {
            MobileAdsHelper mobileAdsHelper = new MobileAdsHelper(getApplicationContext());
            if (mobileAdsHelper.isOnline()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                this.adView.loadAd(adRequest);
                this.adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load only prints the error code and leaves the banner's
                        // visibility as the layout sets it.
                        System.out.println("" + errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
                return;
            }
            this.adView.setVisibility(View.GONE);
            return;
        }
        this.adView.setVisibility(View.GONE);
    }

    /**
     * Skipped once GalleryUtils.interstitialShown is true, which is set here after a successful
     * show, and also skipped for purchased apps. The check runs 50 ms later on the main thread.
     * With no ad held by AdManager, it asks AdManager to load one and shows nothing now. An ad
     * that is not yet loaded is also left unshown.
     */
    public void showInterstitialAd() {
        if (!GalleryUtils.interstitialShown) {
            boolean isPurchased = PrefsHelper.getBoolean(getApplicationContext(), GalleryUtils.isAppPurchasedKey);
            if (!isPurchased) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdManager mAdManager = AdManager.getInstance();
                            InterstitialAd mInterstitialAd = mAdManager.getInterstitialAd();
                            if (mInterstitialAd != null) {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                    GalleryUtils.interstitialShown = true;
                                    return;
                                }
                                return;
                            } else {
                                mAdManager.loadInterstitialAd(InnerPhotoAlbumActivity.this);
                                return;
                            }
                        } catch (Exception e) {

                        }
                    }
                }, 50);
            }
        }
    }


    /**
     * Asks the user to set a security lock before hiding photos. "Yes" opens SecurityQuestion with
     * FLAG_ACTIVITY_NEW_TASK, which is set because the intent is built from the application
     * context.
     */
    public void showSecurityDialog() {
        try {

            new AlertDialog.Builder(this)
                    .setTitle("Security")
                    .setMessage("Set your security lock for hide photos !")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getApplicationContext(), SecurityQuestion.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {

        }
    }


    @Override
    @SuppressLint({"NewApi"})
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request code 3 carries a document-tree pick. On RESULT_OK the chosen tree URI is saved
        // under the "URI" preference, and access to it is made persistable.
        if (requestCode == 3) {
            Uri treeUri = null;
            String storedUri = (String) SettingsStore.getPreference(this, String.class, "URI", null);
            Uri oldUri = storedUri != null ? Uri.parse(storedUri) : null;

            if (resultCode == RESULT_OK) {
                treeUri = resultData.getData();
                if (treeUri != null) {
                    SettingsStore.putPreference(this, "URI", treeUri.toString());
                }
            }
            if (resultCode != RESULT_OK) {
                if (treeUri != null) {
                    SettingsStore.putPreference(this, "URI", oldUri.toString());
                }
                return;
            }
            // Only the read and write grant bits that the result intent carries are kept, since
            // takePersistableUriPermission accepts nothing else.
            int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
        }
    }


    /**
     * The first back press leaves selection mode by hiding the action bar and clearing the
     * selection. Only a back press with the bar hidden finishes the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (actionView.getVisibility() == View.VISIBLE) {
                actionView.setVisibility(View.GONE);
                adapter.clearSelection();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Dispatches the action-bar layouts by view id. Hide and delete set filesChanged so the album
     * list is reloaded when the activity is destroyed.
     */
    public void onClick(View view) {

        if (view.getId() == R.id.lnr_hide) {
            // Hiding needs both the security-question flag and a stored "passwordpin". If either
            // is missing, the security dialog is shown and nothing is hidden or marked changed.
            boolean isSecurityQuestionSet = PrefsHelper.getBoolean(getApplicationContext(), GalleryUtils.securityQuestionSetKey);
            String passwordPin = PrefsHelper.getString(getApplicationContext(), "passwordpin");
            if (!isSecurityQuestionSet || passwordPin == null) {
                showSecurityDialog();
                return;
            }
            adapter.hideSelected();
            filesChanged = true;
        } else if (view.getId() == R.id.lnr_delete) {
            adapter.confirmDelete();
            filesChanged = true;
        } else if (view.getId() == R.id.lnr_wallpaper) {
            adapter.setAs();
        } else if (view.getId() == R.id.lnr_share) {
            adapter.shareSelected();
        } else if (view.getId() == R.id.lnr_more) {
            // The popup is themed with popupMenuStyle on top of the application context, since the
            // activity theme is not used here.
            final ContextThemeWrapper themedContext = new ContextThemeWrapper(getApplicationContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(themedContext, view);
            popupMenu.getMenuInflater().inflate(R.menu.innerphoto_album_menu, popupMenu.getMenu());


            final MenuItem item_favorite=popupMenu.getMenu().findItem(R.id.favorite);
            MenuItem item_move=popupMenu.getMenu().findItem(R.id.move);
            MenuItem item_copy=popupMenu.getMenu().findItem(R.id.copy);

            // Renaming the title is what routes a click to the "Unfavorite" branch, because the
            // click handler matches on title text.
            if(isFromFavorite){
                item_favorite.setTitle("Unfavorite");
            }
            if(isFromPlace){
                item_move.setVisible(false);
                item_copy.setVisible(false);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Entries are matched by title string rather than by id, so these strings must
                    // equal the titles in innerphoto_album_menu; changing a title there without
                    // changing it here would stop that entry from doing anything.
                    if (item.getTitle().equals("Copy to")) {
                        GalleryUtils.photoPaths = new ArrayList();
                        adapter.copySelectedToAlbum();
                    } else if (item.getTitle().equals("Move to")) {
                        GalleryUtils.videoPaths = new ArrayList();
                        adapter.moveSelectedToAlbum();
                    } else if (item.getTitle().equals("Favorite")) {
                        adapter.addToFavorites();
                        adapter.clearSelection();
                        actionView.setVisibility(View.GONE);
                        if(selectAllItem!=null)
                            selectAllItem.setVisible(false);
                    } else if (item.getTitle().equals("Edit")) {
                        adapter.cropSelected();
                        adapter.clearSelection();
                        actionView.setVisibility(View.GONE);
                    }else if (item.getTitle().equals("Unfavorite")) {
                        // Unlike the other adapter calls, this one receives emptyMessageView.
                        adapter.removeFromFavorites(emptyMessageView);
                        adapter.clearSelection();
                        actionView.setVisibility(View.GONE);
                        if(selectAllItem!=null)
                            selectAllItem.setVisible(false);
                    }
                    return true;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * The interstitial check runs first, then the listeners are built before initViews needs them.
     * Toolbar setup sits in a try block, so a failure there leaves the grid working without a
     * title.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_inner_photo_album);
        showInterstitialAd();
        initSelectionListener();
        initSortListener();
        initViews();
        try {
            this.toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            TextView txt_drawer_title = findViewById(R.id.txt_drawer_title);
            // An empty albumTitle falls back to "Photos".
            SpannableString s = albumTitle.length() > 0 ? new SpannableString(albumTitle) : new SpannableString("Photos");
            txt_drawer_title.setText(s);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {

        }
    }


    /**
     * Stores the select-all item for the selection listener and attaches the search handler to the
     * search item's action view.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_seletionmneu, menu);
        this.selectAllItem = menu.findItem(R.id.ic_selectall);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        setUpSearchView(searchView);
        return true;
    }


    /**
     * Schedules a 500 ms delayed album reload when files were changed, and then unregisters the
     * delete receiver. Posting comes first in the try block, so the reload is still scheduled if
     * unregistering throws. The runnable uses the application context because it runs after the
     * activity is gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (filesChanged) {
                        filesChanged = false;
                        // From Android O onward a service started from the background must go
                        // through startForegroundService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "album"));
                        } else {
                            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "album"));
                        }
                    }
                }
            }, 500);

            if (this.deleteReceiver != null) {
                unregisterReceiver(this.deleteReceiver);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Home clears the shared path lists and finishes. Select-all switches between selecting
     * everything and clearing the selection, based on allSelected. Lock uses the same security
     * gate as the hide button, and sort opens PhotoSorter, whose result comes back through
     * sortListener.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            GalleryUtils.photoPaths = new ArrayList();
            GalleryUtils.videoPaths = new ArrayList();
            finish();
        } else if (id == R.id.ic_selectall) {

            // The icon is changed on the toolbar's rendered view for this item, found by the same
            // id, and not on the MenuItem.
            ActionMenuItemView selectAllView = findViewById(R.id.ic_selectall);
            if (!allSelected) {
                allSelected = true;
                adapter.addAllToSelection();
                selectAllView.setIcon(getResources().getDrawable(R.drawable.ic_selectall));
            } else {
                allSelected = false;
                adapter.clearSelection();
                selectAllView.setIcon(getResources().getDrawable(R.drawable.ic_unselectall));
            }
        } else if (id == R.id.ic_lock) {
            boolean isSecurityQuestionSet = PrefsHelper.getBoolean(getApplicationContext(), GalleryUtils.securityQuestionSetKey);
            String passwordPin = PrefsHelper.getString(getApplicationContext(), "passwordpin");
            // Without the security question and a PIN, the dialog is shown and the selection stays
            // unhidden and unchanged.
            if (!isSecurityQuestionSet || passwordPin == null) {
                showSecurityDialog();
                return super.onOptionsItemSelected(item);
            }
            adapter.hideSelected();
            filesChanged = true;
        } else if (id == R.id.ic_sort) {
            new PhotoSorter(this, albumFiles, this.sortListener).showSortDialog();
        }
        return super.onOptionsItemSelected(item);
    }


    protected void onResume() {
        super.onResume();
        try {
            // Runs 200 ms after resume. It only acts when the static needsRefresh flag is set, and
            // clears the flag first so the album service is started once per request. That reload
            // also covers a hide or delete made before it, so filesChanged is reset with it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (needsRefresh && adapter != null) {
                        needsRefresh = false;
                        filesChanged = false;
                        // The empty message is shown only for a non-null list with no entries. A
                        // null list leaves it as it is.
                        if (albumFiles != null && albumFiles.size() <= 0) {
                            emptyMessageView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "album"));
                        } else {
                            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "album"));
                        }
                    }

                }
            }, 200);
            // On Android 13 and later the receiver is registered as not exported, so broadcasts
            // from other apps do not reach it. receiverRegistered stops later resumes from
            // registering it again.
            if (!receiverRegistered && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this.deleteReceiver, new IntentFilter("DeleteCompleted"), Context.RECEIVER_NOT_EXPORTED);
            } else if (!receiverRegistered) {
                registerReceiver(this.deleteReceiver, new IntentFilter("DeleteCompleted"));
            }
            receiverRegistered = true;
        } catch (Exception e) {
        }

    }


    /**
     * Publishes an album's tag list and name into the static fields that initViews and onCreate
     * read at creation. albumFiles ends up holding the list returned by getTags.
     */
    public void loadAlbum(MediaItem album) {
        albumFiles = new ArrayList();
        albumFiles = album.getTags();
        album.getId();
        album.getPath();
        albumTitle = album.getName();
    }

    /**
     * Shared by the select-all menu handler and the adapter's onToggle callback; it decides
     * whether the next select-all tap adds every item or clears the selection.
     */
    public boolean allSelected = false;
    /**
     * Filters the adapter only when a query is submitted. onQueryTextChange returns false, so
     * typing alone leaves the grid unfiltered and the search view handles the change itself.
     */
    private void setUpSearchView(final SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String str) {
                return false;
            }
        });
    }
}
