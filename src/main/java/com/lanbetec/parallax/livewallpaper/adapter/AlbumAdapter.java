/*
 * Lists target albums in a RecyclerView and moves or copies the files held in GalleryUtils' static
 * photo and video path lists into the chosen folder. Each MediaItem's getPosition() value picks
 * the row type: 0 is an existing album, shown with a shortened name, an item count and a
 * first-file thumbnail, and 1 is a tile that opens a dialog to create a new folder under external
 * storage. Either choice sets destinationPath and then starts MoveFilesTask when photo paths are
 * pending, otherwise CopyFilesTask when video paths are pending. Each task renames or copies the
 * files, updates MediaStore according to mediaType, resets its static list, starts the GetFileList
 * service after a delay and finishes the activity.
 */
package com.lanbetec.parallax.livewallpaper.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.customview.CustomTextview;
import com.lanbetec.parallax.livewallpaper.services.GetFileList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Target folder shared by the two click handlers and both tasks. It must be assigned before a
     * task is executed, since doInBackground builds every new file path from it.
     */
    String destinationPath = null;
    /**
     * Compared case-insensitively with "photos" and "videos" to choose the MediaStore table and
     * the service action. Any other value still moves or copies the files but registers nothing
     * and starts no service.
     */
    String mediaType = null;  //photos, videos
    private ArrayList<MediaItem> albums;
    Activity activity;

    public AlbumAdapter(Activity context, ArrayList<MediaItem> list, String mediaType) {
        albums = list;
        activity = context;
        this.mediaType = mediaType;
    }

    /**
     * Asks for a folder name. On Done with non-empty text it creates that folder directly under
     * the external storage root and transfers the pending files into it. Because mkdirs is used, a
     * name containing separators makes nested folders. Empty text does nothing, and the dialog
     * still closes.
     */
    public void showCreateAlbumDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog, null);
        builder.setView(dialogView);
        final EditText editText = dialogView.findViewById(R.id.edit1);

        builder.setTitle("Album");

        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                if (editText.getText().toString().length() > 0) {
                    String path = Environment.getExternalStorageDirectory()
                            + File.separator + editText.getText().toString();
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    destinationPath = path;
                    // Photos take priority: when both static lists hold paths, only the photos are
                    // moved and the videos stay pending.
                    if (GalleryUtils.photoPaths != null && GalleryUtils.photoPaths.size() > 0) {
                        new MoveFilesTask().execute((Void[]) null);
                    } else if (GalleryUtils.videoPaths != null && GalleryUtils.videoPaths.size() > 0) {
                        new CopyFilesTask().execute((Void[]) null);
                    }

                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * The item's own getPosition() value is the view type: 0 for an album row and 1 for the
     * create-album tile. An empty list, or any exception while reading the item, gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        try {
            if (albums != null && albums.size() > 0) {
                viewType = albums.get(position).getPosition();
            }
        } catch (Exception e) {
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                try {
                    AlbumHolder albumholder = (AlbumHolder) holder;
                    MediaItem mediaItem = albums.get(position);
                    String folderName = null;
                    try {
                        // Names longer than eight characters are cut to their first nine, so
                        // "Screenshots" shows as "Screensho", while a nine-letter name is shown
                        // whole. A null name throws, is caught, and leaves folderName null.
                        if (mediaItem.getName().length() > 8) {
                            folderName = mediaItem.getName().substring(0, 9);
                        } else {
                            folderName = mediaItem.getName();
                        }
                    } catch (Exception e) {
                    }

                    albumholder.albumName.setText(folderName);
                    // The entries of tags are used as file paths. Their count is the number shown,
                    // and the first entry becomes the thumbnail.
                    albumholder.albumTotal.setText(mediaItem.tags.size() + "");

                    if (mediaItem.getTags().size() > 0) {
                        Uri imageUri = Uri.fromFile(new File(mediaItem.getTags().get(0)));
                        RequestBuilder<Drawable> loadRequest = Glide.with(activity).load(imageUri);
                        RequestBuilder<Drawable> configuredRequest = loadRequest.centerCrop();
                        configuredRequest.override(GalleryUtils.widthPercent(32.0F), GalleryUtils.heightPercent(19.0F)).into(albumholder.albumImage);
                    }

                    albumholder.folderLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The album's id is used as the destination folder path. position is
                            // the value captured when this row was bound.
                            destinationPath = albums.get(position).getId();
                            if (destinationPath != null) {
                                if (GalleryUtils.photoPaths != null && GalleryUtils.photoPaths.size() > 0) {
                                    new MoveFilesTask().execute((Void[]) null);
                                } else if (GalleryUtils.videoPaths != null && GalleryUtils.videoPaths.size() > 0) {
                                    new CopyFilesTask().execute((Void[]) null);
                                }

                            }
                        }
                    });

                } catch (Exception e) {
                }
                break;
            case 1:
                break;
            default:
                return;
        }
        // Reached after both case 0 and case 1. The cast only succeeds for a CreateAlbumHolder;
        // for an AlbumHolder the exception is swallowed. As a result, only the create tile opens
        // the dialog.
        try {
            ((CreateAlbumHolder) holder).folderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCreateAlbumDialog();
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        RecyclerView.ViewHolder vh = null;
        View view;
        // Only view types 0 and 1 are inflated, so getPosition() values on the items need to stay
        // in that range.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.copypast_albumlist_view, parent, false);
                vh = new AlbumHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.copypast_create_album, parent, false);
                vh = new CreateAlbumHolder(view);
                break;
        }
        return vh;
    }

    /**
     * Views of one album row, looked up once when the row is inflated and reused each time
     * RecyclerView rebinds it.
     */
    public class AlbumHolder extends RecyclerView.ViewHolder {
        private RelativeLayout folderLayout;
        private ImageView albumImage;
        private CustomTextview albumName;
        private CustomTextview albumTotal;

        public AlbumHolder(View itemView) {
            super(itemView);
            folderLayout = itemView.findViewById(R.id.folder_layout);
            albumImage = itemView.findViewById(R.id.albumimage);
            albumName = itemView.findViewById(R.id.tv_albnumName);
            albumTotal = itemView.findViewById(R.id.tv_albumTotal);
        }
    }

    public class CreateAlbumHolder extends RecyclerView.ViewHolder {
        public RelativeLayout folderLayout;

        public CreateAlbumHolder(View itemView) {
            super(itemView);
            folderLayout = itemView.findViewById(R.id.folder_layout);
        }
    }

    /**
     * Copies every path in GalleryUtils.videoPaths into destinationPath, leaving the sources in
     * place, and registers each copy with MediaStore.
     */
    public class CopyFilesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            try {


                // Reads the static list directly on the background thread. It is replaced only in
                // onPostExecute, after this loop has finished.
                for (int i = 0; i < GalleryUtils.videoPaths.size(); i++) {

                    File sourceFile = new File(GalleryUtils.videoPaths.get(i));

                    // Split at the last dot only: the name and, when there is one, the extension.
                    String[] arrOfStr = sourceFile.getName().split("\\.(?=[^.]*$)");
                    String extension = arrOfStr.length > 1 ? "." + arrOfStr[1] : "";

                    // The new name adds a random number before the extension: "clip.mp4" becomes
                    // "clip" + n + ".mp4", "my.clip.mp4" becomes "my.clip" + n + ".mp4", and a name
                    // with no dot just gets the number.
                    File file = new File(destinationPath + "/" + arrOfStr[0] + GalleryUtils.randomInt() + extension);

                    // A failed copy is swallowed for that file alone. The loop goes on, and the
                    // MediaStore row below is still inserted for the target path.
                    try {
                        InputStream in = new FileInputStream(sourceFile);
                        OutputStream out = new FileOutputStream(file);

                        // Streams in 1 KB chunks until read returns -1 at end of file, so a file
                        // of any size is copied without being loaded whole.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        in.close();

                        // write the output file
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                    }

                    // DATA holds the new path and DATE_TAKEN the copy's modification time in
                    // milliseconds. The insert makes the file visible to media queries.
                    if (mediaType.equalsIgnoreCase("photos")) {
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATA, file.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());

                        activity.getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // On Android 7.0 (N) and later, the notified URI comes from the app's
                        // FileProvider authority; before that, it is a plain file URI. If the
                        // provider's configured paths don't cover the file, getUriForFile throws
                        // and the outer catch ends the whole loop.
                        Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                FileProvider.getUriForFile(activity, "com.lanbetec.parallax.livewallpaper.provider", file) :
                                Uri.fromFile(file);
                        activity.getContentResolver().notifyChange(imageUri, null);
                    } else if (mediaType.equalsIgnoreCase("videos")) {
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Video.Media.DATA, file.getPath());
                        values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());

                        activity.getContentResolver().insert(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                        Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                FileProvider.getUriForFile(activity, "com.lanbetec.parallax.livewallpaper.provider", file) :
                                Uri.fromFile(file);
                        activity.getContentResolver().notifyChange(imageUri, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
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
            // Replaces the static list so that a later task does not copy the same videos again.
            GalleryUtils.videoPaths = new ArrayList<>();
            // After 1.5 s the GetFileList service is started with action "album" for photos or
            // "video" for videos. From Android 8.0 (O) it is started through
            // startForegroundService.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mediaType.equalsIgnoreCase("photos")) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            activity.startForegroundService(new Intent(activity, GetFileList.class).putExtra("action", "album"));
                        } else {
                            activity.startService(new Intent(activity, GetFileList.class).putExtra("action", "album"));
                        }
                    } else if (mediaType.equalsIgnoreCase("videos")) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            activity.startForegroundService(new Intent(activity, GetFileList.class).putExtra("action", "video"));
                        } else {
                            activity.startService(new Intent(activity, GetFileList.class).putExtra("action", "video"));
                        }
                    }
                }
            }, 1500);
            // The activity is finished only while the dialog is still showing and the activity
            // isn't already finishing. The delayed service start is queued before this check
            // either way.
            if (progressDialog != null && !activity.isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
                activity.finish();
            }
        }
    }

    /**
     * Moves every path in GalleryUtils.photoPaths into destinationPath by renaming. Each file's
     * MediaStore row is replaced with one for its new path.
     */
    public class MoveFilesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            try {


                for (int i = 0; i < GalleryUtils.photoPaths.size(); i++) {

                    File sourceFile = new File(GalleryUtils.photoPaths.get(i));

                    // Split at the last dot only, as in CopyFilesTask.
                    String[] arrOfStr = sourceFile.getName().split("\\.(?=[^.]*$)");
                    String extension = arrOfStr.length > 1 ? "." + arrOfStr[1] : "";
                    // Prints the source name, the base name and the extension to standard output
                    // for tracing.
                    System.out.println("=>>>====" + sourceFile.getName() + arrOfStr[0] + "==" + extension);

                    File file = new File(destinationPath + "/" + arrOfStr[0] + GalleryUtils.randomInt() + extension);

                    // renameTo returns false rather than throwing, for example when source and
                    // target lie on different file systems. That file then stays where it was, and
                    // MediaStore is left unchanged for it.
                    if (sourceFile.renameTo(file)) {
                        if (mediaType.equalsIgnoreCase("photos")) {
                            String selection = MediaStore.Images.Media.DATA + "=?";
                            String[] selectionArgs = new String[]{sourceFile.getAbsolutePath()};
                            // The old row is deleted by matching DATA to the source's absolute
                            // path before the new row is inserted, so the file is not listed
                            // twice.
                            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, file.getPath());
                            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());

                            activity.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                    FileProvider.getUriForFile(activity, "com.lanbetec.parallax.livewallpaper.provider", file) :
                                    Uri.fromFile(file);
                            activity.getContentResolver().notifyChange(imageUri, null);
                        } else if (mediaType.equalsIgnoreCase("videos")) {
                            String selection = MediaStore.Video.Media.DATA + "=?";
                            String[] selectionArgs = new String[]{sourceFile.getAbsolutePath()};
                            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Video.Media.DATA, file.getPath());
                            values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());

                            activity.getContentResolver().insert(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                            Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                    FileProvider.getUriForFile(activity, "com.lanbetec.parallax.livewallpaper.provider", file) :
                                    Uri.fromFile(file);
                            activity.getContentResolver().notifyChange(imageUri, null);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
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
            // Reset after the loop so the moved photos are not picked up by a later task.
            GalleryUtils.photoPaths = new ArrayList<>();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mediaType.equalsIgnoreCase("photos")) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            activity.startForegroundService(new Intent(activity, GetFileList.class).putExtra("action", "album"));
                        } else {
                            activity.startService(new Intent(activity, GetFileList.class).putExtra("action", "album"));
                        }
                    } else if (mediaType.equalsIgnoreCase("videos")) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            activity.startForegroundService(new Intent(activity, GetFileList.class).putExtra("action", "video"));
                        } else {
                            activity.startService(new Intent(activity, GetFileList.class).putExtra("action", "video"));
                        }
                    }
                }
            }, 1500);

            // As in CopyFilesTask, the activity closes only if the dialog is still showing.
            if (progressDialog != null && !activity.isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
                activity.finish();
            }
        }
    }
}
