/*
 * Shows the videos of one album in a grid with multi-select actions. The static fields videoPaths,
 * bucketId and albumName are read when the activity is created, and setupViews hands videoPaths to
 * MediaGridAdapter. The adapter reports selection changes through a ToggleListener, which shows or
 * hides the bottom action layout and the select-all menu item, while clicks and menu items pass
 * the work on to the adapter. A "DeleteCompleted" broadcast drives a progress dialog and the
 * removal of selected items. The static needsReload flag makes onResume reload the album from
 * MediaStore, and refreshPending makes onDestroy start a GetFileList rescan.
 */
package com.lanbetec.parallax.livewallpaper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.Utill.SettingsStore;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.SpacingItemDecoration;
import com.lanbetec.parallax.livewallpaper.Utill.SortListener;
import com.lanbetec.parallax.livewallpaper.Utill.PhotoSorter;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.adapter.MediaGridAdapter;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.classes.ToggleListener;
import com.lanbetec.parallax.livewallpaper.customview.NpaGridLayoutManager;
import com.lanbetec.parallax.livewallpaper.securityquestion.SecurityQuestion;
import com.lanbetec.parallax.livewallpaper.services.GetFileList;

import java.util.ArrayList;

public class InnerVideoAlbumActivity extends AppCompatActivity implements View.OnClickListener {

    protected LinearLayout moreLayout;

    /**
     * Bottom action bar. While it is visible, onBackPressed treats the screen as being in
     * selection mode.
     */
    protected RelativeLayout actionViewLayout;

    MediaGridAdapter adapter;

    Toolbar toolbar;

    /**
     * Static, so its contents outlive any one activity instance. It is filled by applyAlbumInfo or
     * by the reload in onResume, and read by setupViews and the sort dialog.
     */
    public static ArrayList<String> videoPaths;

    protected LinearLayout deleteLayout;

    protected LinearLayout wallpaperLayout;

    protected LinearLayout hideLayout;

    protected LinearLayout shareLayout;

    /**
     * Used as the MediaStore BUCKET_ID value when onResume reloads the album.
     */
    public static String bucketId;

    /**
     * Tracks the select-all toggle. It is flipped by the select-all menu item and set by the
     * adapter through onToggle.
     */
    public boolean allSelected = false;

    ToggleListener selectionListener;

    SortListener sortCallback;

    public static String albumName = "Videos";

    /**
     * Set by hide and delete actions. onDestroy reads it to decide on a rescan, and the onResume
     * reload clears it.
     */
    public boolean refreshPending = false;
    // The delete receiver is registered at the first resume and stays so until onDestroy.
    private boolean receiverRegistered = false;

    /**
     * The same action carries two stages: "started" opens a spinner and "completed" removes the
     * selected items. The progressDialog field keeps the spinner from the first broadcast so the
     * second can dismiss it.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        private ProgressDialog progressDialog;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) return;

            // The dialog is indeterminate and cannot be cancelled, so only a "completed" broadcast
            // closes it. If showing it fails, the exception is dropped and progressDialog keeps
            // its earlier value.
            if (intent.getBooleanExtra("started", false)) {
                try {
                    progressDialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
                } catch (Exception e) {
                }
            }

            // This is checked after "started", so one intent holding both extras opens and then
            // closes the dialog in a single call.
            if (intent.getBooleanExtra("completed", false)) {
                try {
                    if (adapter != null) {
                        adapter.deleteSelectedFiles();
                        actionViewLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                // This is null when no "started" broadcast has shown a dialog, so the dismiss is
                // skipped.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_video_album);
        // Both listeners must exist before setupViews, because the adapter is constructed with
        // selectionListener there.
        initSelectionListener();
        initSortCallback();
        setupViews();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        SpannableString actionbarTitle;
        // An empty album name falls back to the "Photos" title. A null name would throw here.
        if (albumName.length() > 0) {
            actionbarTitle = new SpannableString(albumName);
        } else {
            actionbarTitle = new SpannableString("Photos");
        }

        ((TextView) this.findViewById(R.id.txt_drawer_title)).setText(actionbarTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupViews() {
        // Clearing the static flag means the reload posted by the first onResume does nothing, so
        // the list shown comes from videoPaths.
        needsReload = false;

        this.recyclerView = findViewById(R.id.recyclerView);

        PrefsHelper.getInt(getApplicationContext(), GalleryUtils.gridSizeKey);

        this.recyclerView.setLayoutManager(new NpaGridLayoutManager(this, 3));

        adapter = new MediaGridAdapter(this, selectionListener);

        recyclerView.addItemDecoration(new SpacingItemDecoration(getApplicationContext(), 2));

        this.recyclerView.setAdapter(adapter);

        this.recyclerView.setItemAnimator(new DefaultItemAnimator());

        // With a null or empty videoPaths the adapter is left with no items.
        if (videoPaths != null && videoPaths.size() > 0)
            adapter.setItems(videoPaths);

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

        // The selection callbacks and the delete receiver use actionViewLayout, so they expect
        // this lookup to have run.
        this.actionViewLayout = findViewById(R.id.rlt_actionview);
    }

    /**
     * onShow hides the action layout and the select-all item, and onHide shows them. Both replace
     * the static GalleryUtils path lists with new empty lists.
     */
    private void initSelectionListener() {
        this.selectionListener = new ToggleListener() {

            @Override
            public void onShow() {
                actionViewLayout.setVisibility(View.GONE);
                GalleryUtils.photoPaths = new ArrayList<>();
                GalleryUtils.videoPaths = new ArrayList<>();
                if (selectAllItem != null)
                    selectAllItem.setVisible(false);
            }

            @Override
            public void onHide() {
                actionViewLayout.setVisibility(View.VISIBLE);
                GalleryUtils.photoPaths = new ArrayList<>();
                GalleryUtils.videoPaths = new ArrayList<>();
                if (selectAllItem != null)
                    selectAllItem.setVisible(true);
            }

            @Override
            public void onToggle(boolean isToggled) {
                if (isToggled) {
                    allSelected = true;
                    // selectAllItem is dereferenced without a check, so this callback expects
                    // onCreateOptionsMenu to have run.
                    selectAllItem.setIcon(getResources().getDrawable(R.drawable.ic_selectall));
                } else {
                    allSelected = false;
                    selectAllItem.setIcon(getResources().getDrawable(R.drawable.ic_unselectall));
                }
            }
        };
    }

    private void initSortCallback() {

        // The sorted list goes only to the adapter. The static videoPaths keeps its earlier order.
        this.sortCallback = new SortListener() {
            @Override
            public void onSorted(ArrayList<String> sortedList) {
                adapter.setItems(sortedList);
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_seletionmneu, menu);

        // Kept in a field so the selection callbacks and the Favorite action can show, hide or
        // re-icon it later.
        this.selectAllItem = menu.findItem(R.id.ic_selectall);


        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        setupSearch(searchView);

        return true;
    }

    MenuItem selectAllItem;

    protected RecyclerView recyclerView;

    /**
     * Overwrites the shared statics that onCreate and setupViews read. The item's path becomes
     * bucketId, which loadVideoPaths later uses as a BUCKET_ID filter, and its tags become the
     * video list.
     */
    public void applyAlbumInfo(MediaItem mediaItem) {
        videoPaths = new ArrayList<>();
        videoPaths = mediaItem.getTags();
        mediaItem.getId();
        bucketId = mediaItem.getPath();
        albumName = mediaItem.getName();
    }

    /**
     * Queries external video media for rows whose BUCKET_ID equals albumId and returns their DATA
     * file paths. The sort order is null, so the provider's default order is used.
     */
    public ArrayList<String> loadVideoPaths(String albumId) {
        ArrayList<String> videoList;
        videoList = new ArrayList<String>();

        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        String[] selectionArgs = new String[]{albumId};
        // The id is bound through the "?" placeholder, so it is never spliced into the SQL text.
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";

        Cursor cursor = getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

        // moveToFirst returns false when no rows match, so an unknown bucket yields an empty list.
        if (cursor.moveToFirst()) {
            int contentUrlIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            do {
                String srcFilePath = cursor.getString(contentUrlIndex);
                String album = cursor.getString(columnIndex);

                videoList.add(srcFilePath);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return videoList;
    }

    /**
     * The runnable fires 500 ms after destruction. If a hide or delete was left pending, it starts
     * GetFileList with action "video", as a foreground service on Android O and later. Any
     * exception, such as unregisterReceiver rejecting a receiver that was never registered, is
     * swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    if (refreshPending) {
                        refreshPending = false;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));
                        } else {
                            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));
                        }
                    }
                }
            };
            handler.postDelayed(runnable, 500);

            if (deleteReceiver != null) {
                unregisterReceiver(deleteReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Filtering runs only when the query is submitted. onQueryTextChange returns false, so typing
     * leaves the list unchanged and the view's default handling applies.
     */
    private void setupSearch(SearchView searchView) {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });
    }

    /**
     * "Yes" opens SecurityQuestion with FLAG_ACTIVITY_NEW_TASK, needed because the intent is
     * started from the application context. "No" just dismisses. A failure while building or
     * showing the dialog is swallowed.
     */
    public void showSecurityDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(InnerVideoAlbumActivity.this);
            builder.setTitle("Security").setMessage("Set your security lock for hide videos !")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(getApplicationContext(), SecurityQuestion.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            return;
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Request code 3 is the storage-tree picker; the chosen tree URI is kept in
        // SettingsStore under "URI".
        if (requestCode == 3) {
            Uri treeUri = null;
            String storedUri = (String) SettingsStore.getPreference(this, String.class, "URI", null);
            // The URI stored before this result, parsed only when a value exists.
            Uri previousUri = (storedUri == null) ? null : Uri.parse(storedUri);
            if (resultCode == Activity.RESULT_OK) {
                treeUri = resultData.getData();
                if (treeUri != null) SettingsStore.putPreference(this, "URI", treeUri.toString());
            }

            if (resultCode != Activity.RESULT_OK) {
                if (treeUri != null) SettingsStore.putPreference(this, "URI", previousUri.toString());
                return;
            }
            // Only the read and write grant bits are kept from the result flags. For example,
            // flags holding READ, WRITE and a persistable bit become READ|WRITE, which is the mask
            // takePersistableUriPermission expects.
            int takeFlags = resultData.getFlags();
            takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
        }
    }

    /**
     * Hiding requires both the security-question flag and a stored PIN; otherwise the user is
     * asked to set one up. Delete sets refreshPending as soon as confirmation is requested, before
     * its outcome is known.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.lnr_hide) {

            boolean isSecuritySet = PrefsHelper.getBoolean(getApplicationContext(), GalleryUtils.securityQuestionSetKey);
            String pinCode = PrefsHelper.getString(getApplicationContext(), "passwordpin");

            if (isSecuritySet && pinCode != null) {
                adapter.hideSelected();
                this.refreshPending = true;
            } else {
                this.showSecurityDialog();
            }
        } else if (view.getId() == R.id.lnr_delete) {
            this.adapter.confirmDeleteSelected();
            this.refreshPending = true;
        } else if (view.getId() == R.id.lnr_wallpaper) {
            this.adapter.setAsWallpaper();
        } else if (view.getId() == R.id.lnr_share) {
            this.adapter.shareSelected();
        } else if (view.getId() == R.id.lnr_more) {
            // The popup uses a themed wrapper so it picks up popupMenuStyle. The edit entry is
            // hidden on this video screen.
            Context context = new ContextThemeWrapper(getApplicationContext(), R.style.popupMenuStyle);
            PopupMenu popup = new PopupMenu(context, view);
            popup.getMenuInflater().inflate(R.menu.innerphoto_album_menu, popup.getMenu());
            popup.getMenu().findItem(R.id.edit).setVisible(false);

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Items are matched by visible title text, so the titles in the menu resource
                    // must read exactly "Copy to", "Move to" and "Favorite".
                    if (item.getTitle().equals("Copy to")) {
                        GalleryUtils.photoPaths = new ArrayList<>();
                        adapter.copySelectedToAlbum();

                    } else if (item.getTitle().equals("Move to")) {
                        GalleryUtils.videoPaths = new ArrayList<>();
                        adapter.moveSelectedToAlbum();
                    } else if (item.getTitle().equals("Favorite")) {
                        // After marking favorites, selection mode is left by hand: the selection
                        // is cleared and the action bar and select-all item are hidden.
                        adapter.addToFavorites();
                        adapter.clearSelection();
                        actionViewLayout.setVisibility(View.GONE);
                        if (selectAllItem != null)
                            selectAllItem.setVisible(false);
                    }
                    return true;
                }
            });

            popup.show();
        }
    }

    /**
     * Static, so code outside this instance can ask for a reload on the next resume. It is cleared
     * by setupViews and by the onResume reload.
     */
    public static boolean needsReload = false;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    // Runs 200 ms after resume. It reloads from MediaStore using the static
                    // bucketId, then starts a GetFileList rescan. That rescan also covers a hide
                    // or delete made before it, so refreshPending is reset with it.
                    if (needsReload && adapter != null) {
                        needsReload = false;
                        refreshPending = false;
                        videoPaths = loadVideoPaths(bucketId);
                        adapter.setItems(videoPaths);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));
                        } else {
                            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));
                        }
                    }
                }
            };
            // The 200 ms delay runs the reload after the resume has finished rather than inside
            // it.
            handler.postDelayed(runnable, 200);

            if (!receiverRegistered) {
                // If registration throws, the exception is swallowed and receiverRegistered stays
                // false, so the next resume tries again.
                registerReceiver(deleteReceiver, new IntentFilter("DeleteCompleted"), Context.RECEIVER_NOT_EXPORTED);
                receiverRegistered = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * With the action bar showing, the first back press leaves selection mode and a second one
     * closes the activity.
     */
    public void onBackPressed() {
        if (actionViewLayout.getVisibility() == View.VISIBLE) {
            actionViewLayout.setVisibility(View.GONE);
            adapter.clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every branch falls through to the superclass call, whose result is returned for all ids.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The shared GalleryUtils path lists are emptied before leaving, the same as when
            // selection mode changes.
            GalleryUtils.photoPaths = new ArrayList<>();
            GalleryUtils.videoPaths = new ArrayList<>();
            finish();
        } else if (id == R.id.ic_selectall) {
            // The icon is set on the toolbar's rendered item view, found by the menu id.
            ActionMenuItemView menuItemView = findViewById(R.id.ic_selectall);
            if (allSelected == false) {
                allSelected = true;
                adapter.selectAll();
                menuItemView.setIcon(getResources().getDrawable(R.drawable.ic_selectall));
            } else if (allSelected == true) {
                allSelected = false;
                adapter.clearSelection();
                menuItemView.setIcon(getResources().getDrawable(R.drawable.ic_unselectall));
            }
        } else if (id == R.id.ic_lock) {
            boolean isSecuritySet = PrefsHelper.getBoolean(getApplicationContext(), GalleryUtils.securityQuestionSetKey);
            String pinCode = PrefsHelper.getString(getApplicationContext(), "passwordpin");

            if (isSecuritySet && pinCode != null) {
                adapter.hideSelected();
                this.refreshPending = true;
            } else {
                this.showSecurityDialog();
            }
        } else if (id == R.id.ic_sort) {
            // The sorter gets the static videoPaths, and its result reaches the adapter through
            // sortCallback.
            new PhotoSorter(this, videoPaths, sortCallback).showSortDialog();
        }
        return super.onOptionsItemSelected(item);
    }
}
