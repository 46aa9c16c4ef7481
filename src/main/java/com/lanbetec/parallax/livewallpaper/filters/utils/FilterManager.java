package com.lanbetec.parallax.livewallpaper.filters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the filter strip's entries and renders each thumbnail through its own filter.
 */
public class FilterManager {
    private static final List<FilterItem> filters = new ArrayList<>();

    public static void clearFilters() {
        filters.clear();
    }

    public static void addFilter(FilterItem item) {
        filters.add(item);
    }

    /**
     * Gives each entry its own copy of its bitmap with its filter applied, so that entries
     * sharing one source bitmap do not filter it on top of each other.
     */
    public static List<FilterItem> getFilters(Context context) {
        List<FilterItem> processed = new ArrayList<>();
        for (FilterItem item : filters) {
            item.bitmap = item.filter.apply(item.bitmap.copy(Bitmap.Config.ARGB_8888, true));
            processed.add(item);
        }
        return processed;
    }
}
