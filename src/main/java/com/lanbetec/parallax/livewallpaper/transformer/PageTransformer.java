/*
 * Splits ViewPager's page position into ranges and dispatches: below -1 or above 1 is off-screen,
 * -1 through 0 (the centered page included) goes to transformLeft, and above 0 up to 1 goes to
 * transformRight.
 */
package com.lanbetec.parallax.livewallpaper.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            transformOffscreen(view, position);
        } else if (position <= 0) {
            transformLeft(view, position);
        } else if (position <= 1) {
            transformRight(view, position);
        } else {
            transformOffscreen(view, position);
        }
    }

    public abstract void transformOffscreen(View page, float position);

    public abstract void transformLeft(View page, float position);

    public abstract void transformRight(View page, float position);
}
