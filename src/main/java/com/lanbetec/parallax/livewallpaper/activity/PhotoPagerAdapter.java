/*
 * Backs a full-screen swipe viewer over a list of file paths. It builds one page per path, showing
 * either a zoomable image or a video preview, and carries out the file actions the host screen
 * requests by position. Every action reads and changes the static filePaths list, which is the
 * caller's own list object. After a removal the adapter calls notifyDataSetChanged, and
 * getItemPosition then makes the pager rebuild every page. Most checks call a file a video when it
 * has one of seven extensions. Disk changes are mirrored into MediaStore and into static reload
 * flags on the album screens; a failed delete falls back to DeleteService, and the vault move runs
 * on an AsyncTask that records each hidden file's origin as JSON in preferences.
 */
package com.lanbetec.parallax.livewallpaper.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.print.PrintHelper;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.lanbetec.parallax.livewallpaper.DeleteOperation.Services.DeleteService;
import com.lanbetec.parallax.livewallpaper.DeleteOperation.StorageHelper;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.Utill.RotateTransformation;
import com.lanbetec.parallax.livewallpaper.classes.AlertDialogHelper;
import com.lanbetec.parallax.livewallpaper.crop.ImageCropActivity;
import com.lanbetec.parallax.livewallpaper.customview.CopyPasteDialog;
import com.lanbetec.parallax.livewallpaper.customview.CustomViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Pages are addressed by index into filePaths, so a position passed to any action must be checked
 * against that list at the moment of the call.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Static, so one list is shared by every adapter instance and by other classes that read it.
     * Each constructor call replaces it, which changes what an older adapter sees.
     */
    static public ArrayList<String> filePaths;

    /**
     * Keeps at most two decimals and drops trailing zeros: 2.5 prints as "2.5", and 3.0 prints as
     * "3".
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("#.##");
    /**
     * One flag shared by the tap handlers of every page, so a tap that hides the controls on one
     * page pairs with the next tap on any page.
     */
    boolean  isPaused =false;
    /**
     * Maps a page position to its image view. Only image pages are added, and destroyItem leaves
     * entries in place, so a position keeps its last view until a rebuilt page overwrites it.
     */
    HashMap<Integer, GestureImageView> imageViews = new HashMap<>();
    Activity activity;
    CustomViewPager viewPager;
    /**
     * Both views are reassigned by each instantiateItem call, so they hold the most recently built
     * page, which the pager may have built off screen.
     */
    ImageView videoImageView;
    GestureImageView gestureImageView;
    /**
     * Rebuilt from rotationSteps on a flip request, so indexOf can turn an angle back into an
     * index.
     */
    List<Integer> rotationAngles ;
    StorageHelper fileHelper;
    /**
     * Stores the caller's list by reference rather than copying it, so removals made here also
     * change that list.
     */
    public PhotoPagerAdapter(Activity activity, ArrayList<String> paths, CustomViewPager pager) {
        imageViews = new HashMap<>();
        this.activity = activity;
        filePaths = paths;
        viewPager = pager;
        isPaused =false;

        fileHelper = new StorageHelper(activity);
    }




    /**
     * Out-of-range positions are ignored without a message; otherwise the raw path is placed on
     * the clipboard as plain text.
     */
    public void copyPath(int position) {
        if(filePaths != null && filePaths.size() >position)
        {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copypath", filePaths.get(position));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity,"Copied path successfully",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both branches put the single path into GalleryUtils.videoPaths; only the type string passed
     * to CopyPasteDialog ("videos" or "photos") differs.
     */
    public void copyToAlbum(int position) {
        try {
            if(filePaths !=null && filePaths.size() >position)
            {
                // A fresh list is created on each call, so only the current item is offered to the
                // dialog.
                GalleryUtils.videoPaths = new ArrayList<>();
                File file = new File(filePaths.get(position));
                String fileName = file.getName();
                // Takes the text after the last dot. A name with no dot yields the whole name,
                // which matches no video extension, so the file is treated as a photo.
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1);

                if(extension.equalsIgnoreCase("m4v")
                        ||extension.equalsIgnoreCase("wmv")
                        ||extension.equalsIgnoreCase("3gp")
                        ||extension.equalsIgnoreCase("mp4")
                        ||extension.equalsIgnoreCase("mkv")
                        ||extension.equalsIgnoreCase("flv")
                        ||extension.equalsIgnoreCase("avi")){
                    GalleryUtils.videoPaths.add(filePaths.get(position));
                    new CopyPasteDialog(activity,"videos").show();
                }else {
                    GalleryUtils.videoPaths.add(filePaths.get(position));
                    new CopyPasteDialog(activity,"photos").show();
                }
            }

        }catch (Exception e){

        }
    }

    /**
     * Asks for confirmation first and does the work in the dialog callback. The return value is
     * always null, and any exception raised while building the dialog is only printed.
     */
    public Void deleteItem(int position) {
        try {
            // The position is captured when the dialog is built, so the list must not shift
            // between showing the dialog and confirming it.
            AlertDialogHelper.AlertCallback callback =  new AlertDialogHelper.AlertCallback() {
                @Override
                public void onDelete() {
                    // Paths starting with "https" are remote items, so they are refused with a
                    // toast instead of being treated as files.
                    if(filePaths != null && filePaths.size() >0 && filePaths.get(position).startsWith("https") && position < filePaths.size())
                        Toast.makeText(activity, "Google photo can't delete", Toast.LENGTH_SHORT).show();
                    else  if(filePaths != null && filePaths.size() >0 && position < filePaths.size())
                    {
                        File file = new File(filePaths.get(position));
                        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);

                        // A path whose file no longer exists falls through without any message or
                        // list change.
                        if(file.exists()){

                            {
                                // On success the MediaStore row is removed by its DATA path,
                                // observers are notified, and the matching album screen is flagged
                                // for reload before the entry leaves the list.
                                if(file.delete()){

                                    if(extension.equalsIgnoreCase("m4v")
                                            ||extension.equalsIgnoreCase("wmv")
                                            ||extension.equalsIgnoreCase("3gp")
                                            ||extension.equalsIgnoreCase("mp4")
                                            ||extension.equalsIgnoreCase("mkv")
                                            ||extension.equalsIgnoreCase("flv")
                                            ||extension.equalsIgnoreCase("avi")){
                                        // The path is passed as the selection argument for DATA=?,
                                        // so only the row pointing at this exact file is deleted.
                                        String[] projection = { file.getAbsolutePath() };
                                        activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", projection);
                                        Uri deleteUri = null;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                            deleteUri = FileProvider.getUriForFile(activity,"com.lanbetec.parallax.livewallpaper.provider",file);
                                        }else
                                            deleteUri = Uri.fromFile(file);

                                        activity.getContentResolver().notifyChange(deleteUri, null);
                                        // This static flag tells the video album screen to reload
                                        // its list when it next checks.
                                        InnerVideoAlbumActivity.needsReload = true;

                                    }else {
                                        try {
                                            String[] projection = { file.getAbsolutePath() };
                                            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", projection);
                                            Uri deleteUri = null;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                                deleteUri = FileProvider.getUriForFile(activity,"com.lanbetec.parallax.livewallpaper.provider",file);
                                            }else
                                                deleteUri = Uri.fromFile(file);

                                            activity.getContentResolver().notifyChange(deleteUri, null);
                                            InnerPhotoAlbumActivity.needsRefresh=true;

                                        }catch (Exception e){
                                            InnerPhotoAlbumActivity.needsRefresh=true;

                                        }

                                    }


                                    Toast.makeText(activity, "Delete Successfully", Toast.LENGTH_SHORT).show();
                                    filePaths.remove(position);
                                    notifyDataSetChanged();

                                }
                                else {
                                    // When File.delete returns false, the path is handed to
                                    // startFileService, which can remove it through DeleteService.
                                    // The list entry stays until then.
                                    startFileService(filePaths.get(position));
                                }


                            }

                        }
                    }

                }

                // Choosing later closes the dialog and leaves the file and the list untouched.
                @Override
                public void onLater() {

                }
            } ;
            // The dialog title is the file's name followed by a question mark.
            AlertDialogHelper alertDialogHelper  = new AlertDialogHelper(activity, callback);
            alertDialogHelper.show(new File(filePaths.get(position)).getName()+"?",true);

        } catch (Exception e) {
            System.out.println("Eror=>" + e.getMessage());
        }
        return null;
    }

    /**
     * Remote paths and video files are refused with a toast; only local images open
     * ImageCropActivity, which receives the file path under the "path" extra.
     */
    public void editItem(int position) {

        try {
            if (filePaths.get(position).startsWith("https"))
                Toast.makeText(activity, "Google photo can't edit", Toast.LENGTH_SHORT).show();
            else {
                File file = new File(filePaths.get(position));
                if(!isVideoFile(file)){
                    Intent intent = new Intent(activity,ImageCropActivity.class);
                    intent.putExtra("path",file.getPath());
                    // FLAG_ACTIVITY_NEW_TASK starts the editor in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }else {
                    Toast.makeText(activity,"Video editing coming soon.",Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Shares one local file straight to the single app whose package is set on the intent, after
     * confirming that package is installed.
     */
    public void shareToFacebook(int position) {
        try {
            if (isFacebookInstalled()) {
                if (filePaths.get(position).startsWith("https"))
                    Toast.makeText(activity, "Google photo can't share", Toast.LENGTH_SHORT).show();
                else {
                    File imageFile = new File(filePaths.get(position));
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imageFile);
                    }else {
                        uri = Uri.fromFile(imageFile);
                    }

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.setType("image/*");
                    // Setting the package skips the chooser and sends the intent only to that app.
                    intent.setPackage("com.facebook.katana");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);

                }
            }else
            {
                Toast.makeText(activity, "facebook is not installed.", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {

        }

    }

    /**
     * The object is the RelativeLayout that instantiateItem returned, so the layout root must stay
     * a RelativeLayout for this cast and the one in isViewFromObject.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

    /**
     * Inflates one page, decides video or image from the extension, and shows the matching view.
     * It wires the tap handlers, starts the Glide load, adds the page to the pager and returns its
     * root as the page key.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewLayout = inflater.inflate(R.layout.fullscreen_image, container,
                false);
        // Read at build time. If the list changes later, the page keeps this path until
        // getItemPosition forces a rebuild.
        final String path = filePaths.get(position);


        boolean isVideo = false;
        try {
                String fileName = new File(path).getName();
                // Any failure while reading the name leaves isVideo false, so the page falls back
                // to image display.
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                if(extension.equalsIgnoreCase("m4v")
                        ||extension.equalsIgnoreCase("wmv")
                        ||extension.equalsIgnoreCase("3gp")
                        ||extension.equalsIgnoreCase("mp4")
                        ||extension.equalsIgnoreCase("mkv")
                        ||extension.equalsIgnoreCase("flv")
                        ||extension.equalsIgnoreCase("avi")) {
                isVideo= true;
                }
            }catch (Exception e){

        }

        // Both views exist in every page; exactly one is made visible below.
        videoImageView = viewLayout.findViewById(R.id.imgDisplayvideo);
        gestureImageView = viewLayout.findViewById(R.id.imgDisplay);

        // Video pages get a plain ImageView without gestures. Image pages get zoom capped at 3x,
        // double-tap to 3x, panning and rotation.
        if(isVideo){
            videoImageView.setVisibility(View.VISIBLE);
            gestureImageView.setVisibility(View.GONE);
        }else{
            videoImageView.setVisibility(View.GONE);
            gestureImageView.setVisibility(View.VISIBLE);
            // Both names refer to the same settings object from the controller, so the order of
            // the setters does not matter.
            Settings zoomSettings = gestureImageView.getController().getSettings();
            zoomSettings.setMaxZoom(3f);
            zoomSettings.setDoubleTapZoom(3f);
            Settings gestureSettings = gestureImageView.getController().getSettings();
            gestureSettings.setPanEnabled(true);
            gestureSettings.setZoomEnabled(true);
            gestureSettings.setDoubleTapEnabled(true);
            gestureSettings.setRotationEnabled(true);
            gestureSettings.setRestrictRotation(true);
            // enableScrollInViewPager (meant up to Android O) takes the support-library ViewPager in
            // gesture-views 2.5.2, not this androidx one, so every SDK uses the handling above O.
            // Only image pages are registered, so rotateImage can find them by position.
            imageViews.put(position, gestureImageView);
        }



        if(isVideo){
            // The handler cycles the host screen through three states. A running slideshow is
            // stopped; otherwise the first tap hides the controls and sets isPaused, and the next
            // tap restores them. The activity must be a SlideShowActivity, or the cast throws on
            // tap.
            videoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((SlideShowActivity)activity).isSlideshowRunning()) {
                        ((SlideShowActivity)activity).stopSlideshow();
                    } else if (!isPaused) {
                        ((SlideShowActivity)activity).stopSlideshowAndHideControls();
                        isPaused=true;
                    }else{
                        isPaused = false;
                        ((SlideShowActivity)activity).restoreControls();

                    }
                }
            });
        }else {
            gestureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((SlideShowActivity)activity).isSlideshowRunning()) {
                        ((SlideShowActivity)activity).stopSlideshow();
                    } else if (!isPaused) {
                        ((SlideShowActivity)activity).stopSlideshowAndHideControls();
                        isPaused=true;
                    }else{
                        isPaused = false;
                        ((SlideShowActivity)activity).restoreControls();

                    }
                }
            });
        }

        // This overlay is shown only on video pages. Tapping it rechecks the extension and offers
        // a chooser of players for the file.
        RelativeLayout videoRelView =viewLayout.findViewById(R.id.video_bg);
        videoRelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final String fileName = new File(path).getName();
                    String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if(extension.equalsIgnoreCase("m4v")
                            ||extension.equalsIgnoreCase("wmv")
                            ||extension.equalsIgnoreCase("3gp")
                            ||extension.equalsIgnoreCase("mp4")
                            ||extension.equalsIgnoreCase("mkv")
                            ||extension.equalsIgnoreCase("flv")
                            ||extension.equalsIgnoreCase("avi")) {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        Uri uri;

                        // The content URI is preferred from API 24. If getUriForFile throws, a
                        // file URI is used instead.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try{
                                uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(path));

                            }catch (Exception e){
                                uri = Uri.fromFile(new File(path));
                            }
                        } else {
                            uri = Uri.fromFile(new File(path));
                        }

                        // setFlags replaces any earlier flags. Read permission lets the chosen
                        // player open a content URI.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri,"video/*");

                        activity.startActivity(Intent.createChooser(intent, "Open Video:"));
                    }
                }catch (Exception e){

                }

            }
        });


        // Repeats the extension test to set the overlay's visibility, and gives the same result as
        // isVideo unless the earlier check threw.
        final String fileName = new File(path).getName();
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        if(extension.equalsIgnoreCase("m4v")
                ||extension.equalsIgnoreCase("wmv")
                ||extension.equalsIgnoreCase("3gp")
                ||extension.equalsIgnoreCase("mp4")
                ||extension.equalsIgnoreCase("mkv")
                ||extension.equalsIgnoreCase("flv")
                ||extension.equalsIgnoreCase("avi")){

         videoRelView.setVisibility(View.VISIBLE);
        }else {
            videoRelView.setVisibility(View.GONE);
        }
        // Image loads are capped at 900 by 900 pixels, so a large photo is not decoded at full
        // size for the zoom view.
        if(isVideo){
            Glide.with(activity).load(path).into(videoImageView);
        }else {
            Glide.with(activity).load(path)
                    .override(900, 900).into(gestureImageView);
        }

        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }

    /**
     * Wraps the single path in a list for MoveToVaultTask and passes the position, so the task can
     * drop that entry once the move succeeds.
     */
    public void moveToVault(int position) {
        if(filePaths !=null && filePaths.size() >position)
        {
            ArrayList<String> list = new ArrayList<>();
            list.add(filePaths.get(position));
            // AsyncTask runs onPreExecute on the UI thread, doInBackground off it, and
            // onPostExecute back on the UI thread.
            MoveToVaultTask moveToVaultTask = new MoveToVaultTask(list,position);
            moveToVaultTask.execute((Void[]) null);

        }else {
            Toast.makeText(activity,"Select photo",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is the only signal used.
     */
    private boolean isFacebookInstalled() {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed;
        try {
            // Flag 0 asks for basic package info only; the result is discarded because only the
            // lookup's success matters.
            pm.getPackageInfo("com.facebook.katana", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Like copyToAlbum, but fills GalleryUtils.photoPaths and also marks the matching album list
     * for reload.
     */
    public void moveToAlbum(int position) {
        try {

            if(filePaths !=null && filePaths.size() >position)
            {
                // The list is replaced on every call, so the dialog receives just this one path.
                GalleryUtils.photoPaths = new ArrayList<>();
                File file = new File(filePaths.get(position));
                String fileName = file.getName();
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                if(extension.equalsIgnoreCase("m4v")
                        ||extension.equalsIgnoreCase("wmv")
                        ||extension.equalsIgnoreCase("3gp")
                        ||extension.equalsIgnoreCase("mp4")
                        ||extension.equalsIgnoreCase("mkv")
                        ||extension.equalsIgnoreCase("flv")
                        ||extension.equalsIgnoreCase("avi")){
                    GalleryUtils.photoPaths.add(filePaths.get(position));
                    new CopyPasteDialog(activity,"videos").show();
                    // Both album flags are set here, before the dialog has done anything.
                    InnerVideoAlbumActivity.needsReload = true;
                }else {

                    GalleryUtils.photoPaths.add(filePaths.get(position));
                    new CopyPasteDialog(activity,"photos").show();
                    InnerPhotoAlbumActivity.needsRefresh=true;
                }
            }

        }catch (Exception e){
        }
    }

    /**
     * Returns 0 for a null or empty list, so the pager shows no pages instead of failing.
     */
    @Override
    public int getCount() {
        int count=0;
        try {
            if (filePaths != null && filePaths.size() > 0) {
                count = filePaths.size();
            }
        }catch (Exception e){

        }
        return count;
    }

    /**
     * Page identity is the inflated root itself, compared by reference.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    // Makes the pager recreate every page when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Hands a local file to any app that accepts ACTION_ATTACH_DATA through a "Set as:" chooser.
     * Remote paths get a toast instead.
     */
    public void setAsWallpaper(int position) {
        try{
            if (filePaths.get(position).startsWith("https"))
                Toast.makeText(activity,"Google photo can't delete",Toast.LENGTH_SHORT).show();
            else {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                File file = new File(filePaths.get(position));

                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                }else
                    uri = Uri.fromFile(file);


                // The MIME type is declared as JPEG whatever the real format is, both in the data
                // and in the "mimeType" extra.
                intent.setDataAndType(uri, "image/jpeg");
                intent.putExtra("mimeType", "image/jpeg");

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, "Set as:"));
            }
        }catch (Exception e){
        }
    }

    /**
     * Same URI handling as shareToFacebook, but without a target package, so the system lets the
     * user choose the receiving app.
     */
    public void shareImage(int position) {
        try {
            if (filePaths.get(position).startsWith("https"))
                Toast.makeText(activity, "Google photo can't share", Toast.LENGTH_SHORT).show();
            else {
                File imageFile = new File(filePaths.get(position));
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imageFile);
                } else {
                    uri = Uri.fromFile(imageFile);
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(shareIntent);
            }
        }catch (Exception e){

        }
    }

    /**
     * Opens a full-screen dialog with name, path, size and modified time. An out-of-range position
     * throws inside the outer try, so no dialog appears.
     */
    public void showDetails(int position) {
        try {

            // Only emptiness is checked here, not the position itself.
            if (filePaths != null && filePaths.size() > 0) {
                File imageFile = new File(filePaths.get(position));
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.custom_file_details_dialog);
                dialog.show();
                final TextView tv_name = dialog.findViewById(R.id.id_name);
                final TextView tv_path = dialog.findViewById(R.id.id_path);
                final TextView tv_size = dialog.findViewById(R.id.id_size);
                final TextView tv_Created_at = dialog.findViewById(R.id.id_create_at);
                final Button okBTn = dialog.findViewById(R.id.btn_okay);


                tv_name.setText("Name : " + imageFile.getName());
                tv_path.setText("Path : " + imageFile.getPath());
                tv_size.setText("Calculating");

                // For a directory, the number of entries from File.list is shown instead of a byte
                // size.
                if (imageFile.isDirectory()) {
                    tv_size.setText("items : " + imageFile.list().length);
                } else {
                    final double length = imageFile.length();
                    // The thresholds are strict. For example, 2,621,440 bytes shows "2.5 MB",
                    // 1,536 shows "1.5 KB", and exactly 1,024 shows "1024 Byte".
                    if (length > 1024 * 1024) {
                        tv_size.setText("Size : " + sizeFormat.format(length / (1024 * 1024)) + " MB");
                    } else if (length > 1024) {
                        tv_size.setText("Size : " + sizeFormat.format(length / 1024) + " KB");
                    } else
                        tv_size.setText("Size : " + sizeFormat.format(length) + " Byte");
                }
                // The time comes from lastModified and is formatted by GalleryUtils.formatDate; if
                // formatting throws, that line simply stays empty.
                Date date = null;
                try {
                    date = new Date(imageFile.lastModified());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String strDate = date.toString();
                    tv_Created_at.setText("Created on : " + GalleryUtils.formatDate(strDate));
                } catch (Exception e) {

                }


                okBTn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_name.setText("");
                        tv_path.setText("");
                        tv_size.setText("");
                        tv_Created_at.setText("");
                        dialog.dismiss();

                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only jpg, jpeg, gif and png are printed, scaled to fit the page. Every other extension gets
     * the toast instead, and out-of-range positions do nothing.
     */
    public void printItem(int position) {
        if(filePaths!=null && filePaths.size()>position){
                File file = new File(filePaths.get(position));
                String fileName = file.getName();
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                if(extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                ||extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("png")){
                    PrintHelper printHelper = new PrintHelper(activity);
                    // SCALE_MODE_FIT shrinks the whole image onto the page rather than cropping it
                    // to fill.
                    printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                    Bitmap bitmap = BitmapFactory.decodeFile(filePaths.get(position));
                    printHelper.printBitmap(new File(filePaths.get(position)).getName(), bitmap);

                }else {
                    Toast.makeText(activity, "Can't print video file.", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Fallback used by deleteItem when a direct delete fails. It sends the path to DeleteService
     * unless the storage check asks for permission first.
     */
    private void startFileService(final String path) {
        if(path != null)
        try{
            // DeleteService reads a list under "FILE_PATHS", so even one path is sent as a list.
            final ArrayList<String> checkedItems = new ArrayList<>();
            checkedItems.add(path);
            if(checkedItems.size() > 0)
            {
                File file = new File(checkedItems.get(0));
                int mode = 0;
                // A stored 1 under extraPermissionGrantedKey skips checkStorageAccess and treats
                // the folder as mode 1. Mode 2 shows the permission toast and stores that 1, so
                // the next attempt starts DeleteService. Modes other than 0, 1 and 2 do nothing.
                if(PrefsHelper.getInt(activity, GalleryUtils.extraPermissionGrantedKey) ==1){
                    mode = 1;
                }else {
                    mode = fileHelper.checkStorageAccess(file.getParentFile());
                }

                if (mode == 2) {
                    Toast.makeText(activity, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                    PrefsHelper.putInt(activity, GalleryUtils.extraPermissionGrantedKey, 1);

                } else if (mode == 1 || mode == 0) {
                    // Modes 0 and 1 start the same service with ServiceType "show".
                    Intent intent = new Intent(activity, DeleteService.class);
                    intent.putExtra("FILE_PATHS", checkedItems);
                    intent.putExtra("ServiceType","show");
                    activity.startService(intent);

                }
            }
        }catch (Exception e){

        }

    }
    /**
     * Moves files into the vault folder off the UI thread. It records each new name with its
     * original path, and on success removes the entry at position from the viewer.
     */
    public class MoveToVaultTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created with the activity when the task is constructed, so the task must be built on the
         * UI thread, as moveToVault does.
         */
        ProgressDialog progressDialog = new ProgressDialog(activity);
        ArrayList<String> pendingPaths = new ArrayList<>();
        Gson gson;
        int position;
        /**
         * Becomes true if at least one rename succeeds; onPostExecute uses it to pick the toast
         * and decide whether to remove the entry.
         */
        boolean moved = false;
        public MoveToVaultTask(ArrayList<String> list, int position) {
            pendingPaths = list;
            gson  = new Gson();
            this.position = position;
        }

        /**
         * The background step renames each file, cleans up its MediaStore entry, records it in the
         * map, and finally saves the map once as JSON.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            Type type = new TypeToken<HashMap<String, String>>(){}.getType();
            // Starts from the map stored by earlier hides, so this run adds to it.
            HashMap<String,String> map = gson.fromJson(PrefsHelper.getString(activity, GalleryUtils.actualPhotosPathKey), type);
            if (map == null) map = new HashMap<>();
            for(int i=0;i<pendingPaths.size();i++){
                File sourceFile= new File(pendingPaths.get(i));
                // The target is the vault folder path joined directly with the original name. For
                // example, photo.jpg becomes 1_photo.jpg when photo.jpg is taken, and 2_photo.jpg
                // when that name is taken too.
                File file = new File(GalleryUtils.photoFolderPath+sourceFile.getName());
                // A name already in the vault gets a number in front, so no hidden file is replaced.
                for (int n = 1; file.exists(); n++) file = new File(GalleryUtils.photoFolderPath + n + "_" + sourceFile.getName());
                // The hidden folder under external storage is created when missing, before the
                // rename is tried.
                String path = Environment.getExternalStorageDirectory()+ File.separator+".PhotoGallery1";
                if(!new File(path).exists()){
                    new File(path).mkdirs();
                }
                // renameTo returns false instead of throwing when the move cannot be done. The
                // file then stays where it was, no map entry is added, and moved stays false.
                if(sourceFile.renameTo(file)){
                    moved = true;

                    try {
                        if(hasVideoExtension(sourceFile)){
                            // The old MediaStore row is found by the source path, which no longer
                            // exists after the rename, so the gallery stops listing it. The change
                            // notice uses the new file's URI.
                            String[] projection = { sourceFile.getAbsolutePath() };
                            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", projection);
                            Uri deleteUri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                deleteUri = FileProvider.getUriForFile(activity, "com.lanbetec.parallax.livewallpaper.provider",file);
                            }else
                                deleteUri = Uri.fromFile(file);

                            activity.getContentResolver().notifyChange(deleteUri, null);

                        }
                        else {
                            String[] projection = { sourceFile.getAbsolutePath() };
                            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", projection);
                            Uri deleteUri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                deleteUri = FileProvider.getUriForFile(activity, "com.lanbetec.parallax.livewallpaper.provider",file);
                            }else
                                deleteUri = Uri.fromFile(file);

                            activity.getContentResolver().notifyChange(deleteUri, null);

                        }

                        // The key is the file name inside the vault folder and the value is where
                        // it came from. Vault names are unique, so each file keeps its own key.
                        map.put(file.getName(),sourceFile.getAbsolutePath());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // The JSON written holds the earlier entries plus this run's.
            PrefsHelper.putString(activity, GalleryUtils.actualPhotosPathKey,gson.toJson(map, type));

                  return null;
        }
        /**
         * Shows an indeterminate spinner for the whole background run.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        /**
         * Runs on the UI thread after the background work, so it can update the list and the
         * pager.
         */
        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            try {
                // The dialog is dismissed and the result toast shown only while the activity is
                // not finishing.
                if (progressDialog != null && !activity.isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, moved ? "Move to secure vault successfully." : "Can't move to secure vault.", Toast.LENGTH_SHORT).show();

                    }
                }

                // The album flag is chosen from the extension of the entry still at position; that
                // entry is then removed.
                if(moved && filePaths != null && filePaths.size() > 0){
                    File imageFile = new File(filePaths.get(position));
                    if( hasVideoExtension(imageFile)){
                        InnerVideoAlbumActivity.needsReload = true;
                    }else
                        InnerPhotoAlbumActivity.needsRefresh = true;

                    // The entry at position leaves the viewer only once its file is in the vault.
                    filePaths.remove(position);
                }
                // Called even when nothing moved, so every page is rebuilt either way.
                notifyDataSetChanged();
            }catch (Exception e){

            }

        }


    }

    /**
     * Same seven-extension test as isVideoFile, but any exception, such as a null file, yields
     * false.
     */
    public boolean hasVideoExtension(File f) {
        boolean hasExt = false;
        try {

            String fileName = f.getName();
            // Matching ignores case, so "a.MP4" counts as video; a name without a dot compares its
            // whole name against the list.
            String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            if (extension.equalsIgnoreCase("m4v")
                    || extension.equalsIgnoreCase("wmv")
                    || extension.equalsIgnoreCase("3gp")
                    || extension.equalsIgnoreCase("mp4")
                    || extension.equalsIgnoreCase("mkv")
                    || extension.equalsIgnoreCase("flv")
                    || extension.equalsIgnoreCase("avi")) {
                hasExt = true;
            }
        }catch (Exception e){

        }
        return hasExt;
    }


    /**
     * Applies one adapter-wide rotation step to the image page at pos. Code 1 turns one step
     * forward, 2 turns one step back, and 3 flips the current angle by 180 degrees. The result
     * reloads the file through Glide with RotateTransformation.
     */
    public void rotateImage(final int click,final int pos){
        try {
            if(imageViews != null && imageViews.size()>0) {
                // The index walks rotationSteps {90, 180, -90, 0}. From the initial -1, code 1
                // gives index 0 (90 degrees), and from index 3 it wraps to 0.
                if(click == 1) {
                    rotationIndex++;
                    if(rotationIndex>=4){
                        rotationIndex = 0 ;
                    }
                }else if(click == 2){
                    // From -1 the index first becomes -2 and is mapped to 2 (-90 degrees); from 0
                    // it becomes -1, which the next check maps to 3 (0 degrees).
                    rotationIndex--;
                    if(rotationIndex == -2){
                        rotationIndex = 2;
                    }
                    if(rotationIndex<0){
                        rotationIndex = 3 ;
                    }
                }
                else if(click == 3){
                    // After the index is brought into range, each angle is swapped for its
                    // opposite by looking it up: 180 becomes 0, 0 becomes 180, 90 becomes -90, and
                    // -90 becomes 90. From -1 the result is index 1 (180 degrees).
                    rotationAngles = new ArrayList<>(Arrays.asList(rotationSteps));
                    if(rotationIndex>=4){
                        rotationIndex = 0 ;
                    }
                    if(rotationIndex == -1){
                        rotationIndex = 3 ;
                    }

                    // The four branches cover every entry of rotationSteps, so the index always
                    // lands on a valid entry here.
                    if(rotationSteps[rotationIndex] == 180)
                    {
                        rotationIndex =  rotationAngles.indexOf(0);
                    }else if(rotationSteps[rotationIndex] == 0){
                        rotationIndex =  rotationAngles.indexOf(180);
                    }
                    else if(rotationSteps[rotationIndex] == 90){
                        rotationIndex =  rotationAngles.indexOf(-90);
                    }else if(rotationSteps[rotationIndex] == -90){
                        rotationIndex =  rotationAngles.indexOf(90);
                    }

                }

                    // The same index is used for whichever page is asked for, so the angle carries
                    // over between pages until resetRotation or another step changes it.
                    Glide.with(activity).load(filePaths.get(pos))
                            .transform(new RotateTransformation(activity, rotationSteps[rotationIndex]))
                            .into(imageViews.get(pos));
        }else {
                // Reached when no image page has been built yet, such as when every page so far is
                // a video.
                Toast.makeText(activity,"Can't rotate video file.",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){

        }
    }
    /**
     * Used by editItem to refuse videos. Unlike hasVideoExtension it catches nothing, so a null
     * file throws to the caller.
     */
    private boolean isVideoFile(File file) {
        String fileName = file.getName();
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        if(extension.equalsIgnoreCase("m4v")
                ||extension.equalsIgnoreCase("wmv")
                ||extension.equalsIgnoreCase("3gp")
                ||extension.equalsIgnoreCase("mp4")
                ||extension.equalsIgnoreCase("mkv")
                ||extension.equalsIgnoreCase("flv")
                ||extension.equalsIgnoreCase("avi")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Angles in degrees, in the order that code 1 steps through them.
     */
    Integer rotationSteps[] = {90, 180, -90,0};
    /**
     * -1 marks that no rotation has been applied yet.
     */
    int rotationIndex =-1;

    /**
     * Maps -1 to 3, the 0-degree entry. Codes 1, 2 and 3 give the same next index from either
     * value, and any other code then reloads the image at 0 degrees.
     */
    public void resetRotation() {
        if(rotationIndex == -1){
            rotationIndex =3;
        }

    }



    /**
     * Drops the entry from the list without touching the file, flags the photo album for refresh,
     * and rebuilds the pages.
     */
    public void removeItem(int position) {

        filePaths.remove(position);
        InnerPhotoAlbumActivity.needsRefresh=true;

        notifyDataSetChanged();
    }

    /**
     * Offers the file's base name for editing and keeps the original extension. On Done it renames
     * the file on disk, replaces its MediaStore row, and swaps the new path into the list at the
     * same position.
     */
    public void renameItem(final int position) {
            if(filePaths != null && filePaths.size()>position)
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.custom_dialog, null);
                builder.setView(view);
                final EditText editText = view.findViewById(R.id.edit1);

                final String fileName = new File(filePaths.get(position)).getName();
                // The extension is taken after the last dot, while the editable name below is
                // taken before the first dot. For example, "a.b.jpg" shows "a", and keeping it
                // renames the file to "a.jpg".
                final String extension = fileName.substring(fileName.lastIndexOf(".")+1);
                String name = fileName.split("\\.")[0];
                editText.setText(name);
                editText.setSelection(editText.length());
                builder.setTitle("Rename");
                builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Empty input is ignored and the dialog just closes.
                        if (editText.getText().toString().length() > 0) {
                            final String root = new File(filePaths.get(position)).getParent();

                            File  from = new File(root, fileName);
                            File  to = new File(root, editText.getText().toString()+"."+extension);

                            // If the source is missing or the rename fails, nothing changes and no
                            // message is shown.
                            if(from.exists() && from.renameTo(to)){
                                {
                                        ContentValues values = new ContentValues();
                                        if(extension.equalsIgnoreCase("m4v")
                                                ||extension.equalsIgnoreCase("wmv")
                                                ||extension.equalsIgnoreCase("3gp")
                                                ||extension.equalsIgnoreCase("mp4")
                                                ||extension.equalsIgnoreCase("mkv")
                                                ||extension.equalsIgnoreCase("flv")
                                                ||extension.equalsIgnoreCase("avi")){
                                            // The old row is deleted and a new one inserted with
                                            // the new path and its modified time as DATE_TAKEN, so
                                            // the gallery lists the renamed file.
                                            String[] projection = { from.getAbsolutePath() };
                                            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", projection);
                                            values.put(MediaStore.Video.Media.DATA, to.getPath());
                                            values.put(MediaStore.Video.Media.DATE_TAKEN, to.lastModified());
                                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,values);
                                        }else {

                                            String[] projection = { from.getAbsolutePath() };
                                            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", projection);
                                            values.put(MediaStore.Images.Media.DATA, to.getPath());
                                            values.put(MediaStore.Images.Media.DATE_TAKEN, to.lastModified());
                                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);

                                        }
                                        // Remove then add at the same index keeps the item's place
                                        // in the list.
                                        filePaths.remove(position);
                                        filePaths.add(position,to.getAbsolutePath());
                                        InnerPhotoAlbumActivity.needsRefresh=true;

                                        Toast.makeText(activity, "Rename successfully.", Toast.LENGTH_SHORT).show();

                                }
                            }

                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog fileRenameDialog = builder.create();
                fileRenameDialog.show();
            }
    }


}
