/*
 * A Glide bitmap transformation that rotates every image by a fixed angle and makes that angle
 * part of the disk cache key.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {
    /**
     * Angle in degrees, as Matrix.postRotate expects.
     */
    private float rotation = 0f;

    /**
     * Constructor
     * @param context your application context
     * @param rotateRotationAngle Image will be rotated with given angle
     */
    public RotateTransformation(Context context,float rotateRotationAngle) {
        super();
        this.rotation = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();

        matrix.postRotate(rotation);

        // Copies the whole source through the rotation matrix with filtering; the requested target
        // size is not used, so the output takes the rotated bounds, e.g. 200x100 at 90 degrees
        // gives 100x200.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Including the angle keeps images rotated by different angles in separate cache entries,
        // for example "rotate90.0" and "rotate180.0".
        messageDigest.update(("rotate" + rotation).getBytes());
    }
}
