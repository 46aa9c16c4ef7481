/*
 * Loads MediaStore listings for the app's album and picker screens. "photo" sends one flat list of
 * image paths, while "album" and "video" group rows by BUCKET_ID into MediaItem objects. Each
 * MediaItem holds the bucket id in path, the bucket's display name in name, the parent folder of
 * its first file in id, and all of that bucket's file paths in tags, found by a second query per
 * bucket. The receiving class must have set its static handler before the service is started. A
 * null handler throws inside the loader's try, so nothing is delivered and nothing is reported.
 */
package com.lanbetec.parallax.livewallpaper.services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;

import com.lanbetec.parallax.livewallpaper.activity.CreateAlbumActivity;
import com.lanbetec.parallax.livewallpaper.fragments.AlbumFragment;
import com.lanbetec.parallax.livewallpaper.fragments.VideoAlbumFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs MediaStore queries chosen by the "action" extra and posts the results as Message objects to
 * static handlers owned by UI classes. onStartCommand hands the queries to an AsyncTask, so they
 * run off the main thread.
 */
public class GetFileList extends Service {

    /**
     * Total row counts from the last "album" or "video" query: the number of files, not buckets.
     * They stay 0 until such a query finishes and are written from the AsyncTask thread.
     */
    public static int imageCount, videoCount;

    public GetFileList() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is only driven through
        // startService and onStartCommand.
        return null;
    }


    /**
     * Sends every image's DATA path, newest DATE_TAKEN first, to CreateAlbumActivity.uiHandler. When
     * no image exists, no message is sent at all. Any exception is swallowed, so the receiver gets
     * nothing.
     */
    public void loadPhotos() {
        Cursor imagecursor = null;
        try {
            final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA};
            final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";

            // There is no selection, so every image row is read. A null cursor makes moveToFirst
            // throw, and the catch below swallows it.
            imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
            ArrayList<String> imagePathList = new ArrayList<String>();
            // With no rows moveToFirst is false and no message is sent, unlike the album loaders,
            // which send an empty list.
            if (imagecursor.moveToFirst()) {
                int bucketColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                int dateColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);


                // Only the DATA column must exist; getColumnIndex on the other two would just give
                // -1.
                int dataColumnIndex = imagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                do {

                    final String data = imagecursor.getString(bucketColumn);

                    imagePathList.add(imagecursor.getString(dataColumnIndex));
                } while (imagecursor.moveToNext());
                // One message carries the whole list, in the DATE_TAKEN DESC order of the query.
                Message msg = new Message();
                msg.what = 21;
                msg.obj = imagePathList;
                CreateAlbumActivity.uiHandler.sendMessage(msg);

            }
        }catch (Exception x){
        } finally {
            // The finally block closes the cursor on both the normal and the exception path.
            if (imagecursor != null) imagecursor.close();
        }
    }



    /**
     * Builds one MediaItem per distinct image BUCKET_ID and sends the list to
     * AlbumFragment.uiHandler. Albums appear in the order in which each bucket first shows up in
     * the unsorted cursor. The contains check is a linear scan, so the cost grows with rows times
     * buckets. Example: rows in buckets A, B, A give two items, A then B, and imageCount 3.
     */
    public void loadImageAlbums() {
        try {
            ArrayList<com.lanbetec.parallax.livewallpaper.classes.MediaItem> mAlbumItems = new ArrayList<>();
            String bucketIdColumn = MediaStore.Images.Media.BUCKET_ID;
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            final String[] projection = {MediaStore.MediaColumns._ID, bucketIdColumn, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            ArrayList<String> seenBucketIds = new ArrayList<String>();

            String xxx=seenBucketIds.size()+"==="+cursor.getCount();
            if (cursor != null) {
                // This counts images, not albums: 3 images in 2 buckets set imageCount to 3.
                imageCount = cursor.getCount();
                while (cursor.moveToNext()) {
                    com.lanbetec.parallax.livewallpaper.classes.MediaItem holder = new com.lanbetec.parallax.livewallpaper.classes.MediaItem();

                    // path holds the BUCKET_ID, not a file path. It is the key both for
                    // deduplication and for the getImagePaths query.
                    holder.path = cursor.getString(cursor.getColumnIndex(bucketIdColumn));

                    // Each bucket is added only once
                    if (!seenBucketIds.contains(holder.path)) {

                        holder.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        // Only the first row seen for a bucket supplies the folder.
                        // getParentFolder on "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM".
                        holder.id = getParentFolder(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                        String imgId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // Runs a separate query for each new bucket, so the tags list holds every
                        // image in it, newest DATE_MODIFIED first.
                        holder.tags = getImagePaths("" + holder.path);
                        mAlbumItems.add(holder);
                        seenBucketIds.add(holder.path);
                    }
                }
                cursor.close();
                // An empty but non-null cursor still reaches this point, so the fragment receives
                // an empty list.
                Message msg = new Message();
                msg.what = 21;
                msg.obj = mAlbumItems;
                AlbumFragment.uiHandler.sendMessage(msg);

            }
            String cx=""+mAlbumItems.size();
        } catch (Exception x) {
        }
    }

    /**
     * Mirrors loadImageAlbums for videos and sends to VideoAlbumFragment.handler. The Images and
     * MediaColumns constants used here name the same _id, _data and bucket_display_name columns as
     * their Video counterparts.
     */
    public void loadVideoAlbums() {
        try {
            ArrayList<com.lanbetec.parallax.livewallpaper.classes.MediaItem> mAlbumItems = new ArrayList<>();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String bucketIdColumn = MediaStore.Video.Media.BUCKET_ID;


            final String[] projection = {MediaStore.MediaColumns._ID, bucketIdColumn, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA};

            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            ArrayList<String> seenBucketIds = new ArrayList<>();
            String xxx=seenBucketIds.size()+"==="+cursor.getCount();
            if (cursor != null) {
                // Like imageCount, this counts video rows, not buckets.
                videoCount = cursor.getCount();
                while (cursor.moveToNext()) {
                    com.lanbetec.parallax.livewallpaper.classes.MediaItem holder = new com.lanbetec.parallax.livewallpaper.classes.MediaItem();
                    holder.path = cursor.getString(cursor.getColumnIndex(bucketIdColumn));

                    // Each bucket is added only once
                    if (!seenBucketIds.contains(holder.path)) {

                        holder.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        holder.id = getParentFolder(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                        String imgId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                        // getVideoPaths passes no sort order, so tags follow the provider's
                        // default order.
                        holder.tags = getVideoPaths("" + holder.path);
                        mAlbumItems.add(holder);
                        seenBucketIds.add(holder.path);
                    }
                }
                cursor.close();
                // Sent even when no videos exist, as an empty list.
                Message msg = new Message();
                msg.what = 21;
                msg.obj = mAlbumItems;
                VideoAlbumFragment.handler.sendMessage(msg);
            }
        } catch (Exception x) {
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // On API 26 and up the service enters the foreground and leaves it at once. This meets the
        // startForeground requirement if the service was launched with startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder b = new NotificationCompat.Builder(this, "com.filemanager.globalFileexplorer.ANDROID");
            b.setContentTitle("").setContentText("");
            startForeground(1, b.build());
            stopForeground(1);
        }

        // A null intent, as the system passes when restarting a sticky service, makes
        // getStringExtra throw. operation then stays null, the background equalsIgnoreCase throws,
        // the catch swallows it, and no loader runs.
        String operation=null;
        try{operation=intent.getStringExtra("action");}
        catch (Exception x){}
        // The value is copied into a final local so the anonymous AsyncTask can capture it.
        final String action = operation;
        // The default AsyncTask executor is serial, so loaders from successive starts run one
        // after another, never at the same time.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The match ignores case, so "Photo" and "PHOTO" also select loadPhotos. Any
                    // other value runs nothing.
                    if (action.equalsIgnoreCase("photo"))
                        loadPhotos();
                     else if (action.equalsIgnoreCase("video"))
                        loadVideoAlbums();
                     else if (action.equalsIgnoreCase("album"))
                        loadImageAlbums();
                 } catch (Exception x) {
                }
                return null;
            }
        }.execute();


        // The inherited return value makes the service sticky, which is how the null-intent path
        // above can be reached.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * getAbsoluteFile resolves a relative path first, so a bare file name still yields a
     * directory. A null path throws, which aborts the calling loader inside its catch.
     */
    public String getParentFolder(String aImagePath) {
        File imageFile = new File(aImagePath);
        return imageFile.getAbsoluteFile().getParent();
    }
    /**
     * Returns the DATA paths of all videos whose BUCKET_ID equals val, bound through the "?"
     * argument. It returns an empty list when there are none. There is no try block, so query
     * failures propagate to the calling loader.
     */
    public ArrayList<String> getVideoPaths(String val) {
        ArrayList<String> mVideoList = new ArrayList<>();

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME};
        String[] args = new String[]{val};
        Cursor cursor = getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.BUCKET_ID + " = ?", args, null);
        if (cursor.moveToFirst()) {
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);


            do {
                mVideoList.add(cursor.getString(dataColumn));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before returning whether or not rows were found.
        cursor.close();
        return mVideoList;

    }

    /**
     * Same contract as getVideoPaths but for images, sorted by DATE_MODIFIED DESC. Exceptions
     * propagate to loadImageAlbums.
     */
    public ArrayList<String> getImagePaths(String val) {
        ArrayList<String> mImagePathList = new ArrayList<>();


        final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        final String orderBy = MediaStore.Images.Media.DATE_MODIFIED;
        // Images of the given bucket, newest first
        Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "" + MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{val}, orderBy + " DESC");
        if (imagecursor.moveToFirst()) {


            int dataColumnIndex = imagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketNameColumnIndex = imagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            do {

                String imageLocation = imagecursor.getString(dataColumnIndex);

                String imageName = imageLocation + "==" + imagecursor.getString(bucketNameColumnIndex);
                mImagePathList.add(imageLocation);
            } while (imagecursor.moveToNext());
        }
        imagecursor.close();
        return mImagePathList;
    }


}
