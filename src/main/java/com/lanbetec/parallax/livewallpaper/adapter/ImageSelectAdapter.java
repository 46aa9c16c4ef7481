/*
 * Shows a grid of image paths. A long press starts selection mode, after which taps toggle each
 * image's overlay; outside selection mode, a tap opens SlideShowActivity at that image. The
 * selection lives in selectedPaths: binding reads it to redraw overlays on recycled holders, and
 * toggleSelection edits it, ending selection mode once it is empty. moveSelectedTo hands the
 * selection to MoveToAlbumTask. That task renames each file into the chosen folder, swaps its
 * MediaStore Images row, clears the selection and starts the GetFileList service with action
 * "album".
 */
package com.lanbetec.parallax.livewallpaper.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.activity.SlideShowActivity;
import com.lanbetec.parallax.livewallpaper.services.GetFileList;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list of shown paths. updateItems clears and refills it, so later changes
     * to the caller's list do not reach the grid.
     */
    ArrayList<String> items = new ArrayList<>();
    /**
     * True from the first long press until toggleSelection empties selectedPaths. While it is
     * true, taps toggle selection instead of opening the slideshow.
     */
    boolean selectionMode = false;
    Activity activity;
    ArrayList<String> selectedPaths;

    public ImageSelectAdapter(Activity activity) {
        this.activity = activity;
        selectedPaths = new ArrayList<>();
    }

    public void updateItems(ArrayList<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ImageHolder imageHolder = (ImageHolder) holder;

        // Reset first because holders are recycled. Otherwise an overlay left visible for another
        // position would show on this one.
        imageHolder.background.setVisibility(View.INVISIBLE);

        try {
            if (selectedPaths.size() > 0) {
                if (selectedPaths.contains(items.get(position))) {
                    ((ImageHolder) holder).background.setVisibility(View.VISIBLE);
                } else {
                    ((ImageHolder) holder).background.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }

        imageHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    // position is the value captured when this holder was bound.
                    toggleSelection((ImageHolder) holder, position);
                } else {

                    // The list and index are passed through setPhotoList on a separate instance
                    // before the activity itself is started.
                    new SlideShowActivity().setPhotoList(items, position);
                    Intent intent = new Intent(activity, SlideShowActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);

                }
            }
        });

        imageHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectionMode = true;
                toggleSelection((ImageHolder) holder, position);
                return true;
            }
        });
        File file = new File(items.get(position));
        // Paths whose file is missing get no Glide load.
        if (file.exists()) {
            Uri imageUri = Uri.fromFile(new File(items.get(position)));
            RequestBuilder<Drawable> loadRequest = Glide.with(activity).load(imageUri);
            RequestBuilder<Drawable> sizedRequest = loadRequest.override(GalleryUtils.widthPercent(19.0F), GalleryUtils.heightPercent(11.0F));
            RequestBuilder<Drawable> configuredRequest = sizedRequest.centerCrop();
            configuredRequest.into(imageHolder.image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view;
        RecyclerView.ViewHolder vh = null;
        // Inflated with no parent, so the root's XML layout params are dropped; applyItemLayout
        // then sizes the frame in code.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.createalbum_gridview_adapter, null);
        vh = new ImageHolder(view);

        applyItemLayout((ImageHolder) vh);
        return vh;
    }

    /**
     * If the path is not selected, it is added and the overlay shown; otherwise it is removed and
     * the overlay hidden. Example: selecting A, then B, then tapping A again leaves [B]. Tapping B
     * then leaves [] and turns selection mode off, so the next tap opens the slideshow.
     */
    public void toggleSelection(ImageHolder holder, int position) {
        try {
            if (selectedPaths.size() > 0) {

                if (selectedPaths.contains(items.get(position))) {
                    selectedPaths.remove(items.get(position));
                    holder.background.setVisibility(View.INVISIBLE);

                } else {
                    selectedPaths.add(items.get(position));
                    holder.background.setVisibility(View.VISIBLE);

                }

            } else {
                selectedPaths.add(items.get(position));
                holder.background.setVisibility(View.VISIBLE);

            }
            if (selectedPaths.size() <= 0) {
                selectionMode = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The frame is 19% of width plus 3 px wide and 11% of height tall. The check mark is a centred
     * square 5% of width on each side. This runs once per holder, since none of these sizes
     * depends on position.
     */
    public void applyItemLayout(ImageHolder holder) {
        int i = GalleryUtils.widthPercent(19.0F) + 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(i, GalleryUtils.heightPercent((11.0F)));
        holder.frame.setLayoutParams(params);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GalleryUtils.widthPercent(5.0F), GalleryUtils.widthPercent(5.0F));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.selectedImage.setLayoutParams(layoutParams);
    }

    /**
     * With nothing selected, only a toast is shown and no task starts.
     */
    public void moveSelectedTo(String destinationPath) {
        if (selectedPaths.size() > 0) {
            new MoveToAlbumTask(destinationPath).execute((Void[]) null);
        } else {
            Toast.makeText(activity, "Select Image", Toast.LENGTH_SHORT).show();
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView selectedImage;
        FrameLayout frame;
        RelativeLayout background;

        public ImageHolder(View v) {
            super(v);
            image = v.findViewById(R.id.img_inneradapter);
            frame = v.findViewById(R.id.framelayout);
            selectedImage = v.findViewById(R.id.selected_img);
            background = v.findViewById(R.id.relativelayout_bg);
            background.setClickable(false);
            background.setFocusableInTouchMode(false);
        }
    }

    /**
     * Moves each selected file into destination under its own name (numbered when the name is
     * taken) and updates the Images table only.
     */
    public class MoveToAlbumTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shown from onPreExecute until onPostExecute dismisses it.
         */
        ProgressDialog progressDialog;
        /**
         * Folder path that each selected file is renamed into.
         */
        String destination;

        public MoveToAlbumTask(String destination) {
            this.destination = destination;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < selectedPaths.size(); i++) {

                File sourceFile = new File(selectedPaths.get(i));
                // Example: if destination already holds a different a.jpg, the target becomes
                // 1_a.jpg, or 2_a.jpg if 1_a.jpg exists as well.
                File file = new File(destination + "/" + sourceFile.getName());
                // A name the album already holds (not this file itself) gets a number in front, so
                // no file is replaced.
                for (int n = 1; file.exists() && !file.equals(sourceFile); n++) {
                    file = new File(destination + "/" + n + "_" + sourceFile.getName());
                }
                // On a failed rename, the file and its MediaStore row stay as they were. The try
                // below swallows MediaStore errors for that file alone.
                if (sourceFile.renameTo(file)) {

                    try {
                        String selection = MediaStore.Images.Media.DATA + "=?";
                        String[] selectionArgs = new String[]{sourceFile.getAbsolutePath()};

                        ContentResolver contentResolver = activity.getContentResolver();
                        contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATA, file.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());

                        activity.getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Uri imageUri = Uri.parse("file://" + file.getPath());
                        activity.getContentResolver().notifyChange(imageUri, null);
                    } catch (Exception e) {
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Wait..");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The selection is replaced with a new empty list. The grid is not notified here, so
            // overlays change only when rows are next bound.
            selectedPaths = new ArrayList<>();
            try {
                // An exception while dismissing only drops the dialog reference.
                if (!activity.isFinishing() && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                progressDialog = null;
            }

            // After 0.5 s the GetFileList service is started with action "album", through
            // startForegroundService from Android 8.0 (O).
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        activity.startForegroundService(new Intent(activity, GetFileList.class).putExtra("action", "album"));
                    } else {
                        activity.startService(new Intent(activity, GetFileList.class).putExtra("action", "album"));
                    }
                }
            }, 500);
        }
    }
}
