package com.lanbetec.parallax.livewallpaper;

/** The attribute arrays of the custom views, declared in res/values/attrs.xml. */
public final class Styleable {
    public static final int[] CustomButton = R.styleable.CustomButton;
    public static final int[] CustomTextView = R.styleable.CustomTextView;
    public static final int[] TintableImageView = R.styleable.TintableImageView;

    private Styleable() {
    }
}
