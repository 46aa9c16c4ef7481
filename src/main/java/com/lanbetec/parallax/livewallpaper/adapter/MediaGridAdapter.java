/*
 * Shows media files, given as absolute paths, in a grid, and lets the user select some of them to
 * share, favorite, pass to a copy or move dialog, delete, hide in a vault folder or set as
 * wallpaper. Two lists are kept: allPaths holds everything given to setItems, and displayedPaths
 * holds what the grid shows, which a name search can narrow. A tap opens the slideshow unless
 * selection mode is on, and a long press turns selection mode on. While it is on, selectedPaths
 * decides each row's overlay and which of the listener's onToggle, onShow and onHide calls is
 * made. Hiding, deleting and select-all run as AsyncTasks behind a progress dialog and update the
 * lists and grid on the main thread.
 */
package com.lanbetec.parallax.livewallpaper.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.parallax.livewallpaper.DeleteOperation.Services.DeleteService;
import com.lanbetec.parallax.livewallpaper.DeleteOperation.StorageHelper;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.activity.InnerVideoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.activity.SlideShowActivity;
import com.lanbetec.parallax.livewallpaper.classes.AlertDialogHelper;
import com.lanbetec.parallax.livewallpaper.classes.ToggleListener;
import com.lanbetec.parallax.livewallpaper.customview.CopyPasteDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    Activity activity;
    /**
     * The list the grid shows; every position in this adapter indexes into it. setItems and the
     * filter replace it, and the hide and delete tasks remove entries from it.
     */
    ArrayList<String> displayedPaths = new ArrayList<>();
    /**
     * When true, a tap toggles an item's selection instead of opening the slideshow.
     */
    boolean selectionMode = false;
    ToggleListener listener;
    /**
     * Holds paths, not positions, so a selection still matches its items after the shown list is
     * filtered or shrinks; every bulk action reads it.
     */
    ArrayList<String> selectedPaths;
    StorageHelper storageHelper;
    /**
     * The full list that each search filters; an empty search shows it again.
     */
    private ArrayList<String> allPaths = new ArrayList<>();

    /**
     * Starts with an empty selection; the StorageHelper is only used by startDeleteService when a
     * plain file delete fails.
     */
    public MediaGridAdapter(Activity activity, ToggleListener listener) {
        this.activity = activity;
        this.listener = listener;
        selectedPaths = new ArrayList<>();
        storageHelper = new StorageHelper(activity);
    }

    /**
     * Holds one grid cell: the thumbnail, the overlay that marks a selected item, the centered
     * tick icon and the play badge.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedIcon;
        ImageView thumbnail;
        FrameLayout frameLayout;
        RelativeLayout selectionOverlay;
        RelativeLayout playButton;
        public GridViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_inneradapter);
            frameLayout = itemView.findViewById(R.id.framelayout);
            selectedIcon = itemView.findViewById(R.id.selected_img);
            selectionOverlay = itemView.findViewById(R.id.relativelayout_bg);
            // The overlay is neither clickable nor focusable in touch mode, leaving click handling
            // to the listeners on the thumbnail.
            selectionOverlay.setClickable(false);
            selectionOverlay.setFocusableInTouchMode(false);
            playButton = itemView.findViewById(R.id.relativelayout_videoplaybtn);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout_* attributes, so setupItemLayout
        // sets the cell size in code right after.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_gridview_adapter, null);
        GridViewHolder gridViewHolder = new GridViewHolder(view);
        setupItemLayout(gridViewHolder);
        return gridViewHolder;
    }

    /**
     * Copies the paths into two fresh lists, so later removals from either list touch neither the
     * other one nor the caller's list. The selection is left as it is.
     */
    public void setItems(ArrayList<String> paths) {
        displayedPaths = new ArrayList<>();
        allPaths = new ArrayList<>();
        allPaths.addAll(paths);
        displayedPaths.addAll(paths);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder gridViewHolder = (GridViewHolder) holder;

        // Holders are recycled, so the overlay is reset first; without this, a cell reused from a
        // selected item would still look selected.
        gridViewHolder.selectionOverlay.setVisibility(RelativeLayout.INVISIBLE);
        gridViewHolder.playButton.setVisibility(RelativeLayout.VISIBLE);
        try {
            if (selectedPaths.size() > 0) {
                // Selection is matched by path, so an item stays marked after filtering moves it
                // to another position.
                if (selectedPaths.contains(displayedPaths.get(position))) {
                    gridViewHolder.selectionOverlay.setVisibility(RelativeLayout.VISIBLE);
                } else {
                    gridViewHolder.selectionOverlay.setVisibility(RelativeLayout.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }
        // position is the one seen at bind time, so it is only right while displayedPaths is
        // unchanged since that bind; every list change here is followed by a notify that rebinds.
        gridViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionMode) {
                    toggleSelection(gridViewHolder, position);
                } else {
                    // Open the slideshow at the tapped item
                    SlideShowActivity slideShowActivity = new SlideShowActivity();
                    // The list and start index reach the slideshow through setPhotoList on an
                    // instance made here; the intent carries no extras.
                    slideShowActivity.setPhotoList(displayedPaths, position);
                    Intent intent = new Intent(activity, SlideShowActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        });
        gridViewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press always turns selection mode on, even for an item that is already
                // selected, in which case the toggle below removes it again.
                selectionMode = true;
                toggleSelection(gridViewHolder, position);
                listener.onHide();
                // Returning true consumes the long press, so the click listener does not also fire
                // for the same touch.
                return true;
            }
        });
        // Decodes at the thumbnail's fixed size, 19% of the width by 11% of the height, so a
        // full-size image is not loaded just to fill a small cell.
        Glide.with(activity)
                .load(Uri.fromFile(new File(displayedPaths.get(position))))
                .override(GalleryUtils.widthPercent(19.0f), GalleryUtils.heightPercent(11.0f))
                .centerCrop()
                .into(gridViewHolder.thumbnail);
    }

    /**
     * Sends every selected file in one ACTION_SEND_MULTIPLE intent, typed image/jpeg whatever the
     * file is. With nothing selected, a toast asks for a selection instead. Any exception ends the
     * method quietly.
     */
    public void shareSelected() {
        try {
            if (selectedPaths.size() > 0) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                intent.setType("image/jpeg");
                ArrayList<Uri> fileUris = new ArrayList<>();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    File fileIn = new File(selectedPaths.get(i));
                    Uri fileUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", fileIn);
                    } else {
                        fileUri = Uri.fromFile(fileIn);
                    }
                    fileUris.add(fileUri);
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                this.activity.startActivity(intent);
                return;
            }
            Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }


    /**
     * selectionMode and onHide take effect at once, while selectedPaths is only filled when the
     * task's onPostExecute runs on the main thread.
     */
    public void selectAll() {
        new SelectAllTask().execute(new Void[0]);
        selectionMode = true;
        listener.onHide();
    }

    /**
     * Merges the selection into a JSON string list kept in preferences. For example, with a stored
     * ["a","b"] and a selection of ["b","c"], the saved list is ["a","b","c"]. If nothing usable
     * is stored, the selection is saved as it is. The selection itself is kept.
     */
    public void addToFavorites() {
        try {
            if (selectedPaths.size() > 0) {
                ArrayList<String> favList;
                Gson gson = new Gson();
                String json = PrefsHelper.getString(activity, GalleryUtils.favoritePhotoVideosKey);
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                favList = gson.fromJson(json, type);
                if (favList != null && favList.size() > 0) {
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (!favList.contains(selectedPaths.get(i))) {
                            favList.add(selectedPaths.get(i));
                        }
                    }
                } else {
                    favList = new ArrayList<>();
                    // This branch adds the selection without the duplicate check the other branch
                    // makes.
                    favList.addAll(selectedPaths);
                }
                PrefsHelper.putString(activity, GalleryUtils.favoritePhotoVideosKey, gson.toJson(favList, type));
                Toast.makeText(activity, "Added to favorite", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {

        }
    }

    public void moveSelectedToAlbum() {
        try {
            if (selectedPaths.size() > 0) {
                // The list assigned on the next line is selectedPaths itself, not a copy, so the
                // dialog sees later changes made to it in place.
                GalleryUtils.photoPaths = new ArrayList<>();
                GalleryUtils.photoPaths = selectedPaths;
                new CopyPasteDialog(activity, "videos").show();
            } else {
                Toast.makeText(activity, "Select at least one photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same flow as moveSelectedToAlbum, except that the selection goes into
     * GalleryUtils.videoPaths.
     */
    public void copySelectedToAlbum() {
        try {
            if (selectedPaths.size() > 0) {
                GalleryUtils.videoPaths = new ArrayList<>();
                GalleryUtils.videoPaths = selectedPaths;
                new CopyPasteDialog(activity, "videos").show();
            } else {
                Toast.makeText(activity, "Select at least one photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Asks for confirmation before deleting; for 3 selected files the prompt reads "3 files
     * deleted?". Choosing later does nothing and keeps the selection.
     */
    public void confirmDeleteSelected() {
        try {
            if (selectedPaths.size() > 0) {
                AlertDialogHelper.AlertCallback dialogListener = new AlertDialogHelper.AlertCallback() {
                    @Override
                    public void onDelete() {
                        new DeleteFilesTask().execute(new Void[0]);
                    }

                    @Override
                    public void onLater() {
                    }
                };
                new AlertDialogHelper(activity, dialogListener).show(selectedPaths.size() + " files deleted?", false);
            } else {
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    public void setAsWallpaper() {
        try {
            // Works only with exactly one selected file; with none or with two or more, the toast
            // below is shown.
            if (selectedPaths.size() == 1) {
                Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                intent.addCategory("android.intent.category.DEFAULT");
                File file = new File(selectedPaths.get(0));
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.setDataAndType(uri, "image/jpeg");
                intent.putExtra("mimeType", "image/jpeg");
                // ATTACH_DATA goes through a chooser, so the user picks which app receives the
                // image.
                this.activity.startActivity(Intent.createChooser(intent, "Set as:"));
            } else {
                Toast.makeText(activity, "Select at least one photo", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {

        }
    }


    public void hideSelected() {
        if (selectedPaths.size() > 0) {
            // The task gets the selectedPaths list object itself; resetSelection later swaps in a
            // new list rather than emptying this one.
            new MoveFilesTask(selectedPaths).execute(new Void[0]);
        } else {
            Toast.makeText(activity, "Select Video", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Moves the selected files into GalleryUtils.photoFolderPath, records each file's original
     * path in the map that unhide reads, then drops the moved paths from both lists and resets the
     * selection.
     */
    public class MoveFilesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        ArrayList<String> paths = new ArrayList<>();
        Gson gson;

        public MoveFilesTask(ArrayList<String> arrayList) {
            this.paths = arrayList;
            gson = new Gson();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            // Maps the new file name to the original absolute path, added to the map unhide reads.
            // A name already in the vault gets a number in front, so each file keeps its own key.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> fileData = this.gson.fromJson(PrefsHelper.getString(activity, GalleryUtils.actualPhotosPathKey), type);
            if (fileData == null) {
                fileData = new HashMap<>();
            }
            // The vault folder must exist before the first move into it.
            new File(GalleryUtils.photoFolderPath).mkdirs();
            for (int i = 0; i < paths.size(); i++) {
                File fileIn = new File(this.paths.get(i));
                // Tries the plain name first; if photo.jpg is taken, it tries 1_photo.jpg, then
                // 2_photo.jpg, and so on until a name is free.
                File filePath = new File(GalleryUtils.photoFolderPath + fileIn.getName());
                for (int n = 1; filePath.exists(); n++) {
                    filePath = new File(GalleryUtils.photoFolderPath + n + "_" + fileIn.getName());
                }
                String finalPath = filePath.getAbsolutePath() + fileIn.getName();
                // renameTo can fail, for example when moving between mount points, so a failed
                // rename falls back to copy and delete.
                boolean isMoved = fileIn.renameTo(filePath);
                if (!isMoved) {
                    try {
                        // If the copy throws IOException, the MediaStore delete, the map entry and
                        // the source delete below are all skipped for this file.
                        copyFile(fileIn, filePath);
                        // Removes the media index row for the old path, so other apps' galleries
                        // stop listing the file.
                        activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{fileIn.getPath()});
                        fileData.put(filePath.getName(), fileIn.getAbsolutePath());
                        fileIn.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{fileIn.getPath()});
                        fileData.put(filePath.getName(), fileIn.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            // The map is saved once, after all files have been handled.
            PrefsHelper.putString(activity, GalleryUtils.actualPhotosPathKey, this.gson.toJson(fileData, type));
            return null;
        }

        /**
         * Removes by value, the first occurrence of each path, from the shown list and from the
         * list a search starts from.
         */
        public void removePathsFromList(ArrayList<String> arrayList) {
            for (int i = 0; i < arrayList.size(); i++) {
                displayedPaths.remove(arrayList.get(i));
                allPaths.remove(arrayList.get(i));
            }
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            try {
                if (progressDialog != null && !activity.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }
            // Uses the selectedPaths field as it is after the task ends, which is the list the
            // task was given unless the selection was replaced meanwhile.
            removePathsFromList(selectedPaths);
            notifyDataSetChanged();
            resetSelection();
        }

        /**
         * A source and target with the same absolute path count as copied, and nothing is read or
         * written. Otherwise bytes are copied 1 KB at a time until read returns -1 at end of file.
         */
        private boolean copyFile(File sourceFile, File destFile) throws IOException {
            if (sourceFile.getAbsolutePath().toString().equals(destFile.getAbsolutePath().toString())) {
                return true;
            }
            // Both streams are closed however the copy ends, a failed read or write included.
            try (InputStream fileInputStream = new FileInputStream(sourceFile);
                 OutputStream fileOutputStream = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read <= 0) {
                        fileInputStream.close();
                        fileOutputStream.close();
                        return true;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            }
        }
    }

    /**
     * Leaves selection mode and tells the listener. It also makes sure the target folder and its
     * .nomedia marker exist.
     */
    public void resetSelection() {
        // A new list is assigned instead of clearing the old one, so the list held by
        // MoveFilesTask or GalleryUtils keeps its contents.
        selectedPaths = new ArrayList<>();
        selectionMode = false;
        listener.onShow();
        File file = new File(GalleryUtils.photoFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        createNoMediaFile();
    }

    /**
     * Writes a one-byte .nomedia file into the vault folder if it is missing; media scanners skip
     * folders that contain such a file. A rescan of external storage is requested only when the
     * file is newly made.
     */
    public void createNoMediaFile() {
        try {
            File nomedia = new File(GalleryUtils.photoFolderPath, ".nomedia");
            if (!nomedia.exists()) {
                FileOutputStream fos = new FileOutputStream(nomedia);
                fos.write(0);
                fos.close();
                // From KitKat on, MEDIA_SCANNER_SCAN_FILE is sent and the method returns; older
                // versions get MEDIA_MOUNTED instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    activity.sendBroadcast(mediaScanIntent);
                    return;
                }
                activity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the selection at once, with no confirmation dialog.
     */
    public void deleteSelectedFiles() {
        new MediaGridAdapter.DeleteFilesTask().execute(new Void[0]);
    }

    public class SelectAllTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        // Filled on the worker thread; it becomes the selection in onPostExecute.
        ArrayList<String> allShown = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any earlier selection is dropped before the task runs, so the result is exactly the
            // shown list.
            selectedPaths = new ArrayList<>();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
        }


        @Override
        protected Void doInBackground(Void... voidArr) {
            // Copies the shown list, so a later search does not change what is selected.
            allShown.addAll(displayedPaths);
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            selectedPaths = allShown;
            // With an empty grid the selection stays empty, but selectAll has already set
            // selection mode before this task ran.
            if (displayedPaths.size() > 0) {
                selectionMode = true;

            }
            try {
                if (progressDialog != null && !activity.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }


            // Rebinds every cell so each one shows its overlay.
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        selectionMode = false;
        listener.onShow();
        // Empties the list object in place, unlike resetSelection, so any other holder of the same
        // list sees it emptied too.
        selectedPaths.clear(); // Clear the selected items
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter that reads allPaths.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String searchText = constraint.toString().toLowerCase();
                // The list is only built on this worker thread; publishResults shows it on the
                // main thread.
                ArrayList<String> shownPaths;
                if (searchText.isEmpty()) {
                    // The shown list becomes the allPaths object itself, not a copy.
                    shownPaths = allPaths; // Reset to original list
                } else {
                    ArrayList<String> filteredList = new ArrayList<>();
                    for (String path : allPaths) {
                        File f = new File(path);
                        // Matches on the file name only, ignoring case: "IMG" finds
                        // /sdcard/DCIM/img_01.jpg but not /sdcard/IMG/a.jpg.
                        if (f.getName().toLowerCase().contains(searchText)) {
                            filteredList.add(path);
                        }
                    }
                    shownPaths = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownPaths;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The grid's list changes here, on the main thread, just before notifying.
                displayedPaths = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return displayedPaths.size();
    }

    /**
     * Adds or removes the tapped path and sets this holder's overlay directly, without a rebind.
     */
    public void toggleSelection(MediaGridAdapter.GridViewHolder gridViewHolder, int position) {
        try {
            if (selectedPaths.size() > 0) {
                if (selectedPaths.contains(displayedPaths.get(position))) {
                    selectedPaths.remove(displayedPaths.get(position));
                    gridViewHolder.selectionOverlay.setVisibility(RelativeLayout.INVISIBLE);
                } else {
                    selectedPaths.add(displayedPaths.get(position));
                    gridViewHolder.selectionOverlay.setVisibility(RelativeLayout.VISIBLE);
                }
            } else {
                selectedPaths.add(displayedPaths.get(position));
                gridViewHolder.selectionOverlay.setVisibility(RelativeLayout.VISIBLE);
            }
            // Compares counts only: with 5 shown and 5 selected, onToggle(true) is called, and
            // after one deselect onToggle(false) is called. Deselecting the last item leaves
            // selection mode.
            if (selectedPaths.size() == displayedPaths.size()) {
                listener.onToggle(true);
            } else if (selectedPaths.size() <= 0) {
                selectionMode = false;
                listener.onShow();
            } else {
                listener.onToggle(false);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Deletes each selected file that exists, updates the media index and the lists as it goes,
     * then leaves selection mode and requests a media rescan.
     */
    public class DeleteFilesTask extends AsyncTask<Void, Integer, Void> {
        ProgressDialog progressDialog;

        public DeleteFilesTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(activity);
            this.progressDialog.setMessage("Please wait..");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the worker thread over selectedPaths; paths whose files no longer exist are
            // passed over without notice.
            for (int i = 0; i < selectedPaths.size(); i++) {
                File file = new File(selectedPaths.get(i));
                if (file.exists()) {
                    if (file.delete()) {
                        try {
                            String[] whereArgs = new String[]{file.getAbsolutePath()};
                            activity.getContentResolver()
                                    .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data"
                                            + "=?", whereArgs);
                            Uri fileUri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The provider authority here is a fixed string, not built from
                                // the package name as in shareSelected.
                                fileUri = FileProvider.getUriForFile(activity, "com.lanbetec.parallax.livewallpaper.provider", file);
                            } else {
                                fileUri = Uri.fromFile(file);
                            }
                            activity.getContentResolver().notifyChange(fileUri, null);
                            // The shown list changes on the main thread, where the grid reads it,
                            // and the grid is told at once. allPaths loses the path too, so a
                            // later search does not show it again.
                            final String deletedPath = selectedPaths.get(i);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (displayedPaths
                                            .indexOf(deletedPath) != -1) {
                                        int itemPosition = displayedPaths
                                                .indexOf(deletedPath);
                                        displayedPaths.remove(itemPosition);
                                        notifyDataSetChanged();
                                    }
                                    allPaths.remove(deletedPath);
                                }
                            });

                            // Reports the item's place in the selection, not a count of deleted
                            // files: if the second file is missing, the progress goes from 1 to 3.
                            publishProgress(i + 1);

                        } catch (Exception e) {
                        }
                    } else {
                        // Called for each file whose delete fails, and each call passes the whole
                        // selection.
                        startDeleteService(selectedPaths);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... numArr) {
            super.onProgressUpdate(numArr);
            if (this.progressDialog != null) {
                this.progressDialog.setProgress(numArr[0].intValue());
                // For example, after the third item the message reads "Deleting Files 3".
                this.progressDialog.setMessage("Deleting Files " + numArr[0]);
            }
        }

        @Override
        protected void onPostExecute(Void voidR) {
            try {

                if (!(this.progressDialog == null || activity.isFinishing())) {
                    if (this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }
                }
                // Clears in place; the flag set below makes InnerVideoAlbumActivity.needsReload
                // true.
                selectedPaths.clear();
                selectionMode = false;
                listener.onShow();
                InnerVideoAlbumActivity.needsReload = true;

                notifyDataSetChanged();

            } catch (Exception e) {

            }
            // Same rescan request as in createNoMediaFile: MEDIA_SCANNER_SCAN_FILE from KitKat on,
            // MEDIA_MOUNTED before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Chooses a status from the stored preference when it is 1, or else from checkStorageAccess on
     * the first path's parent folder. Status 2 shows a toast, 1 or 0 starts DeleteService with all
     * the paths, and any other value does nothing.
     */
    private void startDeleteService(ArrayList<String> delete_paths) {
        if (delete_paths.size() > 0) {
            File file = new File(delete_paths.get(0));
            int status;
            if (PrefsHelper.getInt(activity, GalleryUtils.extraPermissionGrantedKey) == 1) {
                status = 1;
            } else {
                status = storageHelper.checkStorageAccess(file.getParentFile());
            }
            if (status == 2) {
                // This runs from doInBackground, which has no Looper, so the toast is posted to
                // the main looper.
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (status == 1 || status == 0) {
                Intent intent = new Intent(activity, DeleteService.class);
                intent.putExtra("FILE_PATHS", delete_paths);
                intent.putExtra("ServiceType", "show");
                activity.startService(intent);

            }
        }
    }

    /**
     * Sizes the cell frame to 33% of the width by 18% of the height, and the tick icon to a
     * centered square 7% of the width on each side.
     */
    public void setupItemLayout(MediaGridAdapter.GridViewHolder gridViewHolder) {
        int width = GalleryUtils.widthPercent(19.0f);
        LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(GalleryUtils.widthPercent(33.0f),
                GalleryUtils.heightPercent(18.0f));
        gridViewHolder.frameLayout.setLayoutParams(fl);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(GalleryUtils.widthPercent(7.0f),
                GalleryUtils.widthPercent(7.0f));
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        gridViewHolder.selectedIcon.setLayoutParams(param);
    }


}
