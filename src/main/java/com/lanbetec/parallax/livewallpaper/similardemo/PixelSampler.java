/*
 * Turns a bitmap into a fixed-length colour signature by reading 113 pixels at fixed coordinates
 * and converting each one with DuplicateManager.toColorSample. samplePixels gathers the raw ARGB
 * ints into the instance list pixelValues, and computeSignature maps them, in the same order, to
 * ColorSample objects. Because the positions are absolute, every bitmap must be at least 226
 * pixels on each side. ScanTask meets this by scaling each photo to 256×256, and it uses a new
 * sampler per photo, so the list starts empty for each signature.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PixelSampler {

    /**
     * Filled by samplePixels and returned directly; nothing here clears it, so it holds the values
     * of every call made on this instance.
     */
    List<Integer> pixelValues = new ArrayList<>();

    /**
     * Sample from a bitmap to produce a set of color samples (signature)
     */
    public List<ColorSample> computeSignature(Bitmap map) {
        // One ColorSample per sampled pixel, kept in sampling order, so a signature from a fresh
        // sampler has 113 entries: 32 from the corner and edge clusters plus 81 from the centre
        // block.
        List<ColorSample> samples = new ArrayList<>();

        for (int iPixel : samplePixels(map)) {
            samples.add(DuplicateManager.toColorSample(iPixel));
        }

        return samples;
    }

    /**
     * Reads pixels with Bitmap.getPixel(x, y), which throws IllegalArgumentException when a
     * coordinate is outside the bitmap; the largest coordinate used is 225, so width and height
     * must both be at least 226.
     */
    public List<Integer> samplePixels(Bitmap bitmap) {

        // Eight 2×2 clusters sit on a 3×3 grid of anchors at 30, 128 and 224 on each axis,
        // skipping the middle anchor (128, 128), which the dense block below covers; this first
        // cluster is the top-left anchor, x 30–31 and y 30–31.
        pixelValues.add(bitmap.getPixel(30, 30));
        pixelValues.add(bitmap.getPixel(30, 31));
        pixelValues.add(bitmap.getPixel(31, 30));
        pixelValues.add(bitmap.getPixel(31, 31));

        pixelValues.add(bitmap.getPixel(30, 128));
        pixelValues.add(bitmap.getPixel(30, 129));
        pixelValues.add(bitmap.getPixel(31, 128));
        pixelValues.add(bitmap.getPixel(31, 129));

        pixelValues.add(bitmap.getPixel(30, 224));
        pixelValues.add(bitmap.getPixel(30, 225));
        pixelValues.add(bitmap.getPixel(31, 224));
        pixelValues.add(bitmap.getPixel(31, 225));

        // Anchor column x = 128: only the y = 30 and y = 224 clusters are taken, because (128,
        // 128) is the centre.
        pixelValues.add(bitmap.getPixel(128, 30));
        pixelValues.add(bitmap.getPixel(128, 31));
        pixelValues.add(bitmap.getPixel(129, 30));
        pixelValues.add(bitmap.getPixel(129, 31));

        pixelValues.add(bitmap.getPixel(128, 224));
        pixelValues.add(bitmap.getPixel(128, 225));
        pixelValues.add(bitmap.getPixel(129, 224));
        pixelValues.add(bitmap.getPixel(129, 225));

        // Anchor column x = 224 with all three y anchors; the last cluster reaches (225, 225), the
        // largest coordinate read.
        pixelValues.add(bitmap.getPixel(224, 30));
        pixelValues.add(bitmap.getPixel(224, 31));
        pixelValues.add(bitmap.getPixel(225, 30));
        pixelValues.add(bitmap.getPixel(225, 31));

        pixelValues.add(bitmap.getPixel(224, 128));
        pixelValues.add(bitmap.getPixel(224, 129));
        pixelValues.add(bitmap.getPixel(225, 128));
        pixelValues.add(bitmap.getPixel(225, 129));

        pixelValues.add(bitmap.getPixel(224, 224));
        pixelValues.add(bitmap.getPixel(224, 225));
        pixelValues.add(bitmap.getPixel(225, 224));
        pixelValues.add(bitmap.getPixel(225, 225));


        // Dense 9×9 block with x and y each running from 124 to 132 inclusive, centred on (128,
        // 128), the middle of a 256×256 bitmap; rows run by x, then y, giving 81 values.
        pixelValues.add(bitmap.getPixel(124, 124));
        pixelValues.add(bitmap.getPixel(124, 125));
        pixelValues.add(bitmap.getPixel(124, 126));
        pixelValues.add(bitmap.getPixel(124, 127));
        pixelValues.add(bitmap.getPixel(124, 128));
        pixelValues.add(bitmap.getPixel(124, 129));
        pixelValues.add(bitmap.getPixel(124, 130));
        pixelValues.add(bitmap.getPixel(124, 131));
        pixelValues.add(bitmap.getPixel(124, 132));

        pixelValues.add(bitmap.getPixel(125, 124));
        pixelValues.add(bitmap.getPixel(125, 125));
        pixelValues.add(bitmap.getPixel(125, 126));
        pixelValues.add(bitmap.getPixel(125, 127));
        pixelValues.add(bitmap.getPixel(125, 128));
        pixelValues.add(bitmap.getPixel(125, 129));
        pixelValues.add(bitmap.getPixel(125, 130));
        pixelValues.add(bitmap.getPixel(125, 131));
        pixelValues.add(bitmap.getPixel(125, 132));

        pixelValues.add(bitmap.getPixel(126, 124));
        pixelValues.add(bitmap.getPixel(126, 125));
        pixelValues.add(bitmap.getPixel(126, 126));
        pixelValues.add(bitmap.getPixel(126, 127));
        pixelValues.add(bitmap.getPixel(126, 128));
        pixelValues.add(bitmap.getPixel(126, 129));
        pixelValues.add(bitmap.getPixel(126, 130));
        pixelValues.add(bitmap.getPixel(126, 131));
        pixelValues.add(bitmap.getPixel(126, 132));

        pixelValues.add(bitmap.getPixel(127, 124));
        pixelValues.add(bitmap.getPixel(127, 125));
        pixelValues.add(bitmap.getPixel(127, 126));
        pixelValues.add(bitmap.getPixel(127, 127));
        pixelValues.add(bitmap.getPixel(127, 128));
        pixelValues.add(bitmap.getPixel(127, 129));
        pixelValues.add(bitmap.getPixel(127, 130));
        pixelValues.add(bitmap.getPixel(127, 131));
        pixelValues.add(bitmap.getPixel(127, 132));

        pixelValues.add(bitmap.getPixel(128, 124));
        pixelValues.add(bitmap.getPixel(128, 125));
        pixelValues.add(bitmap.getPixel(128, 126));
        pixelValues.add(bitmap.getPixel(128, 127));
        pixelValues.add(bitmap.getPixel(128, 128));
        pixelValues.add(bitmap.getPixel(128, 129));
        pixelValues.add(bitmap.getPixel(128, 130));
        pixelValues.add(bitmap.getPixel(128, 131));
        pixelValues.add(bitmap.getPixel(128, 132));

        pixelValues.add(bitmap.getPixel(129, 124));
        pixelValues.add(bitmap.getPixel(129, 125));
        pixelValues.add(bitmap.getPixel(129, 126));
        pixelValues.add(bitmap.getPixel(129, 127));
        pixelValues.add(bitmap.getPixel(129, 128));
        pixelValues.add(bitmap.getPixel(129, 129));
        pixelValues.add(bitmap.getPixel(129, 130));
        pixelValues.add(bitmap.getPixel(129, 131));
        pixelValues.add(bitmap.getPixel(129, 132));

        pixelValues.add(bitmap.getPixel(130, 124));
        pixelValues.add(bitmap.getPixel(130, 125));
        pixelValues.add(bitmap.getPixel(130, 126));
        pixelValues.add(bitmap.getPixel(130, 127));
        pixelValues.add(bitmap.getPixel(130, 128));
        pixelValues.add(bitmap.getPixel(130, 129));
        pixelValues.add(bitmap.getPixel(130, 130));
        pixelValues.add(bitmap.getPixel(130, 131));
        pixelValues.add(bitmap.getPixel(130, 132));

        pixelValues.add(bitmap.getPixel(131, 124));
        pixelValues.add(bitmap.getPixel(131, 125));
        pixelValues.add(bitmap.getPixel(131, 126));
        pixelValues.add(bitmap.getPixel(131, 127));
        pixelValues.add(bitmap.getPixel(131, 128));
        pixelValues.add(bitmap.getPixel(131, 129));
        pixelValues.add(bitmap.getPixel(131, 130));
        pixelValues.add(bitmap.getPixel(131, 131));
        pixelValues.add(bitmap.getPixel(131, 132));

        pixelValues.add(bitmap.getPixel(132, 124));
        pixelValues.add(bitmap.getPixel(132, 125));
        pixelValues.add(bitmap.getPixel(132, 126));
        pixelValues.add(bitmap.getPixel(132, 127));
        pixelValues.add(bitmap.getPixel(132, 128));
        pixelValues.add(bitmap.getPixel(132, 129));
        pixelValues.add(bitmap.getPixel(132, 130));
        pixelValues.add(bitmap.getPixel(132, 131));
        pixelValues.add(bitmap.getPixel(132, 132));


        // Returns the field itself rather than a new list, so callers see later additions made
        // through this sampler.
        return pixelValues;
    }
}
