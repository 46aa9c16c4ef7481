/*
 * Shows a grid of file paths, lets the user select some through a contextual action bar, and moves
 * the selected files back into DCIM on external storage. A long press starts the action mode and
 * selects an item. Later taps toggle items while isSelectionMode is on, and otherwise open
 * SlideShowActivity. The select-all menu item and toggleSelection share selectedPaths,
 * isSelectionMode and allSelected, and keep the menu icon in step with them. The unlock item runs
 * RestorePhotosTask, which moves each file on a background thread and registers it with
 * MediaStore, then drops the moved paths from the grid and starts the GetFileList service.
 */
package com.lanbetec.parallax.livewallpaper.recoverphoto;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.bumptech.glide.Glide;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.activity.SlideShowActivity;
import com.lanbetec.parallax.livewallpaper.services.GetFileList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Items are file paths and every row uses PhotoViewHolder. The adapter must be built with a
 * RecoverLoassPhotoActivity, because the long-press handler casts to it to start the action mode.
 */
public class HiddenPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Paths backing the grid, in display order; an adapter position is an index into this list.
     * setPhotos refills it in place and removePhotos deletes by value, so the list object itself
     * is never replaced.
     */
    ArrayList<String> photoPaths = new ArrayList<String>();
    /**
     * Paths currently selected, matched against photoPaths by string equality. Unlike photoPaths,
     * this field is reassigned by initSelectedList and SelectAllTask, so code that holds the old
     * list, such as a running RestorePhotosTask, keeps working on that older list.
     */
    ArrayList<String> selectedPaths;
    Activity activity;
    /**
     * Non-null while the contextual bar is shown: it is set by the first long press and cleared in
     * onDestroyActionMode.
     */
    ActionMode actionMode;
    /**
     * When true a tap toggles the item's selection; when false a tap opens the slideshow.
     */
    boolean isSelectionMode = false;
    /**
     * Chooses what the select-all item does next: when false it selects every path, and when true
     * it clears the selection.
     */
    boolean allSelected = false;
    /**
     * Stays null until onCreateActionMode runs, so toggleSelection checks it before changing the
     * icon.
     */
    MenuItem selectAllMenuItem = null;

    public HiddenPhotosAdapter(Activity activity) {
        this.activity = activity;
        initSelectedList();
    }

    /**
     * Replaces selectedPaths with a new empty list rather than clearing the old one, so a list
     * already handed to RestorePhotosTask is left intact.
     */
    public void initSelectedList() {
        selectedPaths = new ArrayList<>();
    }

    /**
     * Selects every path in two main-thread steps around an empty background step. onPreExecute
     * empties the selection and copies the paths, and onPostExecute installs the copy and redraws.
     * Between the two steps selectedPaths is empty, so a bind in that gap shows no item as
     * highlighted.
     */
    public class SelectAllTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        ArrayList<String> all = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            // Nothing runs off the main thread here, because the copy was already made in
            // onPreExecute.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            selectedPaths = new ArrayList<>();
            // Fills the task's own list on the main thread, where setPhotos resets the paths; it
            // replaces the selection, so pressing select-all again never adds duplicate paths.
            all.addAll(photoPaths);
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The dialog is dismissed only while the activity is not finishing. Any exception
                // from the dismissal is swallowed, and the selection is still applied below.
                if (progressDialog != null && !activity.isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
            }
            // selectedPaths now refers to this task's own list, so later toggles edit that list
            // directly.
            selectedPaths = all;
            notifyDataSetChanged();
        }
    }

    /**
     * Each call creates a new task, since an AsyncTask instance can be executed only once.
     */
    public void selectAll() {
        try {
            new SelectAllTask().execute((Void[]) null);
        } catch (Exception e) {
        }
    }

    /**
     * Hands the live selectedPaths list to RestorePhotosTask rather than a copy. With nothing
     * selected, a toast asks for a selection and no task starts.
     */
    public void unhideSelected() {
        try {
            if (selectedPaths.size() > 0) {
                new RestorePhotosTask(selectedPaths).execute();
            } else {
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empties the current selection list in place and leaves the action mode as it is. The mode is
     * ended elsewhere, by toggleSelection, by RestorePhotosTask or by the user.
     */
    public void clearSelection() {
        this.isSelectionMode = false;
        this.selectedPaths.clear();
        this.notifyDataSetChanged();
    }

    ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.photovault_menu, menu);
            // Kept so toggleSelection can change the select-all icon as the selection grows or
            // shrinks.
            selectAllMenuItem = menu.findItem(R.id.ic_selectall);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.ic_selectall:
                    // allSelected picks the action. False selects all through the async task and
                    // shows the all-selected icon; true clears the selection and shows the other
                    // icon.
                    if (!allSelected) {
                        allSelected = true;
                        item.setIcon(activity.getResources().getDrawable(R.drawable.ic_selectall));
                        selectAll();
                    } else {
                        allSelected = false;
                        item.setIcon(activity.getResources().getDrawable(R.drawable.ic_unselectall));
                        clearSelection();
                    }
                    return true;
                case R.id.ic_unlock:
                    unhideSelected();
                    return true;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The clear is posted to the current thread's looper instead of running now. It
            // therefore happens only after this callback and the code that finished the mode, such
            // as RestorePhotosTask.onPostExecute, have returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    clearSelection();
                }
            });
            // Nulled at once, so the next long press starts a fresh mode.
            actionMode = null;
        }
    };

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try {
            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            // Views are recycled, so the highlight is reset first and then shown only when this
            // path is in the selection.
            viewHolder.background.setVisibility(View.INVISIBLE);
            try {
                if (selectedPaths.size() > 0) {
                    if (selectedPaths.contains(photoPaths.get(position))) {
                        viewHolder.background.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.background.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
            }

            // Both listeners capture the position from this bind.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if (isSelectionMode) {
                        toggleSelection(viewHolder, position);
                    } else {
                        // The path list and tapped index are passed through setPhotoList on a new
                        // SlideShowActivity object. Then the real activity is started with an
                        // intent that carries no extras.
                        SlideShowActivity slideShowActivity = new SlideShowActivity();
                        slideShowActivity.setPhotoList(photoPaths, position);
                        Intent intent = new Intent(activity, SlideShowActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }
            });

            viewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view) {
                    // A long press enters selection mode and selects the pressed item in the same
                    // step. A mode already showing is kept, since a new one would end it and its
                    // posted clear would wipe this selection.
                    if (actionMode == null) {
                        // The cast requires the adapter's activity to be a
                        // RecoverLoassPhotoActivity.
                        actionMode = ((RecoverLoassPhotoActivity) activity).startSupportActionMode(actionModeCallback);
                    }
                    isSelectionMode = true;
                    toggleSelection(viewHolder, position);
                    return true;
                }
            });
            // Glide loads the image from a file URI built from the path and center-crops it to
            // fill the fixed cell size set by setItemLayout.
            Uri imageUri = Uri.fromFile(new File(photoPaths.get(position)));
            Glide.with(activity)
                    .load(imageUri)
                    .centerCrop()
                    .into(viewHolder.imageView);

        } catch (Exception e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the root's XML layout parameters are not applied;
        // setItemLayout then sets the cell size in code.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayhide_photos_adapter, null);
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(mView);
        setItemLayout(photoViewHolder);
        return photoViewHolder;
    }

    /**
     * Removes each given path by value, one occurrence per entry. It does not notify the adapter,
     * so the caller must redraw. A null or empty argument removes nothing but still runs the empty
     * check, which finishes the activity when the grid has no paths left.
     */
    public void removePhotos(ArrayList<String> removePhoto) {
        try {
            if (removePhoto != null && removePhoto.size() > 0) {
                for (int i = 0; i < removePhoto.size(); i++) {
                    photoPaths.remove(removePhoto.get(i));
                }
            }
            if (photoPaths != null && photoPaths.size() <= 0 && !activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the given paths into the adapter's own list, so later changes to the caller's list do
     * not reach the grid.
     */
    public void setPhotos(ArrayList<String> paths) {
        photoPaths.clear();
        photoPaths.addAll(paths);
        notifyDataSetChanged();
    }

    /**
     * Flips one item's selection and highlight directly on the holder, then brings the mode state
     * in line with the new count. Example with 3 photos and 2 selected: selecting the third gives
     * 3 == 3, so allSelected becomes true and the all-selected icon shows. With 1 selected,
     * deselecting it gives 0, which ends selection mode and finishes the action mode; the mode's
     * destroy callback then posts clearSelection.
     */
    public void toggleSelection(PhotoViewHolder viewHolder, int position) {
        try {
            if (photoPaths.size() > 0) {
                if (selectedPaths.contains(photoPaths.get(position))) {
                    selectedPaths.remove(photoPaths.get(position));
                    viewHolder.background.setVisibility(View.INVISIBLE);
                } else {
                    selectedPaths.add(photoPaths.get(position));
                    viewHolder.background.setVisibility(View.VISIBLE);
                }
            } else {
                selectedPaths.add(photoPaths.get(position));
                viewHolder.background.setVisibility(View.VISIBLE);
            }
            // Selecting the last unselected item switches the menu to the all-selected icon.
            // Deselecting the last selected item turns selection mode off. allSelected follows
            // the selection, so the select-all item then selects or clears as its icon shows.
            allSelected = selectedPaths.size() == photoPaths.size();
            if (selectedPaths.size() == photoPaths.size()) {
                isSelectionMode = true;
                if (selectAllMenuItem != null) {
                    selectAllMenuItem.setIcon(activity.getResources().getDrawable(R.drawable.ic_selectall));
                }
            } else if (selectedPaths.size() <= 0) {
                isSelectionMode = false;
                actionMode.finish();
            } else {
                if (selectAllMenuItem != null) {
                    selectAllMenuItem.setIcon(activity.getResources().getDrawable(R.drawable.ic_unselectall));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Holds the cell's views. The background layer is the selection highlight, and it takes
     * neither clicks nor touch-mode focus.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView selectedIcon;
        FrameLayout frameLayout;
        RelativeLayout background;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_hidephotos);
            selectedIcon = itemView.findViewById(R.id.selected_img);
            frameLayout = itemView.findViewById(R.id.framelayout);
            background = itemView.findViewById(R.id.relativelayout_bg);
            background.setClickable(false);
            background.setFocusableInTouchMode(false);
        }
    }

    /**
     * Gives every cell the same fixed size from GalleryUtils.widthPercent(33) and
     * heightPercent(19). It also centers the check icon in a box whose two sides both use
     * widthPercent(8), so the icon stays square whatever the screen's aspect ratio.
     */
    public void setItemLayout(PhotoViewHolder holder) {
        ViewGroup.LayoutParams layout = new LinearLayout.LayoutParams(GalleryUtils.widthPercent(33.0F), GalleryUtils.heightPercent(19.0F));
        holder.frameLayout.setLayoutParams(layout);
        RelativeLayout.LayoutParams chkLayout = new RelativeLayout.LayoutParams(GalleryUtils.widthPercent(8.0F), GalleryUtils.widthPercent(8.0F));
        chkLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.selectedIcon.setLayoutParams(chkLayout);
    }

    /**
     * Moves the given paths into DCIM on a background thread, then updates the grid on the main
     * thread. paths is the adapter's selection list as it was at start. failed collects only the
     * paths whose fallback copy threw an IOException.
     */
    public class RestorePhotosTask extends AsyncTask<Void, Void, Void> {

        ArrayList<String> paths;
        ArrayList<String> failed = new ArrayList<>();
        ProgressDialog progressDialog;

        public RestorePhotosTask(ArrayList<String> paths) {

            // Built here with the activity as context; onPreExecute only configures the dialog and
            // shows it.
            progressDialog = new ProgressDialog(activity);
            this.paths = paths;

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
        protected Void doInBackground(Void... voids) {

            // For each path, the loop ensures DCIM exists, picks a free name, then moves the file
            // and registers it with MediaStore as a video or an image according to its extension.
            for (int index = 0; index < paths.size(); index++) {

                File source = new File(paths.get(index));
                String sourcePath = "" + paths.get(index);
                // DCIM sits directly under the external storage root. createDirectory runs for
                // every file but does nothing once the folder exists.
                String destinationPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM/";
                String destination = "" + destinationPath;
                createDirectory(destinationPath);
                // Example: if DCIM already holds photo.jpg, the loop below tries 1_photo.jpg, then
                // 2_photo.jpg, and so on until a name is free.
                File destinationDirectory = new File(destinationPath + "/" + source.getName());
                // A name already in DCIM gets a number in front, so no file there is replaced.
                for (int n = 1; destinationDirectory.exists(); n++) destinationDirectory = new File(destinationPath + "/" + n + "_" + source.getName());
                // renameTo is tried first. If it fails (for example across file systems), the file
                // is copied and the source deleted. An IOException from the copy leaves the source
                // in place, and in the grid, and moves on to the next file.
                if (source.renameTo(destinationDirectory)) {
                    // The new file is inserted into MediaStore with its path and with its
                    // last-modified time as DATE_TAKEN. A change is then signalled for its URI: on
                    // Android N and later this is a FileProvider content URI under the package
                    // name plus .provider, and before that a plain file URI. The copy branch below
                    // repeats the same steps.
                    if (isVideo(destinationDirectory)) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.DATA, destinationDirectory.getPath());
                        values.put(MediaStore.Video.Media.DATE_TAKEN, destinationDirectory.lastModified());
                        activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        Uri file;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            file = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", destinationDirectory);
                        } else {
                            file = Uri.fromFile(destinationDirectory);
                        }
                        final Uri uri = file;
                        activity.getContentResolver().notifyChange(uri, null);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, destinationDirectory.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, destinationDirectory.lastModified());
                        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Uri file;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            file = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", destinationDirectory);
                        } else {
                            file = Uri.fromFile(destinationDirectory);
                        }
                        final Uri uri = file;
                        activity.getContentResolver().notifyChange(uri, null);
                    }
                } else {
                    try {
                        // rename failed, copy the file instead
                        copyFile(source, destinationDirectory);
                        if (isVideo(destinationDirectory)) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Video.Media.DATA, destinationDirectory.getPath());
                            values.put(MediaStore.Video.Media.DATE_TAKEN, destinationDirectory.lastModified());
                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            Uri file;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                file = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", destinationDirectory);
                            } else {
                                file = Uri.fromFile(destinationDirectory);
                            }
                            final Uri uri = file;
                            activity.getContentResolver().notifyChange(uri, null);
                        } else {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, destinationDirectory.getPath());
                            values.put(MediaStore.Images.Media.DATE_TAKEN, destinationDirectory.lastModified());
                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Uri file;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                file = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", destinationDirectory);
                            } else {
                                file = Uri.fromFile(destinationDirectory);
                            }
                            final Uri uri = file;
                            activity.getContentResolver().notifyChange(uri, null);
                        }
                        // Reached only when copyFile returned without an IOException and the
                        // MediaStore steps completed.
                        source.delete(); //delete original
                    } catch (IOException e) {
                        failed.add(paths.get(index));
                        e.printStackTrace();
                    }
                }
            }
            // One scan request for the whole external storage root is sent after the loop, whether
            // or not any file failed. KitKat and later get the scanner-scan broadcast; earlier
            // versions get the media-mounted broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                activity.sendBroadcast(intent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null && !activity.isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // Finishing the mode runs onDestroyActionMode, which only posts clearSelection, so
                // selectedPaths still holds the restored paths for the steps below.
                if (actionMode != null) {
                    actionMode.finish();
                }

                // Must come before initSelectedList. Afterwards selectedPaths is a new empty list,
                // and nothing would be removed. This call can also finish the activity when the
                // grid becomes empty. Files that could not be restored stay in the grid.
                selectedPaths.removeAll(failed);
                removePhotos(selectedPaths);

                // removePhotos does not notify the adapter, so the grid is redrawn here.
                HiddenPhotosAdapter.this.notifyDataSetChanged();
                initSelectedList();
                // GetFileList is started twice with different action extras: album now and video
                // 50 ms later. On Android O and later the second start is a foreground service.
                activity.startService(new Intent(activity, GetFileList.class).putExtra("action", "album"));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(new Intent(activity, GetFileList.class).putExtra("action", "video"));
                        } else {
                            activity.startService(new Intent(activity, GetFileList.class).putExtra("action", "video"));
                        }

                    }
                }, 50L);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Creates the folder along with any missing parents. Success or failure is only printed, so
     * the caller goes on either way, and a missing DCIM then shows up as a failed move or copy.
     */
    public void createDirectory(String file) {
        File dir = new File(file);
        if (dir.exists() && dir.isDirectory()) {
        } else {
            try {
                if (dir.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true without copying when both files have the same absolute path. Otherwise it
     * streams the bytes in 1024-byte chunks until read returns no more data. Try-with-resources
     * closes both streams even when an IOException is thrown, and that exception reaches the
     * caller.
     */
    private boolean copyFile(File source, File destination) throws IOException {
        if (source.getAbsolutePath().toString().equals(destination.getAbsolutePath().toString())) {
            return true;
        }
        try (InputStream is = new FileInputStream(source);
             OutputStream os = new FileOutputStream(destination)) {
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) > 0) {
                os.write(buff, 0, len);
            }
            is.close();
            os.close();
        }
        return true;
    }

    /**
     * Classifies a file by the text after the last dot, ignoring case: IMG_1.MP4 gives MP4 and
     * counts as a video, while photo.jpg gives jpg and does not. A name with no dot is compared
     * whole, since lastIndexOf returns -1 and substring(0) is the full name. Anything outside the
     * seven listed extensions is treated as an image.
     */
    private boolean isVideo(File file) {
        String name = file.getName();
        int dotPos = name.lastIndexOf(".");
        String extension = name.substring(dotPos + 1);
        boolean isVideo;
        if (extension.equalsIgnoreCase("m4v")) {
            isVideo = true;
        } else if (extension.equalsIgnoreCase("wmv")) {
            isVideo = true;
        } else if (extension.equalsIgnoreCase("3gp")) {
            isVideo = true;
        } else if (extension.equalsIgnoreCase("mp4")) {
            isVideo = true;
        } else if (extension.equalsIgnoreCase("mkv")) {
            isVideo = true;
        } else if (extension.equalsIgnoreCase("flv")) {
            isVideo = true;
        } else if (extension.equalsIgnoreCase("avi")) {
            isVideo = true;
        } else {
            isVideo = false;
        }
        return isVideo;
    }


}
