package com.lanbetec.parallax.livewallpaper.customadview.Slider;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image slider (daimajia AndroidImageSlider), with the preset names this app uses.
 */
public class SliderLayout extends com.daimajia.slider.library.SliderLayout {

    public enum TransformerType {
        Default
    }

    public enum IndicatorPosition {
        Center_Bottom
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPresetTransformer(TransformerType type) {
        setPresetTransformer(Transformer.valueOf(type.name()));
    }

    public void setPresetIndicator(IndicatorPosition position) {
        setPresetIndicator(PresetIndicators.valueOf(position.name()));
    }

    /**
     * Turns to the next slide every duration ms after a first wait of delay ms; with autoRecover
     * the cycle comes back after the user touched the slider.
     */
    public void setAutoCycle(long delay, long duration, boolean autoRecover) {
        startAutoCycle(delay, duration, autoRecover);
    }
}
