/*
 * Keeps one lazily created holder, built under a class lock with a second null check, whose bitmap
 * field passes the cropped image from the crop screen to the editor outside an intent.
 */
package com.lanbetec.parallax.livewallpaper.crop;

import android.graphics.Bitmap;

/**
 * Holds the cropped bitmap handed over to the editor screen.
 */
public class CropBitmapHolder {

    public static CropBitmapHolder instance;
    public Bitmap bitmap = null;


    private CropBitmapHolder() {
    }

    public static CropBitmapHolder getInstance() {

        if (instance == null) {
            synchronized (CropBitmapHolder.class) {
                if (instance == null)
                    instance = new CropBitmapHolder();
            }
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;
    }


}
