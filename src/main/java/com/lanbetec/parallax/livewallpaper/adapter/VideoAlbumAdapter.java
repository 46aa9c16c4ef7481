/*
 * Lists video albums, each with a shortened name, an item count and a thumbnail of its first item,
 * in a grid or list layout chosen from a stored preference. setAlbums fills both the shown list
 * and the full list, and the filter rebuilds the shown list from the full one by name before
 * rebinding. Tapping an album hands it to InnerVideoAlbumActivity and starts that activity.
 */
package com.lanbetec.parallax.livewallpaper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.activity.InnerVideoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.customview.CustomTextview;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class VideoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    Activity activity;
    /**
     * The albums currently shown, narrowed by the filter.
     */
    ArrayList<MediaItem> albums;
    /**
     * Every album from the last setAlbums call; each filter pass starts from this list.
     */
    private ArrayList<MediaItem> allAlbums;

    @Override
    public int getItemCount() {
        try {
            if (this.albums == null || this.albums.size() <= 0) {
                return 0;
            }
            return this.albums.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView albumName;
        CustomTextview folderTotal;
        RelativeLayout rootView;
        RelativeLayout background;
        private ImageView thumbnail;

        public AlbumViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.img_album);
            this.albumName = view.findViewById(R.id.albumname);
            this.rootView = view.findViewById(R.id.rootview);
            ImageView selectedIcon = view.findViewById(R.id.selected_img);
            this.folderTotal = view.findViewById(R.id.tv_folderTotal);
            this.background = view.findViewById(R.id.relativelayout_bg);
            this.background.setClickable(false);
            this.background.setFocusableInTouchMode(false);
        }
    }

    public VideoAlbumAdapter(Activity activity) {
        this.albums = new ArrayList<>();
        this.allAlbums = new ArrayList<>();
        this.activity = activity;
    }

    public void setAlbums(ArrayList<MediaItem> list) {
        // New list objects are created instead of clearing the old ones, so a filter pass still
        // iterating the previous allAlbums is not disturbed.
        this.albums = new ArrayList<>();
        this.allAlbums = new ArrayList<>();
        this.albums.addAll(list);
        this.allAlbums.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        String layoutType = PrefsHelper.getString(this.activity, GalleryUtils.galleryViewTypeKey);
        View view;
        // Any stored value other than list, including none, gives the grid layout; the comparison
        // ignores case.
        if (layoutType == null || !layoutType.equalsIgnoreCase("list")) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photoalbum_adapter_view, null);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photoalbum_linearlayout_adapter_view, viewGroup, false);
        }
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String label;
        try {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) viewHolder;
            final MediaItem mediaItem = this.albums.get(position);
            String name = mediaItem.getName();
            try {
                // Show at most the first 9 characters of the name
                if (mediaItem.getName().length() > 8) {
                    // The test is length above 8 but the cut keeps 9 characters, so Screenshots
                    // becomes Screensho and a 9-character name stays whole.
                    name = mediaItem.getName().substring(0, 9);
                }
                label = name;
            } catch (Exception e) {
                label = name;
            }
            albumViewHolder.albumName.setText(label);
            // The count is the number of tags, and the first tag is loaded below as a file path.
            albumViewHolder.folderTotal.setText("" + mediaItem.getTags().size());
            albumViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The album goes through applyAlbumInfo on a new instance that is never
                    // started; the running activity is created by the system from the intent.
                    new InnerVideoAlbumActivity().applyAlbumInfo(mediaItem);
                    Intent intent = new Intent(activity, InnerVideoAlbumActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            });
            if (mediaItem.getTags().size() > 0) {
                // The first item is decoded at widthPercent(32) by heightPercent(19) and
                // center-cropped.
                com.bumptech.glide.Glide.with(this.activity).load(Uri.fromFile(new File(mediaItem.getTags().get(0)))).centerCrop().override(GalleryUtils.widthPercent(32.0f), GalleryUtils.heightPercent(19.0f)).into(albumViewHolder.thumbnail);
            } else {
                // Clearing the view for an empty album stops a recycled holder from still showing
                // another album's thumbnail.
                com.bumptech.glide.Glide.with(this.activity).clear(albumViewHolder.thumbnail);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this on a worker thread. Matching is a case-insensitive substring
                // test, so cat matches both Cats and Wildcat.
                String query = constraint.toString().toLowerCase();
                ArrayList list;
                if (query.isEmpty()) {
                    // An empty query returns allAlbums itself, not a copy, so both fields share
                    // one list until the next setAlbums.
                    list = VideoAlbumAdapter.this.allAlbums;
                } else {
                    list = new ArrayList();
                    Iterator<MediaItem> iterator = VideoAlbumAdapter.this.allAlbums.iterator();
                    while (iterator.hasNext()) {
                        MediaItem album = iterator.next();
                        if (album.getName().toLowerCase().contains(query)) {
                            list.add(album);
                        }
                    }
                }
                Filter.FilterResults results = new Filter.FilterResults();
                results.values = list;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // albums is assigned on the main thread before the rebind.
                VideoAlbumAdapter.this.albums = (ArrayList) results.values;
                VideoAlbumAdapter.this.notifyDataSetChanged();
            }
        };
    }
}
