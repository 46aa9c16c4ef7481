/*
 * Turns pages about their vertical axis by up to 90 degrees, the left page pivoting on its right
 * edge and the right page on its left, e.g. position -0.5 gives -45 degrees; off-screen pages keep
 * their last rotation.
 */
package com.lanbetec.parallax.livewallpaper.transformer;

import android.view.View;

public class RotateTransformer extends PageTransformer {

    private float maxAngle = 90f;

    @Override
    public void transformLeft(View page, float position) {
        page.setPivotX(page.getMeasuredWidth());
        page.setPivotY(page.getMeasuredHeight() * .5f);
        page.setRotationY(maxAngle * position);
    }

    @Override
    public void transformRight(View page, float position) {
        page.setPivotX(0);
        page.setPivotY(page.getMeasuredHeight() * .5f);
        page.setRotationY(maxAngle * position);
    }

    @Override
    public void transformOffscreen(View page, float position) {
    }
}
