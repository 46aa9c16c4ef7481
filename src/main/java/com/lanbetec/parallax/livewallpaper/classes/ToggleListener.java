package com.lanbetec.parallax.livewallpaper.classes;

/**
 * Selection state of a grid: onHide when selection starts, onShow when it ends, onToggle after each
 * toggle with whether everything is selected.
 */
public interface ToggleListener {
    void onShow();

    void onHide();

    void onToggle(boolean allSelected);
}
