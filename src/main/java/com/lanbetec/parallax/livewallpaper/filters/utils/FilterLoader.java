/*
 * Builds a fresh list of nine named FilterEffect colour matrices in a fixed order, from Grayscale
 * to Cool, and never reads the Context argument. Each output channel is the row's weighted sum of
 * R, G, B and A plus the row's fifth entry as an offset.
 */
package com.lanbetec.parallax.livewallpaper.filters.utils;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.lanbetec.parallax.livewallpaper.filters.FilterEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's filters, each a colour matrix.
 */
public class FilterLoader {

    public static List<FilterEffect> loadFilters(Context context) {
        List<FilterEffect> filters = new ArrayList<>();

        ColorMatrix grayscale = new ColorMatrix();
        grayscale.setSaturation(0);
        filters.add(new FilterEffect("Grayscale", grayscale));

        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.95f, 0.82f, 1f);
        // postConcat applies the tint after desaturation, so a grey of 200 becomes about 200, 190,
        // 164.
        sepia.postConcat(tint);
        filters.add(new FilterEffect("Sepia", sepia));

        // Each colour channel becomes 255 minus itself and alpha is kept, so red 55 becomes 200.
        filters.add(new FilterEffect("Invert", new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0})));

        // Adds 40 to, or subtracts 40 from, each colour channel, so 100 becomes 140 or 60.
        filters.add(new FilterEffect("Bright", offset(40)));
        filters.add(new FilterEffect("Dark", offset(-40)));

        // t = 128 × (1 − 1.5) = −64 keeps 128 fixed. 200 becomes 236, and 20 becomes −34, which
        // FilterEffect clamps to 0.
        float c = 1.5f, t = 128 * (1 - c);
        filters.add(new FilterEffect("Contrast", new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0})));

        ColorMatrix saturate = new ColorMatrix();
        saturate.setSaturation(2f);
        filters.add(new FilterEffect("Vivid", saturate));

        ColorMatrix warm = new ColorMatrix();
        // Warm and Cool scale red and blue oppositely by 15 percent, so red 200 becomes 230 or
        // 170.
        warm.setScale(1.15f, 1f, 0.85f, 1f);
        filters.add(new FilterEffect("Warm", warm));

        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.85f, 1f, 1.15f, 1f);
        filters.add(new FilterEffect("Cool", cool));

        return filters;
    }

    private static ColorMatrix offset(float amount) {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, amount,
                0, 1, 0, 0, amount,
                0, 0, 1, 0, amount,
                0, 0, 0, 1, 0});
    }
}
