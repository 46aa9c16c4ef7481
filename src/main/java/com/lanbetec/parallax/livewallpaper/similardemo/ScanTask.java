/*
 * Runs a background scan of every image the MediaStore lists on external storage and groups
 * visually similar ones. doInBackground decodes each photo at reduced size and builds a PhotoEntry
 * with a PixelSampler signature. It then drops excluded paths and lets groupDuplicates cluster the
 * entries with DuplicateManager.isSimilar, recording total duplicate size and count. Progress goes
 * both to a notification and, through publishProgress, to the ScanListener on the UI thread.
 * onPostExecute saves the groups and signals completion unless the scan was stopped.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.services.SendNotification;

import java.util.ArrayList;
import java.util.List;

public class ScanTask extends AsyncTask<String, String, List<ImageGroup>> {

    Activity activity;
    Context context;

    // For Notification
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    ScanListener listener;

    /**
     * Id of the last group created; it persists across groupDuplicates calls on this task.
     */
    int groupCount = 0;
    long totalSize = 0;

    /**
     * Number of duplicates found beyond the first member of each group, advanced through
     * nextSequence.
     */
    int sequence = 0;

    public ScanTask(Activity activity, Context context, ScanListener listener) {
        super();
        this.activity = activity;
        this.context = context;
        this.listener = listener;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context, "com.filemanager.globalFileexplorer.ANDROID")
                .setSmallIcon(R.mipmap.notificationicon).setContentTitle("Gallery");
    }


    /**
     * Pre-increment, so the first call returns 1.
     */
    private int nextSequence() {

        return ++sequence;
    }

    /**
     * The only difference from launchForcedScanner is the false passed to
     * DuplicateManager.startScan.
     */
    public void launchScanner() {
        new ScanTask(activity, context, listener);
        DuplicateManager.startScan(activity, false);
    }

    public void launchForcedScanner() {
        new ScanTask(activity, context, listener);
        DuplicateManager.startScan(activity, true);
    }

    /**
     * progress[0] picks the mode, ignoring case. "scanning" shows a bar of current out of total
     * and the row number from progress[1]. "sorting" shows found similar photos plus either the
     * exact count or a placeholder while DuplicateManager.exactSortRunning is set. Any other mode
     * posts nothing. Every post uses id 1, so each update replaces the last. Any exception, such
     * as a scanning array shorter than two, is caught and dropped.
     */
    private void updateNotification(int total, int current, int found, String... progress) {
        try {
            if (progress[0].equalsIgnoreCase("scanning")) {
                notificationBuilder.setProgress(total, current, false);
                String text = "Scanning Photos: " + progress[1];
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(text);
                notificationBuilder.setStyle(style);
                notificationBuilder.setContentText(text);
                notificationManager.notify(1, notificationBuilder.build());

            } else if (progress[0].equalsIgnoreCase("sorting")) {


                if (DuplicateManager.exactSortRunning) {

                    String text = "Sorting Duplicates... \nExact Photos: Sorting Duplicates \nSimilar Photos: " + found;
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                    style.bigText(text);
                    notificationBuilder.setStyle(style);
                    notificationBuilder.setContentText(text);
                    notificationManager.notify(1, notificationBuilder.build());

                } else {

                    String text = "Sorting Duplicates... \nExact Photos: " + DuplicateManager.getExactCount() + "\nSimilar Photos: " + found;
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                    style.bigText(text);
                    notificationBuilder.setStyle(style);
                    notificationBuilder.setContentText(text);
                    notificationManager.notify(1, notificationBuilder.build());

                }

            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread with the values given to publishProgress, so the listener may
        // touch views.
        listener.onProgress(values);
    }

    @Override
    protected List<ImageGroup> doInBackground(String... strings) {

        // Set before querying so other code can tell a scan is under way; onPostExecute clears it.
        DuplicateManager.isScanning = true;


        List<PhotoEntry> photoEntriesList = new ArrayList<>();
        // Query all images in external storage
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Asks only for file path and bucket name, with no filter or sort order; query may return
        // null, which every later step checks.
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);

        int dataColumn = 0;
        int count = 0;

        if (cursor != null) {
            dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        }

        // Build a Signature for Each Photo found
        while (cursor != null && cursor.moveToNext() && !DuplicateManager.isScanStopped(context) && !isCancelled()) {
            // Counts every row visited, including those that fail or are too small; the loop also
            // ends early when the scan is stopped or the task is cancelled.
            count++;
            try {
                String imagePath = cursor.getString(dataColumn);
                String[] progress = new String[]{"scanning", count + ""};
                updateNotification(cursor.getCount(), count, 0, progress);
                publishProgress(progress);

                String bucket = DuplicateManager.getBucketName(imagePath);

                /* Decode bitmap with inSampleSize set */
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at roughly one eighth of each dimension to save memory, e.g. a 4000×3000
                // photo comes back near 500×375.
                options.inSampleSize = 8;
                Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

                if (bmp != null) {
                    // Skips images whose decoded size is under 96 on either side, e.g. an original
                    // narrower than about 768 pixels at this sample size.
                    if (bmp.getWidth() >= 96 && bmp.getHeight() >= 96) {

                        // Scaling to 256×256 ignores aspect ratio but guarantees the 226×226
                        // minimum that PixelSampler's fixed coordinates need.
                        Bitmap small = Bitmap.createScaledBitmap(bmp, 256, 256, true);
                        PixelSampler sampler = new PixelSampler();
                        PhotoEntry entry = new PhotoEntry();
                        entry.setSignature(sampler.computeSignature(small));
                        entry.setPath(imagePath);
                        entry.setBucket(bucket);
                        entry.setHash(DuplicateManager.computeHash(imagePath));

                        photoEntriesList.add(entry);

                    }
                }

            } catch (Exception ex) {
                // A failure on one photo is logged and the loop continues with the next row.
                ex.printStackTrace();
            }
        }

        String[] progress = new String[]{"sorting", "Sorting duplicates..."};
        publishProgress(progress);

        List<ImageGroup> groups = new ArrayList<>();

        /* Remove excluded photos */
        if (DuplicateManager.getExcludedItems(context) != null) {
            removeExcluded(photoEntriesList, DuplicateManager.getExcludedItems(context));
        }

        if (cursor != null) {
            groups = groupDuplicates(photoEntriesList, cursor.getCount(), count, progress);
        } else {
            groups = groupDuplicates(photoEntriesList, 0, count, progress);
        }
        if (cursor != null) {
            cursor.close();
        }

        return groups;
    }

    /**
     * Removes entries whose path equals an excluded item's path, ignoring case, by editing the
     * given list in place; the returned list is that same object.
     */
    private List<PhotoEntry> removeExcluded(List<PhotoEntry> photoEntriesList, ArrayList<ImageItem> excluded) {

        for (int i = 0; i < excluded.size(); i++) {
            String excludedPath = excluded.get(i).getPath();

            for (int j = 0; j < photoEntriesList.size(); j++) {
                PhotoEntry entry = photoEntriesList.get(j);
                if (entry.getPath().equalsIgnoreCase(excludedPath)) {
                    photoEntriesList.remove(entry);
                }
            }
        }

        return photoEntriesList;
    }

    /**
     * Greedy clustering: take the first remaining entry's signature, collect every remaining entry
     * that DuplicateManager.isSimilar accepts against it, remove them, and keep the collection as
     * a group only if it has two or more members. Example: with A, B, C, D where B and D match A,
     * the first pass groups A, B, D, adds the sizes of B and D, raises count to 2 and leaves C.
     */
    private List<ImageGroup> groupDuplicates(List<PhotoEntry> entries, int total, int current, String... progress) {
        List<ImageGroup> groups = new ArrayList<>();

        long sizeOfScans = 0;

        int count = 0;

        /*Build out signature groups*/
        while (entries.size() > 0 && !DuplicateManager.isScanStopped(context)) {

            List<PhotoEntry> toBeRemoved = new ArrayList<>();
            List<ImageItem> groupMembers = new ArrayList<>();
            List<ColorSample> currentSignature = entries.get(0).getSignature();

            int matchCount = 0;
            for (int h = 0; h < entries.size(); h++) {

                if (entries.get(h) != null && DuplicateManager.isSimilar(currentSignature, entries.get(h).getSignature())) {

                    // The first match in each pass is the reference copy, so only later matches
                    // count as duplicates and add to the size total.
                    if (matchCount != 0) {
                        sizeOfScans = addSize(DuplicateManager.getFileSize(entries.get(h).getPath()));
                        count = nextSequence();
                        updateNotification(total, current, count, progress);
                    }
                    matchCount++;

                    ImageItem item = new ImageItem();
                    item.setPath(entries.get(h).getPath());
                    item.setSelected(false);
                    item.setPosition(h);
                    item.setGroupId(groupCount);
                    item.setSize(DuplicateManager.getFileSize(entries.get(h).getPath()));
                    item.setLabel(entries.get(h).getBucket());
                    item.setId(entries.get(h).getHash());

                    groupMembers.add(item);
                    toBeRemoved.add(entries.get(h));
                }
            }

            entries.removeAll(toBeRemoved);

            if (groupMembers.size() > 1) {

                groupCount++;
                ImageGroup newGroup = new ImageGroup();
                newGroup.setChecked(false);
                newGroup.setGroupId(groupCount);
                newGroup.setItems(groupMembers);

                groups.add(newGroup);
            }
        } // End Signature group loop

        DuplicateManager.saveSizeText(DuplicateManager.formatSize(sizeOfScans));
        DuplicateManager.saveTotalSize(sizeOfScans);

        // Save scanCount
        DuplicateManager.saveScanCount(count);

        return groups;
    }

    @Override
    protected void onPostExecute(List<ImageGroup> imageGroups) {
        super.onPostExecute(imageGroups);

        // When the scan was stopped, results are discarded: nothing is saved, the listener is not
        // told and isScanning stays true.
        if (!DuplicateManager.isScanStopped(context)) {
            DuplicateManager.isScanning = false;
            DuplicateManager.saveGroups(imageGroups);
            listener.onFinished();
            // startForegroundService exists only from Android O (API 26); older versions use
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, SendNotification.class));
            } else {
                context.startService(new Intent(context, SendNotification.class));
            }
        }

    }

    private long addSize(long size) {
        totalSize += size;
        return totalSize;
    }
}
