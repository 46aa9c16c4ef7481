package com.lanbetec.parallax.livewallpaper.classes;

/**
 * Result of TextInputDialog: the text typed, or cancel.
 */
public interface TextInputListener {
    void onTextEntered(String input);

    void onCancel();
}
