/*
 * Adds nothing to the library indicator. With only a Context constructor it cannot be inflated
 * from XML.
 */
package com.lanbetec.parallax.livewallpaper.customadview.Slider.Indicators;

import android.content.Context;

/**
 * The slider's page dots (daimajia AndroidImageSlider).
 */
public class PagerIndicator extends com.daimajia.slider.library.Indicators.PagerIndicator {

    public PagerIndicator(Context context) {
        super(context);
    }
}
