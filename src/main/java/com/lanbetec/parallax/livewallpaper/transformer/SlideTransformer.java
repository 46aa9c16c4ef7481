package com.lanbetec.parallax.livewallpaper.transformer;

import android.view.View;

public class SlideTransformer extends PageTransformer {

    /**
     * A plain slide: the pages keep their place beside each other, so only offscreen pages are reset.
     */
    @Override
    public void transformOffscreen(View page, float position) {
        page.setTranslationX(0);
        page.setAlpha(1);
    }

    @Override
    public void transformLeft(View page, float position) {
        page.setTranslationX(0);
        page.setAlpha(1);
    }

    @Override
    public void transformRight(View page, float position) {
        page.setTranslationX(0);
        page.setAlpha(1);
    }
}
