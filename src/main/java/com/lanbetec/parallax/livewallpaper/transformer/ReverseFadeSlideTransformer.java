/*
 * Mirrors the fade-slide motion vertically: at position -0.5, a 1000-pixel-tall page moves down
 * 500 pixels at alpha 0.5; off-screen pages get no offset and full opacity.
 */
package com.lanbetec.parallax.livewallpaper.transformer;

import android.view.View;

public class ReverseFadeSlideTransformer extends PageTransformer {

    @Override
    public void transformOffscreen(View page, float position) {
        page.setTranslationY(0);
        page.setAlpha(1);
    }

    @Override
    public void transformLeft(View page, float position) {
        page.setTranslationY(page.getHeight() * -position);
        page.setAlpha(position + 1);
    }

    @Override
    public void transformRight(View page, float position) {
        page.setTranslationY(page.getHeight() * -position);
        page.setAlpha(1 - position);
    }
}
