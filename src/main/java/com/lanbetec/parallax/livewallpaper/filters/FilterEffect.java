package com.lanbetec.parallax.livewallpaper.filters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * A named colour filter: a 4x5 colour matrix applied to every pixel. Without arguments it is the
 * identity filter, which leaves the image as it is.
 */
public class FilterEffect {
    private final String name;
    private final float[] matrix;

    public FilterEffect() {
        this(null, new ColorMatrix());
    }

    public FilterEffect(String name, ColorMatrix matrix) {
        this.name = name;
        this.matrix = matrix.getArray().clone();
    }

    public String getName() {
        return name;
    }

    /**
     * Filters the pixels of the given mutable bitmap in place and returns it.
     */
    public Bitmap apply(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] m = matrix;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = p >>> 24, r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
            int r2 = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int g2 = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int b2 = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int a2 = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            pixels[i] = (a2 << 24) | (r2 << 16) | (g2 << 8) | b2;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
