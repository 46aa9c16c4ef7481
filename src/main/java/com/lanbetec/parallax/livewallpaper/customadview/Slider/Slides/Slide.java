/*
 * Makes a slider page that carries a Bundle of arguments and reports clicks through its own
 * listener type. setArguments and getArguments forward to the base class's bundle methods, so
 * callers can tell pages apart on a click.
 */
package com.lanbetec.parallax.livewallpaper.customadview.Slider.Slides;

import android.content.Context;
import android.os.Bundle;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * One page of the slider, with arguments to tell it apart when clicked.
 */
public abstract class Slide extends BaseSliderView {

    public interface SlideClickListener {
        void onSlideClick(Slide slide);
    }

    protected Slide(Context context) {
        super(context);
    }

    public void setArguments(Bundle arguments) {
        bundle(arguments);
    }

    public Bundle getArguments() {
        return getBundle();
    }

    public void setOnSlideClickListener(final SlideClickListener listener) {
        setOnSliderClickListener(new OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                // Slide.this is passed instead of the library's slider argument, so the listener
                // receives the Slide without a cast.
                listener.onSlideClick(Slide.this);
            }
        });
    }
}
