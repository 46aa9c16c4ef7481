/*
 * Deletes the selected images after the user confirms, taking each one off disk, out of the media
 * store, out of its ImageGroup and out of DuplicateManager's primary selection set. confirmDelete
 * shows a yes/no dialog. Yes starts a DeleteTask, which shows a blocking progress dialog, runs
 * deleteSelected off the main thread and then calls the DeleteCompleteListener. The groups list
 * belongs to the caller and is changed in place.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that handles deleting selected images.
 *
 */
public class ImageDeleter {

    Activity activity;
    DeleteCompleteListener listener;
    ArrayList<ImageItem> selectedImages;
    List<ImageGroup> groups;
    /**
     * Set to true when a DeleteTask starts.
     */
    boolean deleting;

    public ImageDeleter(Activity activity, DeleteCompleteListener listener,
                        ArrayList<ImageItem> selectedImages, List<ImageGroup> groups) {

        this.activity = activity;
        this.listener = listener;
        this.selectedImages = selectedImages;
        this.groups = groups;
    }

    /**
     * Each item's groupId must be a valid index into groups. Items are matched with List.contains,
     * which for ImageItem means the same object, since it does not override equals.
     */
    private void deleteSelected() {
        List<ImageItem> newItems = new ArrayList<ImageItem>();
        // Iterates over a copy, so the count and the indices stay fixed even if removals inside
        // the loop reach the list passed in.
        newItems.addAll(selectedImages);
        int itemCount = newItems.size();
        for (int i = 0; i < itemCount; i++) {
            ImageItem currentItem = newItems.get(i);
            int currentGroupId = currentItem.getGroupId();
            int currentPosition = currentItem.getPosition();
            List<ImageItem> itemsInOneGroup = groups.get(currentGroupId).getItems();
            if (itemsInOneGroup.contains(currentItem)) {
                int index = itemsInOneGroup.indexOf(currentItem);
                File file = new File(currentItem.getPath());
                // The boolean result is ignored, so the item is still removed from its group and
                // from the media store when the file could not be deleted.
                file.delete();
                itemsInOneGroup.remove(index);
                DuplicateManager.primarySelected.remove(currentItem);
                String path = file.getAbsolutePath();
                // Remove the image from the media store as well.
                String where = MediaStore.Images.Media.DATA + "=?";
                String[] selectionArgs = new String[]{path};
                final ContentResolver contentResolver = activity.getContentResolver();
                // Deletes the media store row whose DATA column equals the file's absolute path.
                contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
                Uri fileUri = null;
                // From Android N a file URI is replaced by a content URI from FileProvider. The
                // authority string must match the provider declared for the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(activity, "com.lanbetec.parallax.livewallpaper.provider", file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                activity.getContentResolver().notifyChange(fileUri, null);
            }
            // Runs for every item, even one that was not found in its group, and clears that
            // group's checked flag.
            groups.get(currentGroupId).setItems(itemsInOneGroup);
            groups.get(currentGroupId).setChecked(false);
        }
    }

    public void confirmDelete() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Delete")
                    .setMessage("Are you sure you want to delete?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cast passes null as the varargs array itself.
                            new DeleteTask().execute((Void[]) null);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception exc) {
        }
    }

    public class DeleteTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progress;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Exceptions are swallowed. A failure partway leaves the earlier deletions done,
                // and onPostExecute still runs.
                deleteSelected();
            } catch (Exception exc) {

            }
            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            deleting = true;
            progress = new ProgressDialog(activity);
            progress.setMessage("Please wait..");
            // The dialog is non-cancelable, so it cannot be dismissed while files are being
            // deleted.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // onComplete is called only while the progress dialog is still showing and the
                // activity is not finishing. Otherwise no completion callback is made.
                if (progress != null && !activity.isFinishing() && progress.isShowing()) {
                    progress.dismiss();
                    listener.onComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
