/*
 * Shows favorite photos, given as file paths, in a list and keeps a multi-selection over them. A
 * tap opens the slideshow at that photo unless selection mode is on; in selection mode it toggles
 * the photo instead. A long press turns selection mode on and toggles the photo. Selection is
 * tracked by path in selectedPaths and drawn as an overlay layout on each selected item, which
 * onBindViewHolder redraws from that list. The ToggleListener hears onHide or onShow when
 * selection mode starts or ends, and onToggle with whether every photo is now selected.
 */
package com.lanbetec.parallax.livewallpaper.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.activity.SlideShowActivity;
import com.lanbetec.parallax.livewallpaper.classes.ToggleListener;

import java.io.File;
import java.util.ArrayList;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Photo file paths in display order; the adapter position indexes this list.
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Membership is by String equality, so equal paths appearing twice in photoPaths share one
     * selection state.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * When true, taps toggle the selection instead of opening the slideshow.
     */
    boolean selectionMode = false;
    Activity activity;
    ToggleListener listener;

    public FavoriteAdapter(Activity activity, ToggleListener toggleListener) {
        this.activity = activity;
        this.listener = toggleListener;
    }

    /**
     * Flips the selection of the photo at position i and sets its overlay directly on the given
     * holder, without a rebind. It then reports the state: all selected gives onToggle(true), none
     * left ends selection mode and calls onShow, and otherwise onToggle(false). Example with
     * photos A, B, C and A selected: tapping B gives size 2 and onToggle(false); tapping C then
     * gives 3 and onToggle(true). An index outside photoPaths throws inside the try before
     * anything changes, and the exception is swallowed.
     */
    public void toggleSelection(PhotoViewHolder photoViewHolder, int i) {
        RelativeLayout layout;
        int visibility;
        try {
            if (this.selectedPaths.size() > 0) {
                if (this.selectedPaths.contains(this.photoPaths.get(i))) {
                    this.selectedPaths.remove(this.photoPaths.get(i));
                    layout = photoViewHolder.backgroundLayout;
                    // Invisible keeps the overlay's space in the layout.
                    visibility = View.INVISIBLE;
                } else {
                    this.selectedPaths.add(this.photoPaths.get(i));
                    layout = photoViewHolder.backgroundLayout;
                    visibility = View.VISIBLE;
                }
                layout.setVisibility(visibility);
            } else {
                // With nothing selected yet, the tap can only add.
                this.selectedPaths.add(this.photoPaths.get(i));
                photoViewHolder.backgroundLayout.setVisibility(View.VISIBLE);
            }
            if (this.selectedPaths.size() == this.photoPaths.size()) {
                this.listener.onToggle(true);
            } else if (this.selectedPaths.size() <= 0) {
                this.selectionMode = false;
                this.listener.onShow();
            } else {
                this.listener.onToggle(false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Select-all. execute() runs onPreExecute at once on the calling thread, so selectedPaths is
     * already an empty list when selectionMode is set. The paths are gathered in the background
     * and become the selection on the main thread.
     */
    public void beginSelection() {
        new CopyTask().execute((Void[]) null);
        this.selectionMode = true;
        this.listener.onHide();
    }

    /**
     * The full rebind hides every overlay, because onBindViewHolder resets each one to invisible
     * and the selection is now empty.
     */
    public void clearSelection() {
        this.selectionMode = false;
        this.listener.onShow();
        this.selectedPaths.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Gives 0 for a null or empty list, otherwise the list size.
        int i = 0;
        try {
            if (this.photoPaths != null && this.photoPaths.size() > 0) {
                i = this.photoPaths.size();
            }
        } catch (Exception ignored) {
            return 0;
        }
        return i;
    }

    // Selects every photo in the background while a progress dialog is shown.
    public class CopyTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        // Filled on the worker thread; the adapter takes it in onPostExecute.
        ArrayList<String> allPaths = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            this.allPaths.addAll(FavoriteAdapter.this.photoPaths);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FavoriteAdapter.this.selectedPaths = new ArrayList<>();
            this.progressDialog = new ProgressDialog(FavoriteAdapter.this.activity);
            this.progressDialog.setMessage("Please wait..");
            this.progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The copied list becomes the selection, so every path is now selected.
            FavoriteAdapter.this.selectedPaths = this.allPaths;
            // When there are no photos, selectionMode is left as beginSelection set it.
            if (FavoriteAdapter.this.photoPaths.size() > 0) {
                FavoriteAdapter.this.selectionMode = true;
            }
            try {
                // Dismisses only while the activity is still running and the dialog is showing.
                // Any failure here is ignored, so the rebind below still runs.
                if (this.progressDialog != null && !FavoriteAdapter.this.activity.isFinishing() && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
            // The rebind draws the overlay on every item now that all paths are selected.
            FavoriteAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        // Holders are reused, so the overlay is reset first and shown only when this item's path
        // is in the selection.
        photoViewHolder.backgroundLayout.setVisibility(View.INVISIBLE);
        try {
            if (this.selectedPaths.size() > 0) {
                if (this.selectedPaths.contains(this.photoPaths.get(i))) {
                    photoViewHolder.backgroundLayout.setVisibility(View.VISIBLE);
                } else {
                    photoViewHolder.backgroundLayout.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ignored) {
        }
        photoViewHolder.favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FavoriteAdapter.this.selectionMode) {
                    FavoriteAdapter.this.toggleSelection(photoViewHolder, i);
                    return;
                }
                // Hands the path list and the tapped position to setPhotoList on a new
                // SlideShowActivity object, then starts the activity by an intent that carries no
                // extras.
                new SlideShowActivity().setPhotoList(FavoriteAdapter.this.photoPaths, i);
                Intent intent = new Intent(FavoriteAdapter.this.activity, SlideShowActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FavoriteAdapter.this.activity.startActivity(intent);
            }
        });
        photoViewHolder.favoriteLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press always enters selection mode and then toggles this photo. On a
                // photo that is already the only selected one, toggleSelection empties the
                // selection, turns selection mode off and calls onShow, and onHide is still called
                // after that.
                FavoriteAdapter.this.selectionMode = true;
                FavoriteAdapter.this.toggleSelection(photoViewHolder, i);
                FavoriteAdapter.this.listener.onHide();
                return true;
            }
        });
        // Loads the image from the local file path, center-cropped to fill the view.
        if (this.photoPaths != null && this.photoPaths.size() > 0) {
            Glide.with(this.activity).load(Uri.fromFile(new File(this.photoPaths.get(i)))).centerCrop().into(photoViewHolder.image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inner_favorite_photoview, null));
    }

    /**
     * favoriteLayout takes the clicks and long presses, and backgroundLayout is the selection
     * overlay.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        RelativeLayout favoriteLayout;
        RelativeLayout backgroundLayout;

        public PhotoViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.img);
            this.favoriteLayout = view.findViewById(R.id.rlt_favorite);
            this.backgroundLayout = view.findViewById(R.id.relativelayout_bg);
        }
    }
}
