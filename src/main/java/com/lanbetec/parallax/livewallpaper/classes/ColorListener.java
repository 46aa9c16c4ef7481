package com.lanbetec.parallax.livewallpaper.classes;

/**
 * Told which colour was tapped in the editor's colour list.
 */
public interface ColorListener {
    void onColorChanged(int color);
}
