/*
 * Receives a notice each time the primary or secondary selection changes.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import java.io.Serializable;

public interface SelectionCallback extends Serializable {
    void onPrimaryChanged();

    void onSecondaryChanged();
}
