/*
 * Callbacks a scan uses to report progress strings and completion.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

public interface ScanListener {

    void onProgress(String... progress);

    void onFinished();
}
