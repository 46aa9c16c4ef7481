/*
 * Feeds a RecyclerView with album tiles and date rows built from a list of MediaItem objects.
 * getItemViewType reads each item's getPosition() value. onCreateViewHolder turns 0 into an album
 * tile and 1 into a date row, and onBindViewHolder fills only the album tiles. An album tile shows
 * the item's name, the number of paths in its tags list and a thumbnail of the first path. Tapping
 * it passes the item to InnerPhotoAlbumActivity.loadAlbum and then starts that activity.
 */
package com.lanbetec.parallax.livewallpaper.places;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.activity.InnerPhotoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.customview.CustomTextview;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    ArrayList<MediaItem> albums = new ArrayList<>();

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        TextView title;
        CustomTextview folderTotal;
        RelativeLayout background;
        RelativeLayout rootLayout;

        public AlbumViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.img_album);
            this.title = view.findViewById(R.id.albumname);
            this.rootLayout = view.findViewById(R.id.rootview);
            this.folderTotal = view.findViewById(R.id.tv_folderTotal);
            this.background = view.findViewById(R.id.relativelayout_bg);
            // Clicks are handled only through the listener that bind sets on rootLayout; this
            // background layer is kept non-clickable and not focusable in touch mode.
            this.background.setClickable(false);
            this.background.setFocusableInTouchMode(false);
        }
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {

        public DateViewHolder(View view) {
            super(view);
            CustomTextview dateText = view.findViewById(R.id.txt_date);
        }
    }

    public AlbumAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0, and so does any exception.
        int i = 0;
        try {
            if (this.albums != null && this.albums.size() > 0) {
                i = this.albums.size();
            }
        } catch (Exception unused) {
        }
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        int viewType = 0;
        try {
            if (this.albums != null && this.albums.size() > 0) {
                // The item's getPosition() doubles as the view type: 0 means album tile and 1
                // means date row. A null or empty list, or an index error, gives 0.
                viewType = this.albums.get(i).getPosition();
            }
        } catch (Exception unused) {
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int itemViewType = viewHolder.getItemViewType();


        // Date rows (type 1) and any other non-zero type get no data bound; only type 0 goes on to
        // the tile code below.
        if (itemViewType != 0) {
            if (itemViewType == 1) {
                DateViewHolder dateViewHolder = (DateViewHolder) viewHolder;
            }
            return;
        }
        try {
            final AlbumViewHolder vh = (AlbumViewHolder) viewHolder;
            final MediaItem item = this.albums.get(i);
            String name = null;

            // Names longer than 18 characters are cut to their first 17, so a 20-character name
            // shows 17 characters while one of exactly 18 is shown whole. If getName() throws,
            // name stays null.
            try {
                if (item.getName().length() > 18) {
                    name = item.getName().substring(0, 17);
                } else {
                    name = item.getName();
                }
            } catch (Exception unused) {
            }
            vh.title.setText(name);
            // The count shown is the number of image paths in the item's tags list.
            vh.folderTotal.setText("" + item.getTags().size());

            vh.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is handed to loadAlbum on a newly constructed
                    // InnerPhotoAlbumActivity object, and the activity is then started by intent
                    // with FLAG_ACTIVITY_NEW_TASK.
                    new InnerPhotoAlbumActivity().loadAlbum(item);
                    Intent intent = new Intent(AlbumAdapter.this.activity, InnerPhotoAlbumActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AlbumAdapter.this.activity.startActivity(intent);
                }
            });

            // Only items with at least one path get a thumbnail. The first path is turned into a
            // file URI and loaded center-cropped by Glide.
            if (item.getTags().size() > 0) {
                Uri uri = Uri.fromFile(new File(item.getTags().get(0)));
                RequestBuilder requestBuilder = Glide
                        .with(activity)
                        .load(uri)
                        .centerCrop();
                requestBuilder.into(vh.thumbnail);
            }
        } catch (Exception unused2) {
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        RecyclerView.ViewHolder dateViewHolder;
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Type 0 inflates the album tile layout and type 1 the date row layout; any other type
        // returns null.
        if (i == 0) {
            inflate = from.inflate(R.layout.photoalbum_adapter_view, viewGroup, false);
            dateViewHolder = new AlbumViewHolder(inflate);
        } else if (i != 1) {
            dateViewHolder = null;
        } else {
            inflate = from.inflate(R.layout.location_inner_adapter_dateview, viewGroup, false);
            dateViewHolder = new DateViewHolder(inflate);
        }
        return dateViewHolder;
    }
}
