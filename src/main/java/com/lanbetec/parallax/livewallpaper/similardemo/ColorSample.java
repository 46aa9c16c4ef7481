package com.lanbetec.parallax.livewallpaper.similardemo;

/**
 * The red, green and blue parts (0-255) of one sampled pixel of a photo's signature.
 */
public class ColorSample {
    final int red;
    final int green;
    final int blue;

    ColorSample(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
