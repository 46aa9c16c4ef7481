package com.lanbetec.parallax.livewallpaper.classes;

import android.graphics.Typeface;

/**
 * Told which font was tapped in the editor's font list.
 */
public interface TypefaceListener {
    void onTypefaceChanged(Typeface font);
}
