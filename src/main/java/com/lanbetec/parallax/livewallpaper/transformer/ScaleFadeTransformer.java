/*
 * Shrinks pages toward 85 percent scale and fades them toward 65 percent alpha as they move off
 * center, and makes fully off-screen pages transparent; all fading is gated by fadeEnabled.
 */
package com.lanbetec.parallax.livewallpaper.transformer;

import android.view.View;

public class ScaleFadeTransformer extends PageTransformer{

    private float minScale = 0.85f;
    private float minAlpha = 0.65f;
    private boolean fadeEnabled = true;

    private void applyScaleAndAlpha(View page, float position){
        final int pageWidth = page.getWidth();
        final int pageHeight = page.getHeight();

        // Scale falls linearly with distance and stops at minScale once |position| reaches 0.15;
        // e.g. position 0.1 gives 0.9.
        final float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
        final float horzMargin = pageWidth * (1 - scaleFactor) / 2;
        final float vertMargin = pageHeight * (1 - scaleFactor) / 2;
        if (position < 0) {
            page.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            page.setTranslationX(-horzMargin + vertMargin / 2);
        }

        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);

        if (this.fadeEnabled) {
            // Maps scale from minScale..1 onto minAlpha..1: scale 0.9 gives 0.65 + (0.05 / 0.15) *
            // 0.35, about 0.77.
            page.setAlpha(minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));
        }
    }

    @Override
    public void transformOffscreen(View page, float position) {
        if (this.fadeEnabled) {
            page.setAlpha(0);
        }
    }

    @Override
    public void transformLeft(View page, float position) {
        applyScaleAndAlpha(page, position);
    }

    @Override
    public void transformRight(View page, float position) {
        applyScaleAndAlpha(page, position);
    }
}
