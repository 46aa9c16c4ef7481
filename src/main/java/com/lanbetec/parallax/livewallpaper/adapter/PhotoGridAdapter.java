/*
 * Shows photo file paths in a RecyclerView grid and acts on the ones the user selects: delete,
 * hide, share, crop, set as, copy or move to an album, and add to or remove from favourites.
 * allItems holds every path given to setItems, while items is what the grid shows, narrowed by the
 * name filter from getFilter. The tap handlers and the actions share selected and selectMode. A
 * long press enters select mode, and the ToggleListener callback hears onHide, onToggle and onShow
 * as a selection starts, changes and ends. Deleting, hiding and selecting all run in AsyncTasks
 * whose onPostExecute updates the selection and redraws the grid, and the constructor prepares the
 * folder at GalleryUtils.photoFolderPath that hiding moves photos into.
 */
package com.lanbetec.parallax.livewallpaper.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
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
import com.lanbetec.parallax.livewallpaper.activity.SlideShowActivity;
import com.lanbetec.parallax.livewallpaper.classes.AlertDialogHelper;
import com.lanbetec.parallax.livewallpaper.classes.ToggleListener;
import com.lanbetec.parallax.livewallpaper.crop.ImageCropActivity;
import com.lanbetec.parallax.livewallpaper.customview.CopyPasteDialog;
import com.lanbetec.parallax.livewallpaper.customview.CustomTextview;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Used by startDeleteService to check whether the folder of the first path may be written,
     * unless a stored preference already says so.
     */
    StorageHelper permissionChecker;
    Activity activity;
    /**
     * Every path from the last setItems, held in a copy the adapter owns. Filtering reads it, and
     * deletes, hides and favourite removals take paths out of it so that a later search does not
     * bring them back.
     */
    private ArrayList<String> allItems = new ArrayList<>();
    ToggleListener callback;
    /**
     * Paths the grid shows right now; positions given to onBindViewHolder and toggleSelection
     * index into it. After setItems it is the caller's list, and after a search it is the filter's
     * result list.
     */
    ArrayList<String> items = new ArrayList<>();
    /**
     * Paths the user has picked. ensureFolder and AddAllTask replace this list object, while
     * clearSelection, cropSelected and DeleteTask clear it in place.
     */
    ArrayList<String> selected;
    /**
     * When true, a tap toggles selection instead of opening the slide show.
     */
    boolean selectMode = false;
    /**
     * fromFavorite and fromPlace are only forwarded to SlideShowActivity as intent extras.
     */
    boolean fromFavorite;
    boolean fromPlace;

    public PhotoGridAdapter(Activity activity, ToggleListener callback, boolean fromFavorite, boolean fromPlace) {
        this.activity = activity;
        this.callback = callback;
        this.fromFavorite = fromFavorite;
        this.fromPlace = fromPlace;
        this.permissionChecker = new StorageHelper(activity);
        // ensureFolder runs last, so selected exists before any bind or action reads it, and the
        // folder and its .nomedia file are made up front.
        ensureFolder();
    }

    /**
     * Removes the first match of each path from items and from allItems, which a search starts
     * from; paths that are not present are ignored.
     */
    public void removeItems(ArrayList<String> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            this.items.remove(arrayList.get(i));
            this.allItems.remove(arrayList.get(i));
        }
    }

    /**
     * CopyPasteDialog is given only the activity and the "photos" type, so the paths travel to it
     * through a static GalleryUtils field. An empty selection gets a toast instead, and any
     * exception is swallowed.
     */
    public void copySelectedToAlbum() {
        try {
            if (this.selected.size() > 0) {
                GalleryUtils.videoPaths = new ArrayList<>();
                // The new list made just above is dropped here: the field ends up referring to
                // selected itself, so later in-place changes to selected, such as a clear, show
                // through it.
                GalleryUtils.videoPaths = this.selected;
                new CopyPasteDialog(this.activity, "photos").show();
            } else {
                Toast.makeText(this.activity, "Select at least one photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Writes a one-byte .nomedia file into the photo folder when none exists, which tells the
     * Android media scanner to skip that folder, then asks for a rescan of the external storage
     * root. Nothing is broadcast when the file is already there, and failures are only printed.
     */
    public void createNoMediaFile() {
        try {
            File file = new File(GalleryUtils.photoFolderPath, ".nomedia");
            if (!file.exists()) {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(0);
                fileOutputStream.close();
                // KitKat and later get a scan-file broadcast and older versions a media-mounted
                // broadcast for the same root; the return keeps both from being sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    this.activity.sendBroadcast(intent);
                    return;
                }
                this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before deleting. With 3 paths selected the dialog reads "3 files deleted?", and only
     * its delete choice starts DeleteTask; the later choice does nothing and keeps the selection.
     */
    public void confirmDelete() {
        try {
            if (this.selected.size() > 0) {
                AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this.activity,
                        new AlertDialogHelper.AlertCallback() {
                            @Override
                            public void onDelete() {
                                new DeleteTask().execute((Void[]) null);
                            }

                            @Override
                            public void onLater() {
                            }
                        });
                alertDialogHelper.show(this.selected.size() + " files deleted?", false);
                return;
            }
            Toast.makeText(this.activity, "Select photo", Toast.LENGTH_LONG).show();
        } catch (Exception unused) {
        }
    }

    /**
     * Needs exactly one selected path; with none, or with two or more, the same toast is shown.
     * The crop screen gets the path as the "path" extra, and the selection and select mode are
     * reset, without calling the callback, before the grid redraws.
     */
    public void cropSelected() {
        try {
            if (this.selected.size() == 1) {
                String str = this.selected.get(0);
                Intent intent = new Intent(this.activity, ImageCropActivity.class);
                intent.putExtra("path", str);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(intent);
                this.selected.clear();
                this.selectMode = false;
                notifyDataSetChanged();
                return;
            }
            Toast.makeText(this.activity, "Select no more than one", Toast.LENGTH_LONG).show();
        } catch (Exception unused) {
        }
    }

    /**
     * Passes the selected list object itself to MoveToHiddenTask, whose onPostExecute removes
     * those same paths from the grid.
     */
    public void hideSelected() {
        if (this.selected.size() > 0) {
            new MoveToHiddenTask(this.selected).execute((Void[]) null);
        } else {
            Toast.makeText(this.activity, "Select photo", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. Filter runs performFiltering off the main thread and
        // publishResults on it, so items is swapped only on the main thread.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // items is replaced, not edited, so the result list becomes the list that the grid
                // and every action index into.
                PhotoGridAdapter.this.items = (ArrayList) filterResults.values;
                PhotoGridAdapter.this.notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching ignores case and looks only at the file name, not its folders: the
                // query "img" matches /DCIM/IMG_01.jpg but not /img/a.jpg.
                String lowerCase = charSequence.toString().toLowerCase();
                // The list is only built on this worker thread; publishResults shows it on the
                // main thread.
                ArrayList<String> shown;
                if (lowerCase.isEmpty()) {
                    // An empty query shows every path, and items then becomes the allItems list
                    // object itself rather than a copy.
                    shown = PhotoGridAdapter.this.allItems;
                } else {
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (String str : PhotoGridAdapter.this.allItems) {
                        if (new File(str).getName().toLowerCase().contains(lowerCase)) {
                            arrayList.add(str);
                        }
                    }
                    shown = arrayList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts only the shown paths, so after a search only the matches are counted.
        return this.items.size();
    }

    /**
     * Also starts a new empty selection, which is why MoveToHiddenTask calls it only after it has
     * used the old one. mkdirs makes any missing parent folders too, and its result is not
     * checked.
     */
    public void ensureFolder() {
        this.selected = new ArrayList<>();
        File file = new File(GalleryUtils.photoFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        createNoMediaFile();
    }

    /**
     * Works like copySelectedToAlbum except that the list goes to GalleryUtils.photoPaths; as
     * there, the field ends up referring to selected itself.
     */
    public void moveSelectedToAlbum() {
        try {
            if (this.selected.size() > 0) {
                GalleryUtils.photoPaths = new ArrayList<>();
                GalleryUtils.photoPaths = this.selected;
                System.out.println("=>>>" + this.selected.size() + "====" + GalleryUtils.photoPaths.size());
                new CopyPasteDialog(this.activity, "photos").show();
                return;
            }
            Toast.makeText(this.activity, "Select at least one photo", Toast.LENGTH_LONG).show();
        } catch (Exception unused) {
        }
    }

    /**
     * Deletes without asking and without checking the selection. With nothing selected, the task
     * still shows and dismisses its dialog and ends select mode.
     */
    public void deleteSelected() {
        new DeleteTask().execute((Void[]) null);
    }

    /**
     * Select mode and onHide take effect at once, before the task finishes; the task then replaces
     * the selection with every shown path.
     */
    public void addAllToSelection() {
        new AddAllTask().execute((Void[]) null);
        this.selectMode = true;
        this.callback.onHide();
    }

    /**
     * Needs exactly one selected path and offers it to other apps through the ATTACH_DATA chooser,
     * typed as image/jpeg whatever the file is.
     */
    public void setAs() {
        try {
            if (this.selected.size() == 1) {
                Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                intent.addCategory("android.intent.category.DEFAULT");
                Uri uri;
                File file = new File(this.selected.get(0));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.setDataAndType(uri, "image/jpeg");
                intent.putExtra("mimeType", "image/jpeg");
                // Lets the chosen app read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.activity.startActivity(Intent.createChooser(intent, "Set as:"));
                return;
            }
            Toast.makeText(this.activity, "Select no more than one", Toast.LENGTH_LONG).show();
        } catch (Exception unused) {
        }
    }

    /**
     * Sends every selected path, in selection order, in one SEND_MULTIPLE intent: each as a
     * content URI on Android N and later, or as a file URI before that. An empty selection gets a
     * toast.
     */
    public void shareSelected() {
        try {
            if (this.selected.size() > 0) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.putExtra("android.intent.extra.SUBJECT", "Here are some files.");
                intent.setType("image/jpeg");
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < this.selected.size(); i++) {
                    File file = new File(this.selected.get(i));
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".provider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    arrayList.add(uri);
                }
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
                this.activity.startActivity(intent);
                return;
            }
            Toast.makeText(this.activity, "Select photo", Toast.LENGTH_LONG).show();
        } catch (Exception unused) {
        }
    }

    public void clearSelection() {
        // Ends select mode, tells the callback through onShow, and redraws so that every overlay
        // is hidden.
        this.selectMode = false;
        this.callback.onShow();
        this.selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
        // Holders are recycled, so the overlay is hidden first and shown again only when this
        // position's path is selected; otherwise a reused holder could keep another photo's
        // overlay.
        photoViewHolder.background.setVisibility(View.INVISIBLE);
        try {
            if (this.selected.size() > 0) {
                if (this.selected.contains(this.items.get(i))) {
                    photoViewHolder.background.setVisibility(View.VISIBLE);
                } else {
                    photoViewHolder.background.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception unused) {
        }
        // The listeners capture position i from this bind. They are set again on each bind, so a
        // recycled holder acts on its current position as long as every list change is followed by
        // a redraw.
        photoViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In select mode a tap only toggles this photo.
                if (PhotoGridAdapter.this.selectMode) {
                    PhotoGridAdapter.this.toggleSelection(photoViewHolder, i);
                    return;
                }
                // The shown list and the tapped position are handed to SlideShowActivity through
                // setPhotoList before it starts; the intent itself carries only the two flags.
                new SlideShowActivity().setPhotoList(PhotoGridAdapter.this.items, i);
                Intent intent = new Intent(PhotoGridAdapter.this.activity, SlideShowActivity.class);
                intent.putExtra("isShowFromFavorite", PhotoGridAdapter.this.fromFavorite);
                intent.putExtra("IsShowFromPlace", PhotoGridAdapter.this.fromPlace);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PhotoGridAdapter.this.activity.startActivity(intent);
            }
        });
        photoViewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press always enters select mode, toggles this photo and calls onHide.
                // Returning true marks the event as handled, so no tap follows it.
                PhotoGridAdapter.this.selectMode = true;
                PhotoGridAdapter.this.toggleSelection(photoViewHolder, i);
                PhotoGridAdapter.this.callback.onHide();
                return true;
            }
        });
        File file = new File(this.items.get(i));
        // Only existing files are loaded; Glide scales each one to the widthPercent(19) by
        // heightPercent(11) size and crops it to fill the cell.
        if (file.exists()) {
            Glide.with(this.activity).load(Uri.fromFile(file)).override(GalleryUtils.widthPercent(19.0f), GalleryUtils.heightPercent(11.0f)).centerCrop().into(photoViewHolder.image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent; initLayout then sets the cell and check-mark sizes once per
        // holder, not once per bind.
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inner_gridview_adapter, null));
        initLayout(photoViewHolder);
        return photoViewHolder;
    }

    /**
     * Merges the selection into the favourites list stored as JSON under favoritePhotoVideosKey
     * and skips paths already there: stored [a, b] and selected [b, c] give [a, b, c]. The
     * selection is kept, and with nothing selected nothing happens, not even a toast.
     */
    public void addToFavorites() {
        try {
            if (this.selected.size() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                ArrayList arrayList = (ArrayList) gson.fromJson(
                        PrefsHelper.getString(this.activity, GalleryUtils.favoritePhotoVideosKey), type);
                // A null or empty stored list starts over from the selection. If the stored text
                // fails to parse, the exception is swallowed and nothing is written.
                if (arrayList != null && arrayList.size() > 0) {
                    for (int i = 0; i < this.selected.size(); i++) {
                        if (!arrayList.contains(this.selected.get(i))) {
                            arrayList.add(this.selected.get(i));
                        }
                    }
                } else {
                    arrayList = new ArrayList();
                    arrayList.addAll(this.selected);
                }
                PrefsHelper.putString(this.activity, GalleryUtils.favoritePhotoVideosKey,
                        gson.toJson((Object) arrayList, type));
                Toast.makeText(this.activity, "Added to favorite", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * items becomes the caller's list itself while allItems gets its own copy, so a search or a
     * removal acts on each separately; any active filter result is dropped.
     */
    public void setItems(ArrayList<String> arrayList) {
        this.allItems = new ArrayList<>();
        this.items = arrayList;
        this.allItems.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Deletes the selected files one by one off the main thread, keeping the grid, the search list
     * and the media store in step, then ends select mode.
     */
    public class DeleteTask extends AsyncTask<Void, Integer, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onProgressUpdate(Integer... numArr) {
            super.onProgressUpdate(numArr);
            if (progressDialog != null) {
                progressDialog.setProgress(numArr[0].intValue());
                this.progressDialog.setMessage("Deleting Files " + numArr[0]);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(PhotoGridAdapter.this.activity);
            this.progressDialog.setMessage("Please wait..");
            // The dialog is not cancellable, so the user waits until onPostExecute dismisses it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            int i = 0;
            while (i < PhotoGridAdapter.this.selected.size()) {
                File file = new File(PhotoGridAdapter.this.selected.get(i));
                // Paths whose file no longer exists are skipped, with no progress update and no
                // service fallback.
                if (file.exists()) {
                    // When delete returns false, the whole selection, not just this file, goes to
                    // startDeleteService, once for each file that fails.
                    if (file.delete()) {
                        try {
                            String[] selectionArgs = new String[]{file.getAbsolutePath()};
                            // With the file gone, its media store row is removed by matching the
                            // _data column to the absolute path, and observers of the file's URI
                            // are told it changed. An exception here also skips the grid update
                            // and the progress update for this file.
                            PhotoGridAdapter.this.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "_data=?", selectionArgs);
                            PhotoGridAdapter.this.activity.getContentResolver()
                                    .notifyChange(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                            ? FileProvider.getUriForFile(PhotoGridAdapter.this.activity,
                                                    "com.lanbetec.parallax.livewallpaper.provider", file)
                                            : Uri.fromFile(file), null);
                            // items shrinks one path at a time on the main thread, where the grid
                            // reads it, and the grid is told at once. allItems loses the path too,
                            // so a later search does not show it again.
                            final String path = PhotoGridAdapter.this.selected.get(i);
                            PhotoGridAdapter.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // indexOf is checked first because a search may already have
                                    // left the path out of items.
                                    if (PhotoGridAdapter.this.items.indexOf(path) != -1) {
                                        PhotoGridAdapter.this.items.remove(PhotoGridAdapter.this.items
                                                .indexOf(path));
                                        PhotoGridAdapter.this.notifyDataSetChanged();
                                    }
                                    PhotoGridAdapter.this.allItems.remove(path);
                                }
                            });
                            publishProgress(new Integer[]{i + 1});
                        } catch (Exception ignored) {
                        }
                    } else {
                        // Direct deletion failed; fall back to the delete service
                        PhotoGridAdapter.this.startDeleteService(PhotoGridAdapter.this.selected);
                    }
                }
                i++;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            try {
                // The dialog is dismissed only while it is showing and the activity is not
                // finishing, since dismissing a dialog whose window is gone can throw.
                if (!(this.progressDialog == null || PhotoGridAdapter.this.activity.isFinishing()
                        || !this.progressDialog.isShowing())) {
                    this.progressDialog.dismiss();
                }
                // The selection is cleared in place and the callback is told through onShow, as in
                // clearSelection.
                PhotoGridAdapter.this.selected.clear();
                PhotoGridAdapter.this.selectMode = false;
                PhotoGridAdapter.this.callback.onShow();
                PhotoGridAdapter.this.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides whether the delete service may run, judging by the folder of the first path only; a
     * stored extraPermissionGrantedKey value of 1 skips the check. Status 2 gets a toast, 0 or 1
     * starts DeleteService with the paths and ServiceType "show", and any other status or an empty
     * list does nothing. Exceptions are swallowed.
     */
    private void startDeleteService(ArrayList<String> arrayList) {
        int status;
        try {
            if (arrayList.size() > 0) {
                File file = new File(arrayList.get(0));
                if (PrefsHelper.getInt(this.activity, GalleryUtils.extraPermissionGrantedKey) == 1) {
                    status = 1;
                } else {
                    status = this.permissionChecker.checkStorageAccess(file.getParentFile());
                }
                if (status == 2) {
                    // This runs on the delete worker thread, so the toast is shown from the main thread.
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PhotoGridAdapter.this.activity, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (status == 1 || status == 0) {
                    Intent intent = new Intent(activity, DeleteService.class);
                    intent.putExtra("FILE_PATHS", arrayList);
                    intent.putExtra("ServiceType", "show");
                    activity.startService(intent);
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Moves the given photos into the hidden photo folder and stores their original paths.
     */
    public class MoveToHiddenTask extends AsyncTask<Void, Void, Void> {
        /**
         * The constructor replaces this with the list passed in, which hideSelected makes the
         * selection itself.
         */
        ArrayList<String> paths = new ArrayList<>();
        Gson gson;
        /**
         * Made when the task is constructed and shown in onPreExecute.
         */
        ProgressDialog progressDialog = new ProgressDialog(PhotoGridAdapter.this.activity);

        public MoveToHiddenTask(ArrayList<String> arrayList) {
            this.paths = arrayList;
            this.gson = new Gson();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            // The new entries join those of earlier hides, which unhide still needs.
            HashMap hashMap = this.gson.fromJson(PrefsHelper.getString(PhotoGridAdapter.this.activity, GalleryUtils.actualPhotosPathKey), HashMap.class);
            // When nothing is stored yet, or the stored JSON is null, an empty map is used.
            if (hashMap == null) hashMap = new HashMap();
            for (int i = 0; i < this.paths.size(); i++) {
                File file = new File(this.paths.get(i));
                // The name is appended straight to photoFolderPath, so the file lands inside the
                // folder only if that path ends with a separator.
                File file2 = new File(GalleryUtils.photoFolderPath + file.getName());
                // A name already in the hidden folder gets a number in front, so no hidden photo
                // is replaced.
                for (int n = 1; file2.exists(); n++) {
                    // With a.jpg and 1_a.jpg already hidden, n reaches 2 and the photo becomes
                    // 2_a.jpg.
                    file2 = new File(GalleryUtils.photoFolderPath + n + "_" + file.getName());
                }
                new File(file2.getAbsolutePath(), file.getName());
                // renameTo can only move a file within one file system and returns false
                // otherwise; that case falls back to a copy followed by a delete.
                boolean renameTo = file.renameTo(file2);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("");
                stringBuilder.append(renameTo);
                if (renameTo) {
                    try {
                        // The original's media store row is removed so that galleries stop listing
                        // the old path.
                        PhotoGridAdapter.this.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "_data=?", new String[]{file.getPath()});
                        // Each entry maps the new file name to the original absolute path; photos
                        // of the same name have different new names, so each keeps its own entry.
                        hashMap.put(file2.getName(), file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The map entry is recorded only after the copy finishes. If the copy
                        // throws, the original stays, nothing is recorded and the loop moves on.
                        PhotoGridAdapter.this.copyFile(file, file2);
                        PhotoGridAdapter.this.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "_data=?", new String[]{file.getPath()});
                        hashMap.put(file2.getName(), file.getAbsolutePath());
                        // The original is deleted last, after its row is removed and its entry
                        // recorded; the result of delete is not checked.
                        file.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The whole map is written back once, after every path is handled, typed as a
            // String-to-String map.
            PrefsHelper.putString(PhotoGridAdapter.this.activity, GalleryUtils.actualPhotosPathKey,
                    this.gson.toJson(hashMap, new TypeToken<HashMap<String, String>>() {
                    }.getType()));
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            try {
                if (!(this.progressDialog == null || PhotoGridAdapter.this.activity.isFinishing()
                        || !this.progressDialog.isShowing())) {
                    this.progressDialog.dismiss();
                }
                // removeItems must run before ensureFolder, which replaces selected with a new
                // empty list; every path passed in leaves both the grid and the search list.
                PhotoGridAdapter.this.removeItems(PhotoGridAdapter.this.selected);
                PhotoGridAdapter.this.notifyDataSetChanged();
                // Recreates the folder and .nomedia if needed and starts an empty selection; then
                // select mode ends and onShow follows.
                PhotoGridAdapter.this.ensureFolder();
                PhotoGridAdapter.this.selectMode = false;
                PhotoGridAdapter.this.callback.onShow();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Removes each selected path from items and allItems, writes allItems back as the favourites
     * JSON and, once the grid is empty, shows the given view if it is not null.
     */
    public void removeFromFavorites(CustomTextview customTextview) {
        try {
            if (this.selected.size() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                if (this.items != null && this.items.size() > 0) {
                    for (int i = 0; i < this.selected.size(); i++) {
                        if (this.items.contains(this.selected.get(i))) {
                            // Only the first match is removed, by index, so a path listed twice
                            // stays once.
                            this.items.remove(this.items.indexOf(this.selected.get(i)));
                        }
                        this.allItems.remove(this.selected.get(i));
                    }
                    // All items, not only those a name filter shows, are written back as the whole
                    // favourites list, so this fits only an adapter whose items are the favourites.
                    // Nothing is written when items is empty, and the selection is kept.
                    PrefsHelper.putString(this.activity, GalleryUtils.favoritePhotoVideosKey,
                            gson.toJson((Object) this.allItems, type));
                    Toast.makeText(this.activity, "Removed from favorite", Toast.LENGTH_SHORT).show();
                    if (this.items != null && this.items.size() <= 0 && customTextview != null) {
                        customTextview.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Selects every path the grid shows, so with a search active only the matches are selected.
     */
    public class AddAllTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        // Filled on the worker thread; it becomes the selection in onPostExecute.
        ArrayList<String> everyItem = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // selected is replaced before the worker runs, so the old selection is dropped rather
            // than merged.
            PhotoGridAdapter.this.selected = new ArrayList<>();
            this.progressDialog = new ProgressDialog(PhotoGridAdapter.this.activity);
            this.progressDialog.setMessage("Please wait..");
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            // Copies items, not allItems. The copy becomes the selection, so later edits to items
            // do not change it.
            this.everyItem.addAll(PhotoGridAdapter.this.items);
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            PhotoGridAdapter.this.selected = this.everyItem;
            // With an empty grid, select mode is left as it was, and onToggle is not called from
            // here in either case.
            if (PhotoGridAdapter.this.items.size() > 0) {
                PhotoGridAdapter.this.selectMode = true;
            }
            try {
                if (!(this.progressDialog == null || PhotoGridAdapter.this.activity.isFinishing()
                        || !this.progressDialog.isShowing())) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception unused) {
            }
            PhotoGridAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Adds or removes the path at position i, sets the overlay to match, then reports to the
     * callback by count. With 5 shown and 4 selected, picking the fifth gives 5 == 5 and calls
     * onToggle(true); removing the only selected path leaves 0, ends select mode and calls onShow;
     * any count in between calls onToggle(false).
     */
    public void toggleSelection(PhotoViewHolder photoViewHolder, int i) {
        StringBuilder stringBuilder;
        // A position past the end of items, such as one captured before items shrank, throws, and
        // the whole toggle is skipped.
        try {
            String str;
            if (this.selected.size() > 0) {
                if (this.selected.contains(this.items.get(i))) {
                    this.selected.remove(this.items.get(i));
                    photoViewHolder.background.setVisibility(View.INVISIBLE);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("=+");
                    stringBuilder.append(this.items.get(i));
                    stringBuilder.append("Position->");
                    stringBuilder.append(i);
                    str = stringBuilder.toString();
                } else {
                    this.selected.add(this.items.get(i));
                    photoViewHolder.background.setVisibility(View.VISIBLE);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("=+");
                    stringBuilder.append(this.items.get(i));
                    stringBuilder.append("Position->");
                    stringBuilder.append(i);
                    str = stringBuilder.toString();
                }
            } else {
                this.selected.add(this.items.get(i));
                photoViewHolder.background.setVisibility(View.VISIBLE);
                stringBuilder = new StringBuilder();
                stringBuilder.append("=+");
                stringBuilder.append(this.items.get(i));
                stringBuilder.append("Position->");
                stringBuilder.append(i);
                str = stringBuilder.toString();
            }
            if (this.selected.size() == this.items.size()) {
                this.callback.onToggle(true);
            } else if (this.selected.size() <= 0) {
                this.selectMode = false;
                this.callback.onShow();
            } else {
                this.callback.onToggle(false);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Cells get fixed sizes from GalleryUtils.widthPercent(33) and heightPercent(18), and the
     * check mark is centred in its parent.
     */
    public void initLayout(PhotoViewHolder photoViewHolder) {
        photoViewHolder.frame.setLayoutParams(
                new LinearLayout.LayoutParams(GalleryUtils.widthPercent(33.0f), GalleryUtils.heightPercent(18.0f)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GalleryUtils.widthPercent(7.0f),
                GalleryUtils.widthPercent(7.0f));
        // Both sides of the check mark come from widthPercent so it stays square.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoViewHolder.selectedImage.setLayoutParams(layoutParams);
    }

    /**
     * Copies file to file2 in 1 KB chunks, creating or truncating file2. When both have the same
     * absolute path it returns at once, since opening the output would truncate the input before
     * it is read. It either returns true or throws, and never returns false.
     */
    private boolean copyFile(File file, File file2) throws IOException {
        if (file.getAbsolutePath().toString().equals(file2.getAbsolutePath().toString())) {
            return true;
        }
        // Both streams are closed however the copy ends, a failed read or write included.
        try (FileInputStream fileInputStream = new FileInputStream(file);
             FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
            byte[] bArr = new byte[1024];
            while (true) {
                int read = fileInputStream.read(bArr);
                // read returns -1 at end of file, and 0 is treated as the end too.
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
            fileInputStream.close();
            fileOutputStream.close();
        }
        return true;
    }

    /**
     * Looks up the four views of inner_gridview_adapter once per holder.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout background;
        FrameLayout frame;
        ImageView image;
        ImageView selectedImage;

        public PhotoViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.img_inneradapter);
            this.frame = view.findViewById(R.id.framelayout);
            this.selectedImage = view.findViewById(R.id.selected_img);
            this.background = view.findViewById(R.id.relativelayout_bg);
            // The overlay is made non-clickable and not focusable in touch mode, so it does not
            // take touches meant for the image.
            this.background.setClickable(false);
            this.background.setFocusableInTouchMode(false);
        }
    }
}
