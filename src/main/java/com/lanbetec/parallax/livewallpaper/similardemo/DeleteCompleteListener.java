package com.lanbetec.parallax.livewallpaper.similardemo;

/**
 * Interface to communicate when image deletion was completed.
 *
 */
public interface DeleteCompleteListener {
    /**
     * Runs on the UI thread after deletion, and only if the activity is not finishing and the
     * progress dialog was still showing.
     */
    void onComplete();
}
