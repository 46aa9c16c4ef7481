/*
 * Shows one image and its selection state in a grid cell. doInBackground only reads the first
 * item's path and selected flag. onPostExecute then runs on the UI thread, loads that file into
 * the image view with Glide and sets the checkbox. Views are held weakly, so a cell the system has
 * already collected is skipped.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanbetec.parallax.livewallpaper.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

public class ImageLoadTask extends AsyncTask<ImageItem, Void, String> {
    Boolean checked;
    Context context;
    private final WeakReference<CheckBox> checkBoxRef;
    private final WeakReference<ImageView> imageViewRef;

    public ImageLoadTask(Context context, ImageView imageView, CheckBox checkBox, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.checkBoxRef = new WeakReference<>(checkBox);
        this.context = context;
    }

    protected String doInBackground(ImageItem... imageItemArr) {
        // Only the first argument is read, so calling execute with no items throws here.
        String path = imageItemArr[0].getPath();
        this.checked = imageItemArr[0].isSelected();
        return path;
    }

    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        if (this.imageViewRef != null) {
            ImageView imageView = this.imageViewRef.get();
            CheckBox checkBox = this.checkBoxRef.get();
            if (imageView != null) {
                if (path != null) {
                    String decoded = Uri.decode(path);
                    Glide.with(this.context).load("file:///" + decoded).into(imageView);
                    checkBox.setChecked(this.checked);
                    return;
                }
                imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.ic_launcher_background));
            }
        }
    }

}
