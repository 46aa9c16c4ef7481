/*
 * Drives a RecyclerView of album tiles with four row kinds, picked by each MediaItem's
 * getPosition(): ordinary albums, a create-album tile, a places tile and a favorites tile.
 * setAlbums fills both the full list and the shown list, and getFilter narrows the shown list by
 * album name. Taps open activities or start background tasks. Creating an album moves the files
 * listed in the shared GalleryUtils.photoPaths into a new folder, updates MediaStore, then starts
 * the GetFileList service. The favorites tile loads saved paths from preferences, drops those
 * whose files are gone, and opens InnerPhotoAlbumActivity on them.
 */
package com.lanbetec.parallax.livewallpaper.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.activity.CreateAlbumActivity;
import com.lanbetec.parallax.livewallpaper.activity.InnerPhotoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.customview.CustomTextview;
import com.lanbetec.parallax.livewallpaper.places.LocationDataActivity;
import com.lanbetec.parallax.livewallpaper.services.GetFileList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PhotoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * View-type codes compared against MediaItem.getPosition() in getItemViewType,
     * onCreateViewHolder and onBindViewHolder; each value picks one holder class and one pair of
     * layouts.
     */
    private static final int ALBUMVIEW = 0;
    private static final int CREATEALBUM = 1;
    private static final int PLACES = 2;
    private static final int FAVORITE = 3;

    /**
     * Used as the Context for dialogs, inflation, content resolver calls, Glide and every
     * startActivity or startService call.
     */
    Activity activity;
    /**
     * Rows currently shown; publishResults replaces it with the filter result, so binding and
     * counting read from here rather than from allAlbums.
     */
    ArrayList<MediaItem> albums = new ArrayList<>();
    /**
     * Unfiltered source for getFilter; only setAlbums replaces it.
     */
    private ArrayList<MediaItem> allAlbums = new ArrayList<>();

    public PhotoAlbumAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * Builds an AlertDialog from R.layout.custom_dialog and reads the album name from its EditText
     * only when Done is pressed.
     */
    public void showCreateAlbumDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.custom_dialog, null);
        builder.setView(dialoglayout);
        final EditText editText = dialoglayout.findViewById(R.id.edit1);
        builder.setTitle("Album");
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A blank name returns without creating anything, and the dialog still closes
                // because it is a standard positive button.
                if (!(editText.getText().toString().length() > 0)) {
                    return;
                }


                // The album folder sits directly under the external storage root and is named
                // exactly as typed. For example, "Trips" becomes <root>/Trips.
                String newFolderPath = Environment.getExternalStorageDirectory() + File.separator + editText.getText().toString();
                File folder = new File(newFolderPath);
                // mkdirs runs only when the folder is missing, so choosing an existing name reuses
                // that folder and keeps its files.
                if(!folder.exists()) {
                    folder.mkdirs();
                }

                // If photos were selected earlier in GalleryUtils.photoPaths, they are moved into
                // the new folder in the background. Otherwise CreateAlbumActivity opens with the
                // folder in the "path" extra so photos can be picked for it.
                if (GalleryUtils.photoPaths.size() > 0){

                    new MoveFilesTask(newFolderPath).execute((Void[]) null);

                }else {

                    Intent intent = new Intent(activity, CreateAlbumActivity.class);
                    intent.putExtra("path", newFolderPath);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Moves every path in GalleryUtils.photoPaths into destinationPath off the main thread,
     * showing a progress dialog while it runs. After it finishes, the shared list is reset and the
     * GetFileList service is asked to rescan albums.
     */
    public class MoveFilesTask extends AsyncTask<Void, Void, Void> {

        String destinationPath;
        ProgressDialog progressDialog;

        public MoveFilesTask(String destinationPath) {
            this.destinationPath = destinationPath;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The loop reads the shared static list on the background thread; onPostExecute
            // replaces that list only after this loop has finished.
            for (int i = 0; i < GalleryUtils.photoPaths.size(); i++) {
                File sourceLocation = new File(GalleryUtils.photoPaths.get(i));
                // The destination keeps the source file name. /a/b/IMG_1.jpg moved to <root>/Trips
                // becomes <root>/Trips/IMG_1.jpg.
                File desFile = new File(destinationPath + "/" + sourceLocation.getName());
                // MediaStore is touched only when renameTo reports success, so a file that could
                // not be moved keeps its old entry and is skipped without any message.
                if (sourceLocation.renameTo(desFile)){
                    //delete previous file from media store
                    String wherePrev = MediaStore.Images.Media.DATA + "=?";
                    String[] selectionArgsPrev = {sourceLocation.getAbsolutePath()};
                    // Removes the MediaStore row whose DATA column equals the old absolute path,
                    // so the gallery no longer lists the file at its old location.
                    activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, wherePrev, selectionArgsPrev);

                    //notify to media store
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, desFile.getPath());
                    // DATE_TAKEN is filled from the moved file's modification time in
                    // milliseconds, because no capture time is read from the image itself.
                    values.put(MediaStore.Images.Media.DATE_TAKEN, desFile.lastModified());
                    activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    Uri mediaStorageUri = null;
                    // From API 24 (N) the change is announced with a FileProvider content URI
                    // under the app's provider authority. Older releases use a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mediaStorageUri = FileProvider.getUriForFile(activity, "com.lanbetec.parallax.livewallpaper.provider", desFile);
                    } else {
                        mediaStorageUri = Uri.fromFile(desFile);
                    }
                    activity.getContentResolver().notifyChange(mediaStorageUri, null);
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
            // Clears the selection by giving GalleryUtils.photoPaths a new empty list, so a later
            // album creation starts with nothing to move.
            GalleryUtils.photoPaths = new ArrayList<>();

            try {
                // The dialog is dismissed only while the activity is still alive. Any exception
                // from dismissing is swallowed so the service start below still runs.
                if ((progressDialog != null && !activity.isFinishing())) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception ex) {

            }

            // The service starts 100 ms later on a Handler bound to the current (main) thread's
            // Looper, with action "album".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // From API 26 (O) a background start needs startForegroundService. Earlier
                    // releases use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        activity.startForegroundService(new Intent(activity, GetFileList.class).putExtra("action", "album"));
                    } else {
                        activity.startService(new Intent(activity, GetFileList.class).putExtra("action", "album"));
                    }

                }
            }, 100);

        }
    }





    /**
     * Each call returns a new Filter. performFiltering builds the result off the main thread, and
     * publishResults swaps it into albums on the main thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<MediaItem> filteredList;
                // An empty query reuses the allAlbums list object itself, so albums and allAlbums
                // then refer to the same list until setAlbums replaces both.
                if (charString.isEmpty()) {
                    filteredList = allAlbums;
                } else {
                    filteredList = new ArrayList<>();
                    for (MediaItem row : allAlbums) {
                        // Matches case-insensitively on any substring of the name. The query "cam"
                        // keeps "Camera" and "My CAM roll" but not "Photos".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                }


                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list and redraws everything; no per-item change events are
                // sent.
                albums = (ArrayList<MediaItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns 0 when albums is null or empty. Any exception is swallowed and also yields 0.
     */
    @Override
    public int getItemCount() {
        int size=0;

        try {
            if(albums!=null && albums.size()>0){
                size= albums.size();
            }
        }catch (Exception ex){

        }
        return size;
    }

    /**
     * Each row's type is whatever its MediaItem.getPosition() returns, and it falls back to 0
     * (ALBUMVIEW) when the list is empty or the lookup throws.
     */
    @Override
    public int getItemViewType(int position) {

        int type=0;
        try {
            if(albums!=null && albums.size()>0){
                MediaItem album =albums.get(position);
                type=album.getPosition();
            }
        }catch (Exception ex){

        }


        return type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Switches on the holder's own view type, which is the type onCreateViewHolder built it
        // for, so each cast below matches its holder class.
        switch (holder.getItemViewType()) {
            case ALBUMVIEW:{

                try {
                    final MediaItem album = albums.get(position);
                    String albumName = null;

                    try {
                        // Names longer than 18 characters are cut to their first 17. A
                        // 20-character name shows 17 characters, while an 18-character name is
                        // shown whole. If this throws, albumName stays null and the label is set
                        // to null.
                        albumName = (album.getName().length() > 18 ? album.getName().substring(0, 17) : album.getName());
                    }catch (Exception ex){

                    }

                    ((AlbumViewHolder) holder).albumName.setText(albumName);
                    ((AlbumViewHolder) holder).folderTotal.setText("" + album.getTags().size());
                    ((AlbumViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // loadAlbum is called on a newly constructed InnerPhotoAlbumActivity
                            // before the real activity is started. FLAG_ACTIVITY_NEW_TASK is set
                            // on the intent.
                            new InnerPhotoAlbumActivity().loadAlbum(album);
                            Intent intent = new Intent(activity, InnerPhotoAlbumActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    });


                    // The first tag path serves as the album cover, loaded center-cropped at a
                    // size from GalleryUtils.widthPercent(32) by heightPercent(19). An album with
                    // no tags has any earlier Glide load cleared, so a recycled holder does not
                    // show the previous album's cover.
                    if (album.getTags().size() > 0) {
                        Uri fileUri = Uri.fromFile(new File(album.getTags().get(0)));
                        Glide.with(activity).load(fileUri).centerCrop()
                                .override(GalleryUtils.widthPercent(32.0F), GalleryUtils.heightPercent(19.0F)).into(((AlbumViewHolder) holder).thumbnail);
                    } else {
                        Glide.with(activity).clear(((AlbumViewHolder) holder).thumbnail);
                    }
                }catch (Exception ex){

                }
                break;
            }
            case CREATEALBUM:{

                try {
                    ((CreateAlbumViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCreateAlbumDialog();
                        }
                    });
                }catch (Exception ex){

                }

                break;
            }
            case PLACES:{

                try {
                    ((PlaceViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, LocationDataActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    });
                }catch (Exception ex){

                }

                break;
            }
            case FAVORITE:{

                try {
                    ((FavoriteViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new FavoritesTask is created for each tap, so repeated taps each
                            // read preferences and open the favorites screen again.
                            new FavoritesTask(((FavoriteViewHolder) holder).rootView).execute(new Void[]{null});
                        }
                    });
                }catch (Exception ex){

                }

                break;
            }
        }
    }

    /**
     * Reads the favorites list saved as JSON in preferences, filters out missing files in the
     * background, and then opens InnerPhotoAlbumActivity as a "Favorite" album.
     */
    public class FavoritesTask extends AsyncTask<Void, ArrayList<String>, ArrayList<String>> {
         ProgressDialog progressDialog;
         ArrayList<String> paths;

        public FavoritesTask(View rootView) {
        }

        // Drops saved favorites whose files no longer exist
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            if (paths != null){
                ArrayList<String> copy = new ArrayList<>(paths);
                for (int i=0; i<copy.size(); i++){
                    File file = new File(copy.get(i));
                    if (!file.exists()){
                        paths.remove(copy.get(i));
                    }
                }
                return paths;
            }else{
                return paths;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            // Deserialization runs on the main thread before the background work starts. Gson
            // returns null for a null JSON string, which flows through doInBackground and
            // onPostExecute as null tags.
            paths = gson.fromJson(PrefsHelper.getString(activity, GalleryUtils.favoritePhotoVideosKey), type);

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Wait..");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList<String> paths) {
            super.onPostExecute(paths);

            try {
                // Dismisses the dialog only while the activity is not finishing; exceptions here
                // are swallowed so the favorites screen still opens.
                if ((!activity.isFinishing())) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }catch (Exception e){

            }



            InnerPhotoAlbumActivity fa = new InnerPhotoAlbumActivity();
            // The favorites album is built in memory: the filtered paths become its tags, the
            // literal string "null" is its id and path, and "Favorite" is its name.
            MediaItem album = new MediaItem();
            album.setTags(paths);
            album.setId("null");
            album.setPath("null");
            album.setName("Favorite");
            fa.loadAlbum(album);
            Intent intent = new Intent(activity, InnerPhotoAlbumActivity.class);
            // IsShowFromFavorite marks the launch as coming from the favorites tile.
            intent.putExtra("IsShowFromFavorite", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * For every row kind, a case-insensitive "list" value under galleryViewTypeKey selects the
     * list-style layout, and any other or missing value selects the other layout. The preference
     * is read each time a holder is created.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ALBUMVIEW:{

                View view =null;
                String layoutType=PrefsHelper.getString(activity, GalleryUtils.galleryViewTypeKey);
                if(layoutType!=null && layoutType.equalsIgnoreCase("list")){
                    view = inflater.inflate(R.layout.photoalbum_linearlayout_adapter_view, parent, false);
                }else {
                    view = inflater.inflate(R.layout.photoalbum_adapter_view, parent, false);
                }
                return new AlbumViewHolder(view);
            }
            case CREATEALBUM:{

                View view =null;
                String layoutType=PrefsHelper.getString(activity, GalleryUtils.galleryViewTypeKey);
                if(layoutType!=null && layoutType.equalsIgnoreCase("list")){
                    view = inflater.inflate(R.layout.create_album_linearlayout_adapter_view, parent, false);
                }else {

                    view = inflater.inflate(R.layout.create_album, parent, false);
                }
                return new CreateAlbumViewHolder(view);

            }
            case PLACES:{

                View view =null;
                String layoutType=PrefsHelper.getString(activity, GalleryUtils.galleryViewTypeKey);
                if(layoutType!=null && layoutType.equalsIgnoreCase("list")){
                    view = inflater.inflate(R.layout.create_place_linearlayout_adapter_view, parent, false);
                }else {

                    view = inflater.inflate(R.layout.create_place_view, parent, false);
                }
                return new PlaceViewHolder(view);
            }
            case FAVORITE:{


                View view =null;
                String layoutType=PrefsHelper.getString(activity, GalleryUtils.galleryViewTypeKey);
                if(layoutType!=null && layoutType.equalsIgnoreCase("list")){
                    view = inflater.inflate(R.layout.create_favorite_linearlayout_adapter_view, parent, false);
                }else {

                    view = inflater.inflate(R.layout.create_favorite_view, parent, false);
                }
                return new FavoriteViewHolder(view);
            }
            // A view type outside 0 to 3 returns null instead of a holder.
            default:
                return null;
        }
    }

    /**
     * Holds only the clickable root (R.id.rltrootview), which onBindViewHolder wires to start
     * FavoritesTask.
     */
    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;

        public FavoriteViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.rltrootview);
        }
    }

    /**
     * Root view of the places tile; onBindViewHolder makes a tap open LocationDataActivity.
     */
    public static class PlaceViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public PlaceViewHolder(final View v) {
            super(v);
            rootView = v.findViewById(R.id.rltrootview);
        }
    }

    /**
     * Root view of the create-album tile; onBindViewHolder makes a tap open showCreateAlbumDialog.
     */
    public static class CreateAlbumViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public CreateAlbumViewHolder(final View v) {
            super(v);
            rootView = v.findViewById(R.id.rltrootview);
        }
    }

    /**
     * Holds the cover image, name label, photo-count label and root view that onBindViewHolder
     * fills for an ordinary album.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView albumName;
        RelativeLayout rootView;
        CustomTextview folderTotal;
        RelativeLayout bgLayout;
        private ImageView thumbnail;

        public AlbumViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.img_album);
            albumName = v.findViewById(R.id.albumname);
            rootView = v.findViewById(R.id.rootview);
            folderTotal = v.findViewById(R.id.tv_folderTotal);
            bgLayout = v.findViewById(R.id.relativelayout_bg);
            // The background layout is made non-clickable and not focusable in touch mode.
            bgLayout.setClickable(false);
            bgLayout.setFocusableInTouchMode(false);
        }
    }

    /**
     * Copies data into two new lists so that later filtering of albums leaves allAlbums whole,
     * then redraws all rows.
     */
    public void setAlbums(ArrayList<MediaItem> data) {
        albums = new ArrayList<>();
        allAlbums = new ArrayList<>();
        albums.addAll(data);
        allAlbums.addAll(data);
        notifyDataSetChanged();
    }
}
