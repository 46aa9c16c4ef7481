/*
 * Receives the path list that PhotoSorter has just sorted in place.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import java.util.ArrayList;

public interface SortListener {
    void onSorted(ArrayList<String> photoPaths);
}
