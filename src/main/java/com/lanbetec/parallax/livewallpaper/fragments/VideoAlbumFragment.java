/*
 * Shows the video albums in a RecyclerView, laid out as a grid or a list according to saved
 * preferences, and lets the user search, sort and change the layout. onCreateView builds the views
 * and then wires the sort listener, the static message handler and the search watcher. Two seconds
 * later it starts the GetFileList service with "video" under the "action" extra. A message with
 * code 21 carries the album list into the adapter and into GalleryUtils.videoItems. Layout changes
 * made from the options popup are saved in PrefsHelper and forwarded as codes 2000/2001 to
 * AlbumFragment.uiHandler. Shared state lives in static fields of this class, SlidingDrawer,
 * GalleryUtils and GetFileList.
 */
package com.lanbetec.parallax.livewallpaper.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.SlidingDrawer;
import com.lanbetec.parallax.livewallpaper.Utill.MobileAdsHelper;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.Utill.SortDialog;
import com.lanbetec.parallax.livewallpaper.Utill.SpacingItemDecoration;
import com.lanbetec.parallax.livewallpaper.activity.MoreAppActivity;
import com.lanbetec.parallax.livewallpaper.adapter.VideoAlbumAdapter;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.customview.NpaGridLayoutManager;
import com.lanbetec.parallax.livewallpaper.services.GetFileList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class VideoAlbumFragment extends Fragment {
    /**
     * Static so other components can post to it without a reference to this fragment; setupHandler
     * replaces it every time the view is created, so it always targets the newest view.
     */
    public static Handler handler;
    VideoAlbumAdapter adapter;
    Activity activity;
    /**
     * Replaced wholesale by a code 21 message and reordered in place by sortVideos.
     */
    ArrayList<MediaItem> videoList;
    RecyclerView recyclerView;
    /**
     * Holds only grid managers; list-mode LinearLayoutManagers are kept in locals.
     */
    NpaGridLayoutManager layoutManager;
    /**
     * A fresh Message is built before every send to AlbumFragment.uiHandler, because a Message
     * instance cannot be queued twice.
     */
    Message message;
    ImageView noMediaImage;
    TextView emptyText;

    SortDialog sortSettings;
    MobileAdsHelper adManager;

    /**
     * Needs sortSettings, so it must run after initViews. The listener ignores the sort value it
     * receives; sortVideos reads the saved order itself.
     */
    private void registerSortListener() {
        SortDialog.SortListener sl = new SortDialog.SortListener() {
            @Override
            public void onSortChanged(int sort) {
                // An empty or null list is skipped, and any failure while sorting is swallowed
                // here.
                try {
                    if (videoList != null && videoList.size() > 0) {
                        sortVideos(videoList);
                    }
                } catch (Exception e) {
                }
            }
        };
        sortSettings.setSortListener(sl);
    }

    private void setupHandler() {
        // Created on the thread running onCreateView, the main thread, so messages are handled
        // there and may touch views. Returning false lets the Handler's own handleMessage run
        // afterwards, and that method does nothing by default.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // 21: album list delivered; 2000 / 2001: switch to grid / list layout
                    if (msg.what == 21) {
                        videoList = new ArrayList<>();
                        // Unchecked cast: a payload that is not a list of MediaItem throws, and
                        // the outer catch drops the whole message.
                        videoList = (ArrayList<MediaItem>) msg.obj;

                        // Null and empty both take the else branch, which shows the empty-state
                        // image and text; a null list is still handed to the adapter.
                        if (videoList != null && videoList.size() > 0) {
                            adapter.setAlbums(videoList);
                            noMediaImage.setVisibility(View.GONE);
                            emptyText.setVisibility(View.GONE);
                        } else {
                            try {
                                adapter.setAlbums(videoList);
                                noMediaImage.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                            }
                        }
                        // The drawer counter is taken from GetFileList's static count, not from
                        // the size of the list just delivered.
                        SlidingDrawer.videoCounterView.setText("" + GetFileList.videoCount);
                        // Copying a null list throws, so in that case videoItems is left as it was
                        // and no placeholder is added.
                        GalleryUtils.videoItems = new ArrayList<>(videoList);
                        // The "Create Album" placeholder goes in at index 0 of the shared copy
                        // only; the adapter's list never contains it.
                        MediaItem item = new MediaItem();
                        item.setName("Create Album");
                        item.setPosition(1);
                        GalleryUtils.videoItems.add(0, item);
                    } else if (msg.what == 2000) {
                        // A stored value of 0 or below, for example 0, falls back to 3 columns.
                        int gridSize = PrefsHelper.getInt(activity, GalleryUtils.gridSizeKey);
                        if (gridSize <= 0) {
                            gridSize = 3;
                        }
                        layoutManager = new NpaGridLayoutManager(getActivity(), gridSize);
                        recyclerView.setLayoutManager(layoutManager);
                        // Re-attaching the adapter after the layout manager changes, then
                        // notifying it, makes every row rebind under the new layout.
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else if (msg.what == 2001) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });

        // Uses a Handler on the current looper, so the service starts two seconds after the view
        // is created. From Android O the platform requires startForegroundService to start a
        // service in this way.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(new Intent(activity, GetFileList.class).putExtra("action", "video"));
                } else {
                    activity.startService(new Intent(activity, GetFileList.class).putExtra("action", "video"));
                }
            }
        }, 2000);
    }

    /**
     * Has to run before the other setup methods, because they use sortSettings, adapter and the
     * views found here. It also creates and loads the ad helper.
     */
    public void initViews(View view) {
        sortSettings = new SortDialog(getActivity());
        adManager = new MobileAdsHelper(getActivity());
        adManager.load();

        FrameLayout admobFrame = view.findViewById(R.id.nativeframe);

        noMediaImage = view.findViewById(R.id.img_nomedia);
        emptyText = view.findViewById(R.id.txt_msg);

        recyclerView = view.findViewById(R.id.recyclerView);
        RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        prm.leftMargin = 4;
        prm.rightMargin = 4;
        prm.topMargin = 4;
        // A non-positive saved column count, for example 0, becomes 3.
        int count = PrefsHelper.getInt(activity, GalleryUtils.gridSizeKey);
        if (count <= 0) {
            count = 3;
        }
        // A missing view type means grid; "list" and "grid" match case-insensitively; any other
        // string leaves no layout manager set here.
        String viewType = PrefsHelper.getString(activity, GalleryUtils.galleryViewTypeKey);
        if (viewType == null) {
            layoutManager = new NpaGridLayoutManager(getActivity(), count);
            recyclerView.setLayoutManager(layoutManager);
        } else if (viewType.equalsIgnoreCase("list")) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(linearLayoutManager);
        } else if (viewType.equalsIgnoreCase("grid")) {
            layoutManager = new NpaGridLayoutManager(getActivity(), count);
            recyclerView.setLayoutManager(layoutManager);
        }
        // Created after the layout manager is chosen and shared by every later layout switch. The
        // decoration adds spacing of 2 between items.
        adapter = new VideoAlbumAdapter(getActivity());
        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Attaches a watcher to the search field owned by SlidingDrawer. Each time the view is
     * created, one more watcher is added to that field.
     */
    public void setupSearch() {
        SlidingDrawer.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Non-empty text shows the close item and filters the adapter; emptying the field
                // hides the close item and filters with "", which restores the full list.
                if (text.length() != 0) {
                    SlidingDrawer.showCloseMenuItem();
                    adapter.getFilter().filter(text.toString());
                } else {
                    SlidingDrawer.hideCloseMenuItem();
                    adapter.getFilter().filter("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SlidingDrawer, otherwise this cast throws a ClassCastException; the
        // reference is kept as a plain Activity.
        activity = (SlidingDrawer) context;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflated without attaching to the container; the fragment manager adds the view later.
        // The layout parameters are then forced to fill the parent.
        View view = inflater.inflate(R.layout.activity_videofragment, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Needed so the host calls onPrepareOptionsMenu on this fragment.
        setHasOptionsMenu(true);
        // Order matters: initViews creates sortSettings, the adapter and the views that the next
        // three calls use.
        initViews(view);
        registerSortListener();
        setupHandler();
        setupSearch();
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items must be present in the host's menu; a missing one is null, and the listener
        // calls below would then throw.
        MenuItem sortingListMenuItem = menu.findItem(R.id.action_setting_menu);
        MenuItem closeMenuItem = menu.findItem(R.id.action_close);
        // Search is re-enabled each time the menu is prepared while this fragment is showing.
        SlidingDrawer.searchField.setEnabled(true);
        sortingListMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The themed wrapper styles the popup, which is anchored to the settings action's
                // view in the activity.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.popupMenuStyle);
                final PopupMenu popup = new PopupMenu(wrapper, activity.findViewById(R.id.action_setting_menu));
                popup.getMenuInflater().inflate(R.menu.app_setting_menu, popup.getMenu());
                // Users who have purchased the app do not see the remove-ad entry; a missing item
                // is ignored.
                boolean isAppPurchased = PrefsHelper.getBoolean(activity, GalleryUtils.isAppPurchasedKey);
                if (isAppPurchased) {
                    try {
                        popup.getMenu().findItem(R.id.remove_ad).setVisible(false);
                    } catch (Exception e) {
                    }
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every layout choice updates the saved prefs and this list, then sends
                        // the same code (2001 list, 2000 grid) that this fragment's own handler
                        // accepts, so AlbumFragment can match the change.
                        switch (item.getItemId()) {
                            case R.id.sort_by:
                                if (sortSettings != null) {
                                    sortSettings.showSortDialog();
                                }
                                return true;
                            case R.id.item_list:
                                // Saving "list" makes initViews restore list mode the next time
                                // the view is built.
                                PrefsHelper.putString(activity, GalleryUtils.galleryViewTypeKey, "list");
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                                recyclerView.setLayoutManager(linearLayoutManager);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                message = new Message();
                                message.what = 2001;
                                AlbumFragment.uiHandler.sendMessage(message);
                                return true;
                            case R.id.item_grid:
                                // Plain grid keeps the saved column count, with 3 used when the
                                // stored value is 0 or below.
                                PrefsHelper.putString(activity, GalleryUtils.galleryViewTypeKey, "grid");
                                int gridSize = PrefsHelper.getInt(activity, GalleryUtils.gridSizeKey);
                                if (gridSize <= 0) {
                                    gridSize = 3;
                                }
                                layoutManager = new NpaGridLayoutManager(getActivity(), gridSize);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                message = new Message();
                                message.what = 2000;
                                AlbumFragment.uiHandler.sendMessage(message);
                                return true;
                            // column_2, column_3 and column_4 save both the grid mode and the
                            // fixed column count, so one tap switches from list straight to an
                            // N-column grid.
                            case R.id.column_2:
                                PrefsHelper.putString(activity, GalleryUtils.galleryViewTypeKey, "grid");
                                PrefsHelper.putInt(activity, GalleryUtils.gridSizeKey, 2);
                                layoutManager = new NpaGridLayoutManager(getActivity(), 2);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                message = new Message();
                                message.what = 2000;
                                AlbumFragment.uiHandler.sendMessage(message);
                                return true;
                            case R.id.column_3:
                                PrefsHelper.putString(activity, GalleryUtils.galleryViewTypeKey, "grid");
                                PrefsHelper.putInt(activity, GalleryUtils.gridSizeKey, 3);
                                layoutManager = new NpaGridLayoutManager(getActivity(), 3);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                message = new Message();
                                message.what = 2000;
                                AlbumFragment.uiHandler.sendMessage(message);
                                return true;
                            case R.id.column_4:
                                PrefsHelper.putString(activity, GalleryUtils.galleryViewTypeKey, "grid");
                                PrefsHelper.putInt(activity, GalleryUtils.gridSizeKey, 4);
                                layoutManager = new NpaGridLayoutManager(getActivity(), 4);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                message = new Message();
                                message.what = 2000;
                                AlbumFragment.uiHandler.sendMessage(message);
                                return true;
                            // The purchase flag is read again when the item is tapped; only users
                            // who have not purchased are sent to MoreAppActivity, in a new task.
                            case R.id.remove_ad:
                                boolean isAppPurchased = PrefsHelper.getBoolean(activity, GalleryUtils.isAppPurchasedKey);
                                if (!isAppPurchased) {
                                    Intent homeIntent = new Intent(activity, MoreAppActivity.class);
                                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(homeIntent);
                                }
                                return true;
                        }
                        // Ids not handled above are still reported as consumed.
                        return true;
                    }
                });
                popup.show();
                // Returning false leaves the click to the framework's normal handling after the
                // popup is shown.
                return false;
            }
        });
        // Clearing the text also fires the search watcher with empty text, which hides the close
        // item and resets the filter too; the two calls below repeat that work.
        closeMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (SlidingDrawer.searchField.getText().length() > 0) {
                    SlidingDrawer.searchField.getText().clear();
                    SlidingDrawer.hideCloseMenuItem();
                    adapter.getFilter().filter("");
                }
                return false;
            }
        });
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reads the saved order (0 to 5), sorts the given list in place and pushes it to the adapter.
     * Any other order value leaves the list unsorted but still refreshes the adapter. An empty
     * list changes nothing, and any exception, such as an item whose tag list is empty, is
     * swallowed before the adapter is updated.
     */
    public void sortVideos(ArrayList<MediaItem> listOfVideos) {
        try {
            int sort = sortSettings.getSavedSortOrder();
            if (listOfVideos.size() > 0) {
                switch (sort) {
                    case 0:
                        Collections.sort(listOfVideos, new Comparator<MediaItem>() {
                            public int compare(MediaItem lhs, MediaItem rhs) {
                                // Order 0 compares tag counts. Items with more tags are put first,
                                // and a tie returns 0. For example, lhs has 1 tag "empty" and rhs
                                // has 3 tags: this returns -1, so lhs comes first. With lhs's
                                // single tag "a.mp4" it returns 1, so rhs comes first.
                                if (lhs.getTags().size() < rhs.getTags().size()) {
                                    if (lhs.getTags().get(0).equalsIgnoreCase("empty"))
                                        return -1;
                                    return 1;
                                }
                                return lhs.getTags().size() == rhs.getTags().size() ? 0 : -1;
                            }
                        });

                        // The second pass is the same except that it checks rhs's first tag. It
                        // runs over the result of the first pass, and the stable sort keeps
                        // earlier ties in their order.
                        Collections.sort(listOfVideos, new Comparator<MediaItem>() {
                            public int compare(MediaItem lhs, MediaItem rhs) {
                                if (lhs.getTags().size() < rhs.getTags().size()) {
                                    if (rhs.getTags().get(0).equalsIgnoreCase("empty"))
                                        return -1;
                                    return 1;
                                }
                                return lhs.getTags().size() == rhs.getTags().size() ? 0 : -1;
                            }
                        });
                        break;
                    case 1:
                        Collections.sort(listOfVideos, new Comparator<MediaItem>() {
                            public int compare(MediaItem lhs, MediaItem rhs) {
                                // Order 1 mirrors order 0 and puts items with fewer tags first.
                                // For example, lhs has 3 tags and rhs has 1 tag "x": rhs has fewer
                                // and its tag is not "empty", so this returns 1 and rhs comes
                                // first.
                                if (rhs.getTags().size() < lhs.getTags().size()) {
                                    if (rhs.getTags().get(0).equalsIgnoreCase("empty"))
                                        return -1;
                                    return 1;
                                }
                                return lhs.getTags().size() == rhs.getTags().size() ? 0 : -1;
                            }
                        });

                        Collections.sort(listOfVideos, new Comparator<MediaItem>() {
                            public int compare(MediaItem lhs, MediaItem rhs) {
                                if (rhs.getTags().size() < lhs.getTags().size()) {
                                    if (lhs.getTags().get(0).equalsIgnoreCase("empty"))
                                        return -1;
                                    return 1;
                                }
                                return lhs.getTags().size() == rhs.getTags().size() ? 0 : -1;
                            }
                        });
                        break;
                    case 2:
                        Collections.sort(listOfVideos, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem o1, MediaItem o2) {
                                // Order 2 ranks each album by the last-modified time of the folder
                                // holding its first tag path, newest first. For example, folder A
                                // at time 200 and folder B at time 100 puts A before B.
                                // File.lastModified gives 0 for a folder that does not exist,
                                // which sends it last.
                                File f1 = new File(o1.getTags().get(0)).getAbsoluteFile();
                                String folderPath1 = f1.getParent();
                                Date folderdate1 = new Date(new File(folderPath1).lastModified());

                                File f2 = new File(o2.getTags().get(0)).getAbsoluteFile();
                                String folderPath2 = f2.getParent();
                                Date folderdate2 = new Date(new File(folderPath2).lastModified());
                                return folderdate2.compareTo(folderdate1);
                            }
                        });
                        break;
                    case 3:
                        Collections.sort(listOfVideos, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem o1, MediaItem o2) {
                                File f1 = new File(o1.getTags().get(0)).getAbsoluteFile();
                                String folderPath1 = f1.getParent();
                                Date folderdate1 = new Date(new File(folderPath1).lastModified());

                                File f2 = new File(o2.getTags().get(0)).getAbsoluteFile();
                                String folderPath2 = f2.getParent();
                                Date folderdate2 = new Date(new File(folderPath2).lastModified());
                                // Order 3 uses the same folder times with the comparison reversed,
                                // so the oldest folder comes first.
                                return folderdate1.compareTo(folderdate2);
                            }
                        });
                        break;
                    case 4:
                        Collections.sort(listOfVideos, new Comparator<MediaItem>() {
                            public int compare(MediaItem lhs, MediaItem rhs) {
                                // Order 4 compares lowercased names from rhs to lhs, giving Z to
                                // A: "Zoo" sorts before "beach" because "zoo" comes after "beach".
                                return rhs.name.toLowerCase().compareTo(lhs.name.toLowerCase());
                            }
                        });
                        break;
                    case 5:
                        Collections.sort(listOfVideos, new Comparator<MediaItem>() {
                            public int compare(MediaItem lhs, MediaItem rhs) {
                                // Order 5 is the A to Z version of the same case-insensitive name
                                // comparison.
                                return lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase());
                            }
                        });
                        break;
                }
                // Runs only for a non-empty list, and only if no comparator threw.
                adapter.setAlbums(listOfVideos);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }
}
