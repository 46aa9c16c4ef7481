/*
 * Holds pages in place by cancelling ViewPager's horizontal slide, scales them about their center
 * by one minus their distance from center, and hides them past 0.95; off-screen pages are left
 * untouched.
 */
package com.lanbetec.parallax.livewallpaper.transformer;

import android.view.View;

public class ZoomFadeTransformer extends PageTransformer {

    @Override
    public void transformOffscreen(View page, float position) {
    }

    @Override
    public void transformLeft(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setScaleX(position + 1);
        page.setScaleY(position + 1);

        // E.g. position -0.4 gives scale 0.6; below -0.95 the almost vanished page is made fully
        // transparent.
        if (position < -0.95)
            page.setAlpha( 0);
        else
        page.setAlpha( 1);
    }

    @Override
    public void transformRight(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setScaleX(1 - position);
        page.setScaleY(1 - position);

        if (position > 0.95)
            page.setAlpha( 0 );
        else
            page.setAlpha( 1 );
    }
}
