/*
 * Shifts an ImageView child of each visible page against the scroll by half the page width per
 * unit of position, so the image lags behind its page.
 */
package com.lanbetec.parallax.livewallpaper.transformer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ParallaxTransformer extends PageTransformer {

    private float parallaxFactor = 0.5f;

    private void parallaxChild(View page, float position) {
        ImageView childView = null;
        if (page instanceof ViewGroup) {
            // When several children are ImageViews, the last one in child order is the one moved.
            for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
                View childAt = ((ViewGroup) page).getChildAt(i);
                if (childAt instanceof ImageView) {
                    childView = (ImageView) childAt;
                }
            }
        }
        // E.g. position 0.5 on a 1000-pixel-wide page gives translationX -250; off-screen pages
        // keep their last offset.
        if (childView != null)
            childView.setTranslationX(-position * page.getWidth() * parallaxFactor);
    }

    @Override
    public void transformOffscreen(View page, float position) {
    }

    @Override
    public void transformLeft(View page, float position) {
        parallaxChild(page, position);
    }

    @Override
    public void transformRight(View page, float position) {
        parallaxChild(page, position);
    }
}
