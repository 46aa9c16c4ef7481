/*
 * Receives a single string result.
 */
package com.lanbetec.parallax.livewallpaper.classes;

public interface StringCallback {
    void onResult(String result);
}
