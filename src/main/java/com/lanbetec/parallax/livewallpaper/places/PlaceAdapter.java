/*
 * Shows each place from LocationDataActivity as a tile with its first photo and a title made of
 * the place name plus the photo count. Tapping a tile opens InnerPhotoAlbumActivity for that
 * place. setPlaces swaps in a copy of the given list and refreshes the grid. Every position uses
 * the single view type 1, so onCreateViewHolder always inflates item_location.
 */
package com.lanbetec.parallax.livewallpaper.places;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.activity.InnerPhotoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.customview.SquareRelativeLayout;

import java.util.ArrayList;

public class PlaceAdapter extends RecyclerView.Adapter {
    ArrayList<MediaItem> places = new ArrayList<>();
    private Activity activity;
    /**
     * Index of the last tapped tile, set just before the album is opened.
     */
    int clickedPosition;

    public class PlaceViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        SquareRelativeLayout rootLayout;

        public PlaceViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.img_folder);
            this.title = view.findViewById(R.id.txt_folder_name);
            ImageView video = view.findViewById(R.id.img_video);
            this.rootLayout = view.findViewById(R.id.rootview);
            this.title.setSelected(true);
        }
    }

    public PlaceAdapter(Activity activity) {
        new ArrayList<>();
        this.activity = activity;
    }


    @Override
    public int getItemCount() {
        int i = 0;
        try {
            if (this.places != null && this.places.size() > 0) {
                i = this.places.size();
            }
        } catch (Exception unused) {
        }
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (getItemViewType(i) == 1) {
            try {
               final PlaceViewHolder placeVh = (PlaceViewHolder) viewHolder;
                final MediaItem item = this.places.get(i);
                // Places with a null or empty tag list show an empty tile that opens nothing.
                if (item.getTags() != null && item.getTags().size() > 0) {
                    String name = "";
                    try {
                        // Names longer than 18 characters are cut to 17, then the count is
                        // appended: "Brooklyn" with 3 paths shows "Brooklyn (3)".
                        if (item.getName().length() > 18) {
                            name = item.getName().substring(0, 17);
                        } else {
                            name = item.getName();
                        }
                    } catch (Exception e) {
                    }
                    placeVh.title.setText(name + " (" + item.getTags().size() + ")");
                    if (item.getTags().size() != 0) {
                        // The first path is loaded with Glide, which caches both the original and
                        // the resized image on disk and shows the placeholder drawable until the
                        // image arrives.
                        Glide.with(activity)
                            .load(this.places.get(i).getTags().get(0))
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder))
                                .into(placeVh.image);

                        placeVh.rootLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The index stored is the one captured at this bind. The item is
                                // handed to loadAlbum on a new InnerPhotoAlbumActivity object, and
                                // the intent carries IsShowFromPlace set to true.
                                clickedPosition = i;
                                new InnerPhotoAlbumActivity().loadAlbum(places.get(clickedPosition));
                                Intent intent = new Intent(activity, InnerPhotoAlbumActivity.class);
                                intent.putExtra("IsShowFromPlace", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        });
                    }
                } else {
                    // A recycled holder is cleared of its old title, image and click listener, so
                    // it does not show or open a previous place.
                    placeVh.title.setText("");
                    Glide.with(activity).clear(placeVh.image);
                    placeVh.rootLayout.setOnClickListener(null);
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Any type but 1 yields null, a branch this adapter never reaches because getItemViewType
        // always returns 1.
        if (i != 1) {
            return null;
        }
        return new PlaceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_location, viewGroup, false));
    }

    public void setPlaces(ArrayList<MediaItem> arrayList) {
        // A fresh list is filled from the argument, so the caller's list is not kept; a null
        // argument throws from addAll.
        this.places = new ArrayList<>();
        this.places.addAll(arrayList);
        notifyDataSetChanged();
    }
}
