/*
 * Lists groups of similar images in a RecyclerView, one row per group with a label, a group
 * checkbox and a grid of its images. Binding builds a DuplicateGroupAdapter for the grid and
 * attaches a CheckedChangeListener, whose ClickListener later calls updateSelection and rebuilds
 * the grid. updateSelection keeps each item's selected flag in step with the static selection sets
 * and sizes in DuplicateManager. It uses the primary set when the mode is 0 and the secondary set
 * otherwise, and reports changes to items after the first through the callback.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndividualGroupAdapter extends RecyclerView.Adapter<IndividualGroupAdapter.GroupViewHolder> {

    /**
     * Caches one row's views, looked up once when the row is inflated.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        CheckBox checkBox;
        MyCustomGridView imageGrid;

        public GroupViewHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.tv_grp_name);
            this.checkBox = view.findViewById(R.id.cb_grp_checkbox);
            this.imageGrid = view.findViewById(R.id.gv_images);
        }
    }
    /**
     * Shared by reference with the grid adapters and click handlers, which read groups by row
     * position.
     */
    List<ImageGroup> items;
    SelectionCallback callback;
    Context context;
    Activity activity;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;

    public IndividualGroupAdapter(Context context, Activity activity, List<ImageGroup> list, SelectionCallback selectionCallback, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        this.items = list;
        this.callback = selectionCallback;
        this.context = context;
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;

    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(GroupViewHolder groupViewHolder, int index) {
        ImageGroup imageGroup = this.items.get(index);
        groupViewHolder.label.setText("Set: " + imageGroup.getGroupId());
        // The box is set before this position's listener is attached, so the new listener does not
        // react to the restored state.
        groupViewHolder.checkBox.setChecked(imageGroup.isChecked());
        DuplicateGroupAdapter adapter = new DuplicateGroupAdapter(
                index, this.items, this.callback, this.context, this.activity,
                imageGroup.getItems(), groupViewHolder.checkBox, this.imageLoader, this.displayOptions);
        groupViewHolder.imageGrid.setAdapter(adapter);
        groupViewHolder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, index, groupViewHolder));
    }

    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.individualgroupelement, viewGroup, false));
    }

    // The first item of a group is always left unselected; the others follow the group's check state.
    final List<ImageItem> updateSelection(List<ImageItem> list, boolean checked, int groupId) {
        // A new list is returned, but it holds the same ImageItem objects in the same order, so
        // flags set here also show in the group.
        List<ImageItem> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ImageItem imageItem = list.get(i);
            // Example in mode 0 with checked true and items A selected, B unselected and C
            // selected: A is removed from primarySelected with its size subtracted and no
            // callback. B is added with its size and one onPrimaryChanged fires. C, already
            // selected, is left as is.
            if (i == 0) {
                if (imageItem.isSelected()) {
                    if (DuplicateManager.getMode() != 0) {
                        DuplicateManager.secondarySelected.remove(imageItem);
                        DuplicateManager.removeSecondarySize(imageItem.getSize());
                    } else {
                        DuplicateManager.primarySelected.remove(imageItem);
                        DuplicateManager.removePrimarySize(imageItem.getSize());
                    }
                    imageItem.setSelected(false);
                    arrayList.add(imageItem);
                } else {
                    imageItem.setSelected(false);
                    arrayList.add(imageItem);
                }

            } else {
                if (checked) {
                    // Only items not yet selected are added, so checking an already checked group
                    // adds nothing again.
                    if (!imageItem.isSelected()) {
                        if (DuplicateManager.getMode() != 0) {
                            DuplicateManager.secondarySelected.add(imageItem);
                            DuplicateManager.addSecondarySize(imageItem.getSize());
                            this.callback.onSecondaryChanged();
                        } else {
                            DuplicateManager.primarySelected.add(imageItem);
                            DuplicateManager.addPrimarySize(imageItem.getSize());
                            callback.onPrimaryChanged();
                        }
                    }
                } else if (imageItem.isSelected()) {
                    // Only selected items are taken out, so only their sizes are subtracted.
                    if (DuplicateManager.getMode() != 0) {
                        DuplicateManager.secondarySelected.remove(imageItem);
                        DuplicateManager.removeSecondarySize(imageItem.getSize());
                        callback.onSecondaryChanged();
                    } else {
                        DuplicateManager.primarySelected.remove(imageItem);
                        DuplicateManager.removePrimarySize(imageItem.getSize());
                        callback.onPrimaryChanged();
                    }
                }
                // The flag is set after the set updates, since those branches read the previous
                // flag.
                imageItem.setSelected(checked);
                arrayList.add(imageItem);
            }

            // This runs after every item, not once per call, and the delete action shows only
            // while the primary set is non-empty, whatever the mode.
            if (SimilarPhotosFragment.deleteItem != null) {
                if (DuplicateManager.primarySelected != null && DuplicateManager.primarySelected.size() > 0) {
                    SimilarPhotosFragment.deleteItem.setVisible(true);
                } else {
                    SimilarPhotosFragment.deleteItem.setVisible(false);
                }
            }
        }
        return arrayList;
    }
}
