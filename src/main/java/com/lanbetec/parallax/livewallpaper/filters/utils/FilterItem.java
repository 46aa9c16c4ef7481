package com.lanbetec.parallax.livewallpaper.filters.utils;

import android.graphics.Bitmap;

import com.lanbetec.parallax.livewallpaper.filters.FilterEffect;

/**
 * One entry of the filter strip: its thumbnail, its filter (the identity filter unless set) and
 * its name.
 */
public class FilterItem {
    public Bitmap bitmap;
    public FilterEffect filter = new FilterEffect();
    public String name;
}
