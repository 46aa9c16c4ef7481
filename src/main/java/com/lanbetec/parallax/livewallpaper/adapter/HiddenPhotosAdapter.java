/*
 * Shows a grid of image file paths as cropped thumbnails and lets the user select some and move
 * those files back to the folder recorded for each one, or DCIM when none is recorded. A long
 * press starts a contextual action mode on the host activity and turns on selection mode. Taps
 * then toggle paths in the shared selected list, and each cell's overlay and the select-all icon
 * follow it. The unlock action hands that list to MoveToGalleryTask, which moves and registers
 * each file, then drops the moved paths from the grid and restarts GetFileList. A tap outside
 * selection mode opens SlideShowActivity on the full path list at the tapped position.
 */
package com.lanbetec.parallax.livewallpaper.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.SlidingDrawer;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.activity.SlideShowActivity;
import com.lanbetec.parallax.livewallpaper.services.GetFileList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HiddenPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The contextual action mode started by a long press, or null when none is showing;
     * onDestroyActionMode sets it back to null.
     */
    ActionMode actionMode;
    Activity activity;
    /**
     * True when every shown path is selected; the select-all item reads it to decide between
     * selecting everything and clearing.
     */
    boolean allSelected = false;
    /**
     * The select-all item of the current action mode, captured in onCreateActionMode so
     * toggleSelection can swap its icon; null until a mode has been created.
     */
    MenuItem selectAllItem = null;
    /**
     * File paths shown in the grid, one per item. setPaths refills this same list object rather
     * than assigning a new one.
     */
    ArrayList<String> paths = new ArrayList();
    /**
     * While true, a tap on a thumbnail toggles its selection instead of opening the slideshow.
     */
    boolean selectionMode = false;
    /**
     * Paths currently selected, matched by string equality against entries of paths.
     */
    ArrayList<String> selected;

    ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that nothing in its menu changed, so the menu
            // is not updated.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.photovault_menu, menu);
            selectAllItem = menu.findItem(R.id.ic_selectall);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            // Only the select-all and unlock items are handled; any other item returns false, so
            // the click is left unconsumed.
            if (itemId != R.id.ic_selectall) {
                if (itemId != R.id.ic_unlock) {
                    return false;
                }
                unhideSelected();
                return true;
            }
            // One item toggles both ways: when not everything is selected it selects all and shows
            // the all-selected icon, otherwise it clears and shows the unselected icon.
            if (!allSelected) {
                allSelected = true;
                menuItem.setIcon(activity.getResources().getDrawable(R.drawable.ic_selectall));
                selectAll();
            } else {
                allSelected = false;
                menuItem.setIcon(activity.getResources().getDrawable(R.drawable.ic_unselectall));
                clearSelection();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The clear is posted, so it runs only after the current callback and whatever called
            // finish have returned, while actionMode is nulled at once.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    clearSelection();
                }
            });
            actionMode = null;
        }
    };

    /**
     * Holds one grid cell: the thumbnail, the frame that sets the cell size, the overlay shown
     * when selected, and the check icon inside it.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout frame;
        RelativeLayout background;
        ImageView selectedIcon;

        public PhotoViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.img_hidephotos);
            this.selectedIcon = view.findViewById(R.id.selected_img);
            this.frame = view.findViewById(R.id.framelayout);
            this.background = view.findViewById(R.id.relativelayout_bg);
            // The overlay takes no clicks or focus itself; selection is driven by the thumbnail's
            // listeners.
            this.background.setClickable(false);
            this.background.setFocusableInTouchMode(false);
        }
    }

    public HiddenPhotosAdapter(Activity activity) {
        this.activity = activity;
        resetSelected();
    }

    public void resetSelected() {
        this.selected = new ArrayList();
    }

    /**
     * Runs CopySelectionTask, which swaps in a selection holding every current path; an exception
     * from starting the task is swallowed.
     */
    public void selectAll() {
        try {
            new CopySelectionTask().execute((Void[]) null);
        } catch (Exception e) {
        }
    }

    /**
     * Passes the selected list itself, not a copy, to MoveToGalleryTask, whose onPostExecute
     * relies on selected still being that list. With nothing selected only a toast is shown.
     */
    public void unhideSelected() {
        try {
            if (this.selected.size() > 0) {
                new MoveToGalleryTask(this.selected).execute(new Void[0]);
            } else {
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Leaves selection mode and empties the list in place, then rebinds every item so all overlays
     * are hidden again.
     */
    public void clearSelection() {
        this.selectionMode = false;
        this.selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            final PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            // Holders are recycled, so the highlight is reset to INVISIBLE. It is set back to
            // VISIBLE only for selected paths.
            holder.background.setVisibility(View.INVISIBLE);
            try {
                if (this.selected.size() > 0) {
                    if (this.selected.contains(this.paths.get(position))) {
                        holder.background.setVisibility(View.VISIBLE);
                    } else {
                        holder.background.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
            }
            // Both listeners capture the position this holder was bound at; every change to paths
            // or selected here is followed by notifyDataSetChanged, which rebinds holders with
            // current positions.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        toggleSelection(holder, position);
                        return;
                    }
                    // The path list and position go through setPhotoList on a new instance that is
                    // never started; the activity that runs is a separate one the system creates
                    // from the intent.
                    new SlideShowActivity().setPhotoList(paths, position);
                    Intent intent = new Intent(activity, SlideShowActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            });
            holder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // activity must be a SlidingDrawer. With any other Activity this cast throws
                    // when an item is long-pressed. A mode already showing is kept, since a new one
                    // would end it and its posted clear would wipe this selection.
                    if (actionMode == null) {
                        actionMode = ((SlidingDrawer) activity).startSupportActionMode(actionModeCallback);
                    }
                    selectionMode = true;
                    toggleSelection(holder, position);
                    return true;
                }
            });
            // Glide loads the file at this position and center-crops it into the thumbnail. Any
            // exception in the bind is swallowed, so a failing cell keeps whatever it showed
            // before.
            com.bumptech.glide.Glide.with(this.activity).load(Uri.fromFile(new File(this.paths.get(position)))).centerCrop().into(holder.image);
        } catch (Exception e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so the layout's root size attributes are not applied;
        // initLayout sets the sizes in code instead.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.displayhide_photos_adapter, null);
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(view);
        initLayout(photoViewHolder);
        return photoViewHolder;
    }

    /**
     * ArrayList.remove(Object) drops the first equal entry for each listed path and ignores paths
     * not present. No rebind happens here; callers notify afterwards.
     */
    public void removePaths(ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            this.paths.remove(list.get(i));
        }
    }

    /**
     * Refills the existing list instead of replacing it, so every holder of this list reference
     * sees the new contents.
     */
    public void setPaths(ArrayList<String> list) {
        this.paths.clear();
        this.paths.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Adds or removes the path at position in selected, and shows or hides this holder's overlay
     * to match. It then syncs allSelected, selectionMode and the select-all icon. Emptying the
     * selection finishes the action mode.
     */
    public void toggleSelection(PhotoViewHolder photoViewHolder, int position) {
        try {
            if (this.paths.size() > 0) {
                if (this.selected.contains(this.paths.get(position))) {
                    this.selected.remove(this.paths.get(position));
                    photoViewHolder.background.setVisibility(View.INVISIBLE);
                } else {
                    this.selected.add(this.paths.get(position));
                    photoViewHolder.background.setVisibility(View.VISIBLE);
                }
            } else {
                this.selected.add(this.paths.get(position));
                photoViewHolder.background.setVisibility(View.VISIBLE);
            }
            // Selecting the last unselected path switches the icon to the select-all state. Any
            // partial selection switches it back. allSelected follows the selection, so the
            // select-all item then selects or clears as its icon shows.
            this.allSelected = this.selected.size() == this.paths.size();
            // Example with 3 paths: selecting the third gives 3 == 3 and the all-selected icon.
            // Deselecting one leaves 2 and shows the unselected icon. Deselecting down to 0 ends
            // the mode.
            if (this.selected.size() == this.paths.size()) {
                this.selectionMode = true;
                MenuItem menuItem = this.selectAllItem;
                if (menuItem != null) {
                    menuItem.setIcon(this.activity.getResources().getDrawable(R.drawable.ic_selectall));
                }
            } else if (this.selected.size() <= 0) {
                // Nothing left selected: leave selection mode
                this.selectionMode = false;
                // Finishing runs onDestroyActionMode, which nulls actionMode and posts
                // clearSelection.
                this.actionMode.finish();
            } else if (this.selectAllItem != null) {
                this.selectAllItem.setIcon(this.activity.getResources().getDrawable(R.drawable.ic_unselectall));
            }
        } catch (Exception e) {
        }
    }

    public void initLayout(PhotoViewHolder photoViewHolder) {
        // The cell is GalleryUtils.widthPercent(33) wide and heightPercent(19) tall. The check
        // icon is a square of widthPercent(8) on each side, centred in the overlay.
        photoViewHolder.frame.setLayoutParams(new LinearLayout.LayoutParams(GalleryUtils.widthPercent(33.0f), GalleryUtils.heightPercent(19.0f)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GalleryUtils.widthPercent(8.0f), GalleryUtils.widthPercent(8.0f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoViewHolder.selectedIcon.setLayoutParams(layoutParams);
    }

    /**
     * Moves the given files on a worker thread while a spinner shows. It then removes them from
     * the grid, resets the selection and starts GetFileList for albums and videos.
     */
    public class MoveToGalleryTask extends AsyncTask<Void, Void, Void> {
        ArrayList<String> files;
        Gson gson;
        // file name -> original path
        HashMap<String, String> mappings;
        ProgressDialog progressDialog = new ProgressDialog(HiddenPhotosAdapter.this.activity);
        /**
         * Paths whose copy threw IOException; onPostExecute keeps these in the grid.
         */
        ArrayList<String> failed = new ArrayList<>();

        public MoveToGalleryTask(ArrayList<String> list) {
            this.files = list;
            this.gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            try {
                // Photos and videos record their original paths under their own keys; both are
                // read. A file with no recorded path goes to DCIM.
                this.mappings = new HashMap<>();
                // Both maps merge into one, so a file name found under both keys keeps the video
                // entry, which is applied second. A parse failure stops the loop but keeps
                // whatever was merged before it.
                for (String key : new String[]{GalleryUtils.actualPhotosPathKey, GalleryUtils.actualVideosPathKey}) {
                    HashMap<String, String> recorded = this.gson.fromJson(PrefsHelper.getString(HiddenPhotosAdapter.this.activity, key), type);
                    if (recorded != null) this.mappings.putAll(recorded);
                }
            } catch (Exception e) {
            }
        }

        // Moves each file back to its recorded folder (DCIM when unknown) and registers it with the media store
        @Override
        protected Void doInBackground(Void... params) {
            Uri uri;
            String originalPath = null;
            for (int i = 0; i < this.files.size(); i++) {
                File file = new File(this.files.get(i));
                // Starts as the file's own path and is replaced below by the destination folder.
                String parent = this.files.get(i);
                try {
                    // The lookup uses the bare file name, so the recorded map must be keyed by
                    // name rather than by full path.
                    originalPath = this.mappings.get(file.getName());
                } catch (Exception e) {
                }
                String.valueOf(originalPath);
                if (!TextUtils.isEmpty(originalPath)) {
                    // The destination is the folder of the recorded path; for example
                    // /sdcard/Pictures/a.jpg gives /sdcard/Pictures.
                    parent = new File(originalPath).getParent();
                } else {
                    parent = Environment.getExternalStorageDirectory() + File.separator + "DCIM/";
                }
                String.valueOf(parent);
                // The destination folder may no longer exist, so it is created, with any missing
                // parents, before the move.
                HiddenPhotosAdapter.this.createDirectory(parent);
                // For example, with a.jpg already in the folder the target becomes 1_a.jpg, and if
                // that exists too, 2_a.jpg.
                File target = new File(parent + "/" + file.getName());
                // A name already in that folder gets a number in front, so no file there is replaced.
                for (int n = 1; target.exists(); n++) target = new File(parent + "/" + n + "_" + file.getName());
                // renameTo reports failure by returning false, for instance across filesystems,
                // and a false result falls through to copy and delete.
                if (file.renameTo(target)) {
                    if (HiddenPhotosAdapter.this.isVideoFile(target)) {
                        // The moved file is inserted into the media store by its data path, with
                        // datetaken set to its modification time in milliseconds. Video extensions
                        // go to the video table and everything else to the image table.
                        ContentValues values = new ContentValues();
                        values.put("_data", target.getPath());
                        values.put("datetaken", Long.valueOf(target.lastModified()));
                        HiddenPhotosAdapter.this.activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        // From Android N the change is announced on a FileProvider content URI
                        // whose authority is the package name plus .provider; earlier versions use
                        // a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(HiddenPhotosAdapter.this.activity, HiddenPhotosAdapter.this.activity.getPackageName() + ".provider", target);
                        } else {
                            uri = Uri.fromFile(target);
                        }
                        HiddenPhotosAdapter.this.activity.getContentResolver().notifyChange(uri, null);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("_data", target.getPath());
                        values.put("datetaken", Long.valueOf(target.lastModified()));
                        HiddenPhotosAdapter.this.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(HiddenPhotosAdapter.this.activity, HiddenPhotosAdapter.this.activity.getPackageName() + ".provider", target);
                        } else {
                            uri = Uri.fromFile(target);
                        }
                        HiddenPhotosAdapter.this.activity.getContentResolver().notifyChange(uri, null);
                    }
                } else {
                    // Rename failed: copy the file, then delete the original
                    try {
                        HiddenPhotosAdapter.this.copyFile(file, target);
                        if (HiddenPhotosAdapter.this.isVideoFile(target)) {
                            ContentValues values = new ContentValues();
                            values.put("_data", target.getPath());
                            values.put("datetaken", Long.valueOf(target.lastModified()));
                            HiddenPhotosAdapter.this.activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            HiddenPhotosAdapter.this.activity.getContentResolver().notifyChange(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(HiddenPhotosAdapter.this.activity, HiddenPhotosAdapter.this.activity.getPackageName() + ".provider", target) : Uri.fromFile(target), null);
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("_data", target.getPath());
                            values.put("datetaken", Long.valueOf(target.lastModified()));
                            HiddenPhotosAdapter.this.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            HiddenPhotosAdapter.this.activity.getContentResolver().notifyChange(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(HiddenPhotosAdapter.this.activity, HiddenPhotosAdapter.this.activity.getPackageName() + ".provider", target) : Uri.fromFile(target), null);
                        }
                        // The delete runs only when the copy and the insert did not throw. An
                        // IOException skips it, so the source survives a failed copy and stays in
                        // the grid.
                        file.delete();
                    } catch (IOException e) {
                        failed.add(this.files.get(i));
                        e.printStackTrace();
                    }
                }
            }
            // After the loop, one broadcast asks for a rescan of the external storage root: the
            // scan-file action from KitKat on, the media-mounted action before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                HiddenPhotosAdapter.this.activity.sendBroadcast(intent);
            } else {
                HiddenPhotosAdapter.this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed only while the activity is not finishing.
                if (this.progressDialog != null && !HiddenPhotosAdapter.this.activity.isFinishing() && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                if (actionMode != null) {
                    // The clear that finishing posts runs after this method returns, so selected
                    // still holds the moved paths for the lines below, and it then clears the
                    // fresh list that resetSelected creates.
                    actionMode.finish();
                }
                // selected is still the list this task moved, so those paths leave the grid before
                // resetSelected replaces it. Files that could not be moved stay in the grid.
                selected.removeAll(failed);
                HiddenPhotosAdapter.this.removePaths(selected);
                notifyDataSetChanged();
                resetSelected();
                // GetFileList starts twice, with action album now and action video 300 ms later;
                // from Android O the second start uses startForegroundService.
                activity.startService(new Intent(activity, GetFileList.class).putExtra("action", "album"));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(new Intent(HiddenPhotosAdapter.this.activity, GetFileList.class).putExtra("action", "video"));
                        } else {
                            activity.startService(new Intent(HiddenPhotosAdapter.this.activity, GetFileList.class).putExtra("action", "video"));
                        }
                    }
                }, 300);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the selection with a copy of every current path and rebinds the grid so every
     * overlay shows.
     */
    public class CopySelectionTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        ArrayList<String> all = new ArrayList();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list keeps already selected paths from being added twice. The paths are copied
            // here, on the main thread where a scan resets them, into the task's own list, which
            // becomes the selection on the main thread, and the grid is rebound afterwards.
            selected = new ArrayList();
            all.addAll(paths);
            this.progressDialog = new ProgressDialog(activity);
            this.progressDialog.setMessage("Please wait..");
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // No work runs off the main thread; the task only brackets the swap with a progress
            // dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (this.progressDialog != null && !activity.isFinishing() && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            // selected becomes the task's own list, a separate object from paths, so later
            // removals from selected leave paths unchanged.
            selected = all;
            notifyDataSetChanged();
        }
    }

    /**
     * Creates the folder and any missing parents. If the path exists as a plain file, mkdirs fails
     * and only a message is printed.
     */
    public void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            try {
                if (file.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean copyFile(File source, File target) throws IOException {
        // Opening an output stream on the source would truncate it, so an identical absolute path
        // counts as done without copying.
        if (source.getAbsolutePath().toString().equals(target.getAbsolutePath().toString())) {
            return true;
        }
        // Both streams are closed however the copy ends, a failed read or write included.
        try (FileInputStream fileInputStream = new FileInputStream(source);
             FileOutputStream fileOutputStream = new FileOutputStream(target)) {
            // Copies in 1024-byte chunks until read returns -1 at end of file.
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

    /**
     * Decides by extension only, ignoring case: clip.MP4 yields MP4 and counts as video. A name
     * without a dot is compared whole, since lastIndexOf gives -1 and the substring starts at 0.
     */
    private boolean isVideoFile(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf(".") + 1);
        if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("avi")) {
            return true;
        }
        return false;
    }
}
