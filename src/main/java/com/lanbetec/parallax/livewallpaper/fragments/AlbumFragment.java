/*
 * Shows the device's albums in a RecyclerView that is either a grid, using a saved column count,
 * or a list, as chosen in preferences. onCreateView builds the views and adapter, then registers
 * the sort callback, the static uiHandler and the search watcher, in that order. Half a second
 * later it starts the GetFileList service with action "album". uiHandler takes a what 21 message
 * carrying an album list in obj, puts three fixed entries at its head and hands it to the adapter.
 * The settings popup saves layout changes and forwards them to VideoAlbumFragment.handler, and
 * sorting takes out the fixed entries, reorders the rest by a saved order and puts them back.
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
import com.lanbetec.parallax.livewallpaper.adapter.PhotoAlbumAdapter;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.customview.NpaGridLayoutManager;
import com.lanbetec.parallax.livewallpaper.services.GetFileList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Fields are set in onAttach and initViews, and the handler, watcher and menu listeners read them
 * later on the main thread.
 */
public class AlbumFragment extends Fragment {

    /**
     * Created in initViews. registerSortCallback calls setSortListener on it, so initViews must
     * run first, or the call throws and the catch leaves sorting without a listener.
     */
    SortDialog sortManager = null;
    /**
     * A Message that has already been sent can't be sent again, so each layout change builds a
     * fresh one and stores it here.
     */
    Message pendingMessage;
    ImageView noMediaImage;
    TextView messageText;
    RecyclerView recyclerView;
    NpaGridLayoutManager gridManager;
    Activity activity;
    /**
     * Public and static, so any code that can reach the class can post to it. Each setupHandler
     * call replaces it, so messages reach only the most recently created view's handler.
     */
    public static Handler uiHandler;
    PhotoAlbumAdapter adapter;
    /**
     * Holds the list received in a what 21 message, with the fixed Create Album, Place and
     * Favorite entries at indexes 0 to 2. It is null until that message arrives, which the sort
     * callback checks before doing anything.
     */
    ArrayList<MediaItem> albums;
    MobileAdsHelper adManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host must be a SlidingDrawer, and any other host throws
        // ClassCastException here. The stored activity is used later for preferences, popups and
        // starting the service.
        activity = (SlidingDrawer) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_albumfragment, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without this the menu is never prepared for the fragment, so the settings and close
        // items would get no listeners.
        setHasOptionsMenu(true);
        // initViews must come first because it creates sortManager and adapter, which the sort
        // callback, handler and search watcher all use.
        initViews(view);
        registerSortCallback();
        setupHandler();
        addSearchWatcher();

        return view;
    }


    /**
     * Reads the saved grid size and view type to pick the layout manager before the adapter is
     * attached.
     */
    public void initViews(View view) {
        sortManager = new SortDialog(getActivity());
        adManager = new MobileAdsHelper(getActivity());
        adManager.load();

        FrameLayout adContainerView = view.findViewById(R.id.nativeframe);

        noMediaImage = view.findViewById(R.id.img_nomedia);
        messageText = view.findViewById(R.id.txt_msg);

        recyclerView = view.findViewById(R.id.recyclerView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 4;
        lp.rightMargin = 4;
        lp.topMargin = 4;


        // A saved value of zero or less falls back to three columns, so 0 gives 3 and 4 stays 4.
        // The message handler and the popup's grid entry use the same rule.
        int gridSize = PrefsHelper.getInt(this.activity, GalleryUtils.gridSizeKey);
        if (gridSize <= 0) {
            gridSize = 3;
        }

        // When no view type is saved the default is grid. Otherwise "list" or "grid" is matched
        // without regard to case.
        String orientation = PrefsHelper.getString(this.activity, GalleryUtils.galleryViewTypeKey);
        if (orientation == null) {
            gridManager = new NpaGridLayoutManager(getActivity(), gridSize);
            recyclerView.setLayoutManager(gridManager);
        } else {
            if (orientation.equalsIgnoreCase("list")) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(layoutManager);
            } else if (orientation.equalsIgnoreCase("grid")) {
                gridManager = new NpaGridLayoutManager(getActivity(), gridSize);
                recyclerView.setLayoutManager(gridManager);
            }
        }

        adapter = new PhotoAlbumAdapter(getActivity());
      // Added only here, once per view. The later layout switches reuse the same RecyclerView and
      // don't add the spacing again.
      recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    // search
    public void addSearchWatcher() {
        // searchField is a static field of SlidingDrawer, so it must exist before this view is
        // created. Each call adds a new listener and leaves any earlier ones in place.
        SlidingDrawer.searchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text shows the close item and filters the adapter by that text.
                // Empty text hides the close item and filters with "", which the close listener
                // also relies on.
                if (charSequence.length() != 0) {
                    SlidingDrawer.showCloseMenuItem();
                    adapter.getFilter().filter(charSequence.toString());
                } else {
                    SlidingDrawer.hideCloseMenuItem();
                    adapter.getFilter().filter("");
                }
            }
        });


    }


    /**
     * Builds the handler that reacts to the album list and to layout-switch messages, then
     * schedules the service start.
     */
    public void setupHandler() {
        // Handler(Callback) binds to the looper of the thread calling onCreateView, the main
        // thread, so handleMessage may touch views.
        uiHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                // obj must be an ArrayList of MediaItem. It is used as is, not copied, and
                // receives three fixed entries at its head: Create Album at position 1, Place at 2
                // and Favorite at 3. The sort callback later looks for position 1 at index 0 to
                // tell that these entries are present. An obj of any other type throws, and the
                // catch ignores it.
                if (message.what == 21) {
                    try {

                        albums = new ArrayList<>();
                        albums = (ArrayList<MediaItem>) message.obj;
                        MediaItem item = new MediaItem();
                        item.setName("Create Album");
                        item.setPosition(1);
                        albums.add(0, item);

                        item = new MediaItem();
                        item.setName("Place");
                        item.setPosition(2);
                        albums.add(1, item);

                        item = new MediaItem();
                        item.setName("Favorite");
                        item.setPosition(3);
                        albums.add(2, item);


                        if (albums != null && albums.size() > 0) {

                            adapter.setAlbums(albums);
                            noMediaImage.setVisibility(View.GONE);
                            messageText.setVisibility(View.GONE);

                        } else {
                            noMediaImage.setVisibility(View.VISIBLE);
                            messageText.setVisibility(View.VISIBLE);
                        }

                        // The count is read from the static GetFileList.imageCount when the
                        // message is handled, not from the list just received.
                        SlidingDrawer.photoCounterView.setText(GetFileList.imageCount + "");

                        // photoItems gets a copy of the list, and only Place and Favorite are then
                        // looked up for removal. contains and indexOf match the probe through
                        // MediaItem.equals, so if that compares names, [Create Album, Place,
                        // Favorite, A, B] becomes [Create Album, A, B].
                        GalleryUtils.photoItems = new ArrayList<>(albums);

                        if (GalleryUtils.photoItems != null && GalleryUtils.photoItems.size() > 0) {
                            MediaItem probe = new MediaItem();
                            probe.setName("Place");


                            if (GalleryUtils.photoItems.contains(probe)) {
                                int index = GalleryUtils.photoItems.indexOf(probe);
                                GalleryUtils.photoItems.remove(index);
                            }

                            probe.setName("Favorite");


                            if (GalleryUtils.photoItems.contains(probe)) {
                                int index = GalleryUtils.photoItems.indexOf(probe);
                                GalleryUtils.photoItems.remove(index);
                            }
                        }

                    } catch (Exception e) {
                    }
                } else if (message.what == 2000) {
                    // Applies the same grid steps as the popup's grid entry. Setting the adapter
                    // again and notifying makes the items lay out again under the new manager.
                    int gridSize = PrefsHelper.getInt(activity, GalleryUtils.gridSizeKey);
                    if (gridSize <= 0) {
                        gridSize = 3;
                    }

                    gridManager = new NpaGridLayoutManager(getActivity(), gridSize);
                    recyclerView.setLayoutManager(gridManager);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else if (message.what == 2001) {

                    // what 2001 switches this screen to a list in the same way.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                // false tells Handler that the callback did not fully handle the message, so
                // Handler.handleMessage also runs. That method is not overridden here, so nothing
                // more happens.
                return false;
            }
        });

        // The new Handler posts to the calling thread's looper, so the service starts about 500 ms
        // after the view is built, from the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // From API 26 on, startForegroundService is needed to start a service under the
                // background limits, and the service must then call startForeground itself. Both
                // branches pass the same "action" extra with the value "album".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(new Intent(activity, GetFileList.class).putExtra("action", "album"));
                } else
                    activity.startService(new Intent(activity, GetFileList.class).putExtra("action", "album"));

            }
        }, 500);

    }

    // action menu option
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared and replaces the listeners on both items. If an item
        // is missing, findItem returns null and the call throws, but the catch lets super still
        // run.
        try {

            MenuItem item = menu.findItem(R.id.action_setting_menu);
            MenuItem close = menu.findItem(R.id.action_close);

            SlidingDrawer.searchField.setEnabled(true);

            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.popupMenuStyle);
                    // The popup is anchored to the activity's view that has the settings item's
                    // id, and the theme wrapper gives it popupMenuStyle.
                    PopupMenu popup = new PopupMenu(ctw, activity.findViewById(R.id.action_setting_menu));
                    popup.getMenuInflater().inflate(R.menu.app_setting_menu, popup.getMenu());

                    // When the purchased flag is set the remove-ad entry is hidden, and the
                    // remove_ad case checks the flag again before opening MoreAppActivity.
                    if (PrefsHelper.getBoolean(activity, GalleryUtils.isAppPurchasedKey)) {
                        MenuItem removeAd = popup.getMenu().findItem(R.id.remove_ad);
                        removeAd.setVisible(false);
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each layout entry saves the choice to preferences, applies it here
                            // and sends the matching what to VideoAlbumFragment.handler: 2000 for
                            // grid, 2001 for list. The favorite entry does nothing.
                            switch (item.getItemId()) {
                                case R.id.favorite:
                                    break;

                                case R.id.remove_ad:
                                    if (!PrefsHelper.getBoolean(activity, GalleryUtils.isAppPurchasedKey)) {

                                        Intent intent = new Intent(activity, MoreAppActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                    break;

                                case R.id.item_grid:
                                    PrefsHelper.putString(activity, GalleryUtils.galleryViewTypeKey, "grid");
                                    // Only the view type is saved here, and the column count keeps
                                    // its stored value, with zero or less treated as 3.
                                    int gridSize = PrefsHelper.getInt(activity, GalleryUtils.gridSizeKey);
                                    if (gridSize <= 0) {
                                        gridSize = 3;
                                    }
                                    gridManager = new NpaGridLayoutManager(getActivity(), gridSize);
                                    recyclerView.setLayoutManager(gridManager);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // What 2000 is the same code uiHandler treats as a switch to
                                    // grid. It is sent to VideoAlbumFragment.handler, so that
                                    // screen follows the same change.
                                    pendingMessage = new Message();
                                    pendingMessage.what = 2000;
                                    VideoAlbumFragment.handler.sendMessage(pendingMessage);
                                    break;

                                case R.id.item_list:
                                    PrefsHelper.putString(activity, GalleryUtils.galleryViewTypeKey, "list");
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pendingMessage = new Message();
                                    // what 2001 is the code uiHandler treats as a switch to list.
                                    pendingMessage.what = 2001;
                                    VideoAlbumFragment.handler.sendMessage(pendingMessage);
                                    break;

                                // The sort dialog reports the user's choice through the listener
                                // set in registerSortCallback.
                                case R.id.sort_by:
                                    if (sortManager != null) {
                                        sortManager.showSortDialog();
                                    }
                                    break;

                                case R.id.column_2:
                                    // Each column entry also forces grid view and saves the count.
                                    // column_4, for example, stores 4, so a fresh view or a what
                                    // 2000 message handled by uiHandler builds 4 columns.
                                    PrefsHelper.putString(activity, GalleryUtils.galleryViewTypeKey, "grid");
                                    PrefsHelper.putInt(activity, GalleryUtils.gridSizeKey, 2);
                                    gridManager = new NpaGridLayoutManager(getActivity(), 2);
                                    recyclerView.setLayoutManager(gridManager);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pendingMessage = new Message();
                                    pendingMessage.what = 2000;
                                    VideoAlbumFragment.handler.sendMessage(pendingMessage);
                                    break;

                                case R.id.column_3:
                                    PrefsHelper.putString(activity, GalleryUtils.galleryViewTypeKey, "grid");
                                    PrefsHelper.putInt(activity, GalleryUtils.gridSizeKey, 3);
                                    gridManager = new NpaGridLayoutManager(getActivity(), 3);
                                    recyclerView.setLayoutManager(gridManager);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pendingMessage = new Message();
                                    pendingMessage.what = 2000;
                                    VideoAlbumFragment.handler.sendMessage(pendingMessage);
                                    break;

                                case R.id.column_4:
                                    PrefsHelper.putString(activity, GalleryUtils.galleryViewTypeKey, "grid");
                                    PrefsHelper.putInt(activity, GalleryUtils.gridSizeKey, 4);
                                    gridManager = new NpaGridLayoutManager(getActivity(), 4);
                                    recyclerView.setLayoutManager(gridManager);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pendingMessage = new Message();
                                    pendingMessage.what = 2000;
                                    VideoAlbumFragment.handler.sendMessage(pendingMessage);
                                    break;


                            }
                            // true marks the popup click as handled.
                            return true;
                        }
                    });
                    popup.show();
                    // false lets normal handling of the action item go on after the popup is
                    // shown.
                    return false;
                }
            });

            // Acts only when there is text. Clearing the Editable also fires the search watcher's
            // empty-text branch.
            close.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (SlidingDrawer.searchField.getText().length() > 0) {
                        SlidingDrawer.searchField.getText().clear();
                        SlidingDrawer.hideCloseMenuItem();
                        adapter.getFilter().filter("");
                    }
                    return false;
                }
            });
        } catch (Exception exception) {

        }
        // Called outside the try so the superclass always prepares the menu.
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * The sortOrder argument is not read, because sortAlbums takes the saved order from
     * sortManager itself.
     */
    private void registerSortCallback() {
        try {
            SortDialog.SortListener callback = new SortDialog.SortListener() {
                @Override
                public void onSortChanged(int sortOrder) {
                    try {
                        if (albums != null && albums.size() > 0) {

                            // The fixed entries are removed only when index 0 holds position 1, so
                            // they are never removed twice. Each is found by name through indexOf
                            // and MediaItem.equals. If a name is not found, indexOf returns -1,
                            // remove throws, and the catch skips the sort.
                            if (albums.get(0).getPosition() == 1) {
                                ArrayList<String> list = new ArrayList<>();
                                list.add("Create Album");
                                list.add("Place");
                                list.add("Favorite");
                                for (int i = 0; i < list.size(); i++) {
                                    MediaItem item = new MediaItem();
                                    item.setName(list.get(i));
                                    int position = albums.indexOf(item);
                                    albums.remove(position);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            // The field is passed in, and sortAlbums puts part of its fixed
                            // entries straight into the field.
                            sortAlbums(albums);
                        }

                    } catch (Exception e) {

                    }
                }
            };
            sortManager.setSortListener(callback);
        } catch (Exception e) {
        }
    }

    /**
     * Sorts the list in place by the saved order, then puts the three fixed entries back at
     * indexes 0 to 2 and hands the list to the adapter. The first insert goes into the parameter
     * and the next two into the field, so the caller must pass this.albums, as the sort callback
     * does.
     */
    public void sortAlbums(ArrayList<MediaItem> albums) {
        try {

            int sortOrder = sortManager.getSavedSortOrder();

            if (albums.size() > 0) {
                // Orders 0 and 1 compare tag counts, checking whether the shorter tag list starts
                // with "empty". 2 and 3 compare folder dates, and 4 and 5 compare names. Any other
                // value leaves the order unchanged but still re-adds the fixed entries.
                switch (sortOrder) {
                    case (0):

                        // Runs two passes, and the second swaps which item's first tag is checked
                        // for "empty".
                        Collections.sort(albums, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem mediaItem, MediaItem mediaItem1) {
                                if (mediaItem.getTags().size() < mediaItem1.getTags().size()) {
                                    if (mediaItem.getTags().get(0).equalsIgnoreCase("empty")) {
                                        return -1;
                                    } else {
                                        return 1;
                                    }
                                } else {
                                    return mediaItem.getTags().size() == mediaItem1.getTags().size() ? 0 : -1;
                                }

                            }
                        });
                        Collections.sort(albums, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem mediaItem, MediaItem mediaItem1) {
                                if (mediaItem.getTags().size() < mediaItem1.getTags().size()) {
                                    if (mediaItem1.getTags().get(0).equalsIgnoreCase("empty")) {
                                        return -1;
                                    } else {
                                        return 1;
                                    }
                                } else {
                                    return mediaItem.getTags().size() == mediaItem1.getTags().size() ? 0 : -1;
                                }
                            }
                        });
                        break;

                    case (1):

                        // Runs the mirror of order 0, with the size test reversed and the same
                        // two-pass layout.
                        Collections.sort(albums, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem mediaItem, MediaItem mediaItem1) {
                                if (mediaItem1.getTags().size() < mediaItem.getTags().size()) {
                                    if (mediaItem1.getTags().get(0).equalsIgnoreCase("empty")) {
                                        return -1;
                                    } else {
                                        return 1;
                                    }
                                } else {
                                    return mediaItem.getTags().size() == mediaItem1.getTags().size() ? 0 : -1;
                                }

                            }
                        });
                        Collections.sort(albums, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem mediaItem, MediaItem mediaItem1) {
                                if (mediaItem1.getTags().size() < mediaItem.getTags().size()) {
                                    if (mediaItem.getTags().get(0).equalsIgnoreCase("empty")) {
                                        return -1;
                                    } else {
                                        return 1;
                                    }
                                } else {
                                    return mediaItem.getTags().size() == mediaItem1.getTags().size() ? 0 : -1;
                                }
                            }
                        });
                        break;

                    case (2):

                        Collections.sort(albums, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem mediaItem, MediaItem mediaItem1) {
                                // The first tag is taken as a file path, and the date is its
                                // parent folder's last-modified time, so /x/Camera/a.jpg is dated
                                // by /x/Camera. A missing folder gives 0 and sorts as the oldest.
                                // An item with no tags throws, so the fixed entries are not
                                // re-added.
                                Date d1 = new Date(new File(new File(mediaItem.getTags().get(0)).getAbsoluteFile().getParent()).lastModified());
                                Date d2 = new Date(new File(new File(mediaItem1.getTags().get(0)).getAbsoluteFile().getParent()).lastModified());
                                // d2 before d1 puts the newest folder first.
                                return d2.compareTo(d1);
                            }
                        });
                        break;

                    case (3):

                        Collections.sort(albums, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem mediaItem, MediaItem mediaItem1) {
                                Date d1 = new Date(new File(new File(mediaItem.getTags().get(0)).getAbsoluteFile().getParent()).lastModified());
                                Date d2 = new Date(new File(new File(mediaItem1.getTags().get(0)).getAbsoluteFile().getParent()).lastModified());
                                // d1 before d2 puts the oldest folder first.
                                return d1.compareTo(d2);
                            }
                        });
                        break;

                    case (4):

                        Collections.sort(albums, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem mediaItem, MediaItem mediaItem1) {
                                // Compares lowercased names in reverse, Z to A, so "beach" comes
                                // before "Apple".
                                return mediaItem1.name.toLowerCase().compareTo(mediaItem.name.toLowerCase());
                            }
                        });
                        break;

                    case (5):

                        Collections.sort(albums, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem mediaItem, MediaItem mediaItem1) {
                                // Compares lowercased names A to Z, so "apple" and "Beach" sort as
                                // if both were lowercase.
                                return mediaItem.name.toLowerCase().compareTo(mediaItem1.name.toLowerCase());
                            }
                        });
                        break;
                }


                // Uses the same positions 1 to 3 as the what 21 branch, so the next sort callback
                // finds position 1 at index 0 and removes them again.
                MediaItem item = new MediaItem();
                item.setName("Create Album");
                item.setPosition(1);
                albums.add(0, item);

                item = new MediaItem();
                item.setName("Place");
                item.setPosition(2);
                this.albums.add(1, item);

                item = new MediaItem();
                item.setName("Favorite");
                item.setPosition(3);
                this.albums.add(2, item);


                // setAlbums is given the list and then notified, so the adapter redraws with the
                // new order.
                adapter.setAlbums(albums);
                adapter.notifyDataSetChanged();

            }


        } catch (Exception e) {
            // The failure is only printed to standard output, and the adapter keeps its previous
            // list.
            System.out.println("Sorting Error=>" + e.getMessage());

        }
    }

}
