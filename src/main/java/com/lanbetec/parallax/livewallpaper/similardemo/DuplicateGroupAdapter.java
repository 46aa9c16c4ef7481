/*
 * Lists the images of one duplicate group as rows with a thumbnail, a size label and a checkbox,
 * and turns checkbox clicks into changes to the shared selection in DuplicateManager. getView
 * binds each row through a ViewHolder and starts an ImageLoadTask for its thumbnail. A click sets
 * the item's selected flag, adds the item and its size to the primary or secondary selection set
 * (or removes them), notifies the SelectionCallback, and keeps the group's select-all box and
 * ImageGroup checked flag in step. Selecting every image of a group is refused, so at least one
 * image always stays unselected.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetec.parallax.livewallpaper.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DuplicateGroupAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private int count;
    /**
     * Backing list for the rows. The constructor replaces this empty list with the list it is
     * given, which is also handed to ArrayAdapter.
     */
    private List<ImageItem> images = new ArrayList<ImageItem>();
    private Context context;
    /**
     * Index of this adapter's group in groups. That group's checked flag is always set together
     * with selectAllBox.
     */
    private int groupIndex;
    private SelectionCallback listener;
    private CheckBox selectAllBox;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    List<ImageGroup> groups;

    public DuplicateGroupAdapter(int groupIndex, List<ImageGroup> groups, SelectionCallback listener,
                                 Context context, Activity activity, List<ImageItem> images, CheckBox selectAllBox, ImageLoader imageLoader,
                                 DisplayImageOptions displayOptions) {

        super(context, 0, images);
        this.context = context;
        this.groups = groups;
        this.groupIndex = groupIndex;
        this.listener = listener;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.images = images;
        this.selectAllBox = selectAllBox;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Recomputed from images on each call and cached in count.
        this.count = images.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the ImageItem at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View genericView, ViewGroup parent) {
        final ViewHolder holder;
        final ImageItem currentItem; // Individual Image Item

        currentItem = images.get(position);
        // The size label, checked state and tag are set on every bind, so a recycled row shows
        // the image it is bound to now.
        if (genericView == null) {
            genericView = inflater.inflate(R.layout.group_duplicate_image, parent, false);
            holder = new ViewHolder(genericView);
            genericView.setTag(holder);
        } else {
            holder = (ViewHolder) genericView.getTag();
        }
        holder.sizeLabel.setText(DuplicateManager.formatSize(currentItem.getSize()));
        holder.checkBox.setChecked(currentItem.isSelected());
        holder.checkBox.setTag(position);

        // Each checked change replaces the box's click listener with one that carries that
        // change's isChecked value. The selection bookkeeping runs in that click listener, not
        // here.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ImageItem p = images.get(position);
                            // The row index is stored on the item, so later reads of getPosition
                            // see this index.
                            p.setPosition(position);
                            p.setSelected(isChecked);
                            int count = getCount();
                            int selected = 0;
                            if (p.isSelected()) {
                                // Counts the selected items, p included. If p would make every
                                // item selected, the add below is skipped and the check is undone
                                // further down. For example, with 3 images of which 2 are already
                                // selected, a third check gives selected 3 and is reverted.
                                for (int i = 0; i < getCount(); i++) {
                                    if (images.get(i).isSelected())
                                        selected++;

                                }
                                if (selected != count) {
                                    // A non-zero mode sends the item to the secondary set and size
                                    // total; mode zero sends it to the primary ones.
                                    if (DuplicateManager.getMode() != 0) {
                                        DuplicateManager.secondarySelected.add(p);
                                        DuplicateManager.addSecondarySize(p.getSize());
                                        listener.onSecondaryChanged();
                                    } else {
                                        DuplicateManager.primarySelected.add(p);
                                        DuplicateManager.addPrimarySize(p.getSize());
                                        listener.onPrimaryChanged();
                                    }

                                    selectAllBox.setChecked(true);
                                    groups.get(groupIndex).setChecked(true);
                                }

                            } else {
                                // After an uncheck, selected stays 0. The select-all step below
                                // then clears the box whenever the group has more than one image.
                                // With a single image, 0 < 0 is false and the box is set instead.
                                selected = 0;
                                if (DuplicateManager.getMode() != 0) {
                                    DuplicateManager.secondarySelected.remove(p);
                                    DuplicateManager.removeSecondarySize(p.getSize());
                                    listener.onSecondaryChanged();
                                } else {
                                    DuplicateManager.primarySelected.remove(p);
                                    DuplicateManager.removePrimarySize(p.getSize());
                                    listener.onPrimaryChanged();
                                }
                            }
                            // Select-all shows as checked once all but one image are selected.
                            // With count 4, selected 3 checks it and selected 2 clears it.
                            if (selected < (count - 1)) {
                                selectAllBox.setChecked(false);
                                groups.get(groupIndex).setChecked(false);
                            } else {
                                selectAllBox.setChecked(true);
                                groups.get(groupIndex).setChecked(true);
                            }

                            // Reverts a check that would select the whole group. In that case p
                            // was never added to any set.
                            if (count == selected) {
                                p.setSelected(false);
                                holder.checkBox.setChecked(false);
                            } else {
                                p.setSelected(isChecked);
                                // The delete menu item is shown only while the primary set is
                                // non-empty, whatever the current mode.
                                if (SimilarPhotosFragment.deleteItem != null) {
                                    if (DuplicateManager.primarySelected != null && DuplicateManager.primarySelected.size() > 0) {
                                        SimilarPhotosFragment.deleteItem.setVisible(true);
                                    } else {
                                        SimilarPhotosFragment.deleteItem.setVisible(false);
                                    }
                                }

                            }

                        } catch (Exception exception) {
                        }
                    }
                });
            }
        });

        ImageView imageView = holder.thumbnail;
        if (imageView != null) {
            // A new ImageLoadTask starts on every bind, recycled rows included.
            ImageLoadTask task = new ImageLoadTask(context, imageView, holder.checkBox, imageLoader, displayOptions);
            task.execute(currentItem);
        }
        return genericView;
    }

    /**
     * Caches the three child views of a row, so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView thumbnail;
        CheckBox checkBox;
        TextView sizeLabel;

        ViewHolder(View view) {
            thumbnail = view.findViewById(R.id.img_duplicate_image);
            checkBox = view.findViewById(R.id.individualcheckbox);
            sizeLabel = view.findViewById(R.id.show_size_on_image);
        }
    }
}
