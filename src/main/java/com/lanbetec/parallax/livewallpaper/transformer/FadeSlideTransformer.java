/*
 * Slides pages vertically by their height times the position and fades them as they leave: at
 * position -0.5, a 1000-pixel-tall page moves up 500 pixels at alpha 0.5; off-screen pages are
 * reset.
 */
package com.lanbetec.parallax.livewallpaper.transformer;

import android.view.View;

public class FadeSlideTransformer extends PageTransformer {

    @Override
    public void transformOffscreen(View page, float position) {
        page.setTranslationY(0);
        page.setAlpha(1);
    }

    @Override
    public void transformLeft(View page, float position) {
        page.setTranslationY(page.getHeight() * position);
        page.setAlpha(position + 1);
    }

    @Override
    public void transformRight(View page, float position) {
        page.setTranslationY(page.getHeight() * position);
        page.setAlpha(1 - position);
    }
}
