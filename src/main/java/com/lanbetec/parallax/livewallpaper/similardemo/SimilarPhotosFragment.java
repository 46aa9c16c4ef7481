/*
 * Shows the saved similar-photo groups in a RecyclerView and lets the user select or delete
 * duplicates. onCreateView loads groups from DuplicateManager and sorts them by the stored sort
 * mode. It then builds an IndividualGroupAdapter from applySelection, which also resets
 * DuplicateManager's selection state. A menu toggle rebuilds the adapter with every non-first item
 * selected or with none, and the delete item hands the selection to ImageDeleter. Static fields
 * keep groups, the scroll position and some views across instances, so a new fragment sees the
 * last one's values.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.SlidingDrawer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotosFragment extends Fragment implements SelectionCallback {


    Context context;
    Activity activity;
    public IndividualGroupAdapter adapter;

    // Imageloading Libraries
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;


    // Stateful List Info
    public static List<ImageGroup> groups;
    /**
     * -1 means nothing is saved yet; onPause sets it, and onResume restores scrolling only when it
     * differs.
     */
    public static int savedPosition = -1;
    LinearLayoutManager layoutManager;
    public static int savedOffset = -1;
    public static RecyclerView recyclerView;
    MenuItem rescanItem;
    public static MenuItem deleteItem;
    /**
     * Parity drives the select toggle: even means the next tap selects, odd means it clears; reset
     * to 0 after a delete.
     */
    int toggleCount = 0;
    View rootView;

    public SimilarPhotosFragment() {
        imageLoader = DuplicateManager.getImageLoader();
        displayOptions = DuplicateManager.getDisplayOptions();
    }

    /**
     * Rebuilds rather than updates: applySelection rewrites all selection state, then a new
     * adapter and layout manager are attached, so the list starts again from the top.
     */
    private void rebuildAdapter(boolean selected) {
        // Recreates the adapter with the selection state applied
        adapter = new IndividualGroupAdapter(context, activity, applySelection(selected), this, imageLoader, displayOptions);
        recyclerView = rootView.findViewById(R.id.recycler_view_similar);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows only a toast when DuplicateManager.selectedItems is null or empty; otherwise
     * ImageDeleter asks for confirmation, and the listener below runs when it calls onComplete.
     */
    public void deleteSelected() {
        if (DuplicateManager.selectedItems != null && DuplicateManager.selectedItems.size() > 0) {


            DeleteCompleteListener listener = new DeleteCompleteListener() {
                @Override
                public void onComplete() {
                    Toast.makeText(getActivity(), "Delete Successfully.", Toast.LENGTH_SHORT).show();
                    if (rescanItem != null) {

                        rescanItem.setIcon(getResources().getDrawable(R.drawable.ic_unselectall));

                    }
                    // After deleting, the list is rebuilt with nothing selected, toggleCount
                    // returns to 0 so the next toggle selects again, the delete item is hidden and
                    // SlidingDrawer.pendingRefresh is set.
                    rebuildAdapter(false);
                    toggleCount = 0;
                    deleteItem.setVisible(false);
                    SlidingDrawer.pendingRefresh = true;

                }
            };

            ImageDeleter deleter = new ImageDeleter(getActivity(), listener, DuplicateManager.selectedItems, DuplicateManager.getGroups());
            deleter.confirmDelete();
        } else {
            Toast.makeText(getActivity(), "Selecte Photo first", Toast.LENGTH_SHORT).show();
        }
    }


    /*      Callback Methods       */

    @Override
    public void onPrimaryChanged() {
    }

    @Override
    public void onSecondaryChanged() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actionmenu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.similarphotos, container, false);
        setHasOptionsMenu(true);
        activity = getActivity();
        context = activity.getApplicationContext();

        DuplicateManager.initImageLoader(imageLoader, getActivity());

        // Each branch sorts the list returned by DuplicateManager.getGroups in place with the
        // matching GroupSorter method; an unknown mode leaves groups as it was.
        if (DuplicateManager.getSortMode(context).equalsIgnoreCase(DuplicateManager.SORT_SECONDARY)) {
            List<ImageGroup> sample = DuplicateManager.getGroups();
            GroupSorter.sortGroupsSecondary(sample);
            groups = sample;
        } else if (DuplicateManager.getSortMode(context).equalsIgnoreCase(DuplicateManager.SORT_PRIMARY)) {
            List<ImageGroup> sample = DuplicateManager.getGroups();
            GroupSorter.sortGroupsPrimary(sample);
            groups = sample;
        } else if (DuplicateManager.getSortMode(context).equalsIgnoreCase(DuplicateManager.SORT_QUATERNARY)) {
            List<ImageGroup> sample = DuplicateManager.getGroups();
            GroupSorter.sortGroupsQuaternary(sample);
            groups = sample;
        } else if (DuplicateManager.getSortMode(context).equalsIgnoreCase(DuplicateManager.SORT_TERTIARY)) {
            List<ImageGroup> sample = DuplicateManager.getGroups();
            GroupSorter.sortGroupsTertiary(sample);
            groups = sample;
        }

        ImageView img_notavailable = rootView.findViewById(R.id.img_notavailable);
        // The placeholder image appears only for a non-null, empty list; a null list hides it and
        // shows an empty RecyclerView.
        if (groups != null && groups.size() <= 0) {
            img_notavailable.setVisibility(View.VISIBLE);
        } else {
            img_notavailable.setVisibility(View.GONE);
        }


        adapter = new IndividualGroupAdapter(context, activity, applySelection(false), this, imageLoader, displayOptions);
        recyclerView = rootView.findViewById(R.id.recycler_view_similar);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.setAdapter(adapter);


        setHasOptionsMenu(true);

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();


        // Saves the first visible adapter position and its pixel offset from the top padding, e.g.
        // a first row scrolled 30 px above a list with no padding gives an offset of -30.
        savedPosition = layoutManager.findFirstVisibleItemPosition();


        View startView = recyclerView.getChildAt(0);
        savedOffset = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {

            // Menu items are looked up on every prepare; if either is missing, the resulting
            // exception is caught and the listeners are not set.
            deleteItem = menu.findItem(R.id.action_delete);

            rescanItem = menu.findItem(R.id.action_rescan);

            deleteItem.setVisible(false);

            deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    deleteSelected();
                    // Returning false leaves the click unconsumed, so normal menu handling still
                    // runs afterwards.
                    return false;
                }
            });

            rescanItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Even toggleCount selects every non-first item and shows delete; odd clears
                    // the selection and hides delete. Example: the first tap (0) selects, the
                    // second (1) clears.
                    if (toggleCount % 2 == 0) {
                        rescanItem.setIcon(getResources().getDrawable(R.drawable.ic_selectall));
                        rebuildAdapter(true);
                        deleteItem.setVisible(true);
                    } else {
                        rescanItem.setIcon(getResources().getDrawable(R.drawable.ic_unselectall));
                        rebuildAdapter(false);
                        deleteItem.setVisible(false);
                    }
                    toggleCount++;
                    return false;
                }
            });
        } catch (Exception e) {
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (SimilarPhotosFragment.savedPosition != -1) {

            layoutManager.scrollToPositionWithOffset(savedPosition, savedOffset);

        }
    }

    /**
     * Clears DuplicateManager's cache, selected size and selected items, then sets each group's
     * checked flag and marks every item except the first as flag. When flag is true, those items
     * go into selectedItems and their sizes into selectedSize. The same objects are reused, so
     * groups changes too. Example: a group of three with flag true selects items 2 and 3.
     */
    private List<ImageGroup> applySelection(boolean flag) {
        List<ImageGroup> updatedGroups = new ArrayList<>();

        // Reset the selection state
        DuplicateManager.selectionCache.clear();
        DuplicateManager.selectedSize = 0;
        DuplicateManager.selectedItems.clear();

        if (groups != null) {
            for (int h = 0; h < groups.size(); h++) {
                ImageGroup group = groups.get(h);
                group.setChecked(flag);

                List<ImageItem> updatedItems = new ArrayList<>();

                for (int i = 0; i < group.getItems().size(); i++) {
                    ImageItem item = group.getItems().get(i);
                    // The first item of each group stays unselected, so selecting all still keeps
                    // one copy of every photo.
                    if (i == 0) {
                        item.setSelected(false);
                        updatedItems.add(item);
                        continue; // never select the first one
                    }

                    if (flag) {
                        DuplicateManager.selectedItems.add(item);
                        DuplicateManager.addSelectedSize(item.getSize());
                        onSecondaryChanged();
                    } else {
                        onSecondaryChanged();
                    }
                    item.setSelected(flag);
                    updatedItems.add(item);
                }

                group.setItems(updatedItems);
                updatedGroups.add(group);
            }
        }

        return updatedGroups;
    }

}
