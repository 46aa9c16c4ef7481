/*
 * Applies one of four DuplicateManager orderings to the image list inside every group. Each method
 * walks the groups in order, hands each group's list to the matching sort and stores that same
 * list back, so the groups passed in are changed and returned rather than copied. A null list
 * comes back as null, and an empty one comes back unchanged.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import java.util.List;

public class GroupSorter {
    public static List<ImageGroup> sortGroupsPrimary(List<ImageGroup> list) {
        if (list == null) {
            return list;
        }
        for (int index = 0; index < list.size(); index++) {
            List<ImageItem> imageItemList = list.get(index).getItems();
            // No result is taken from the sort, so any reordering has to happen on this list
            // object itself.
            DuplicateManager.sortPrimary(imageItemList);
            list.get(index).setItems(imageItemList);
        }
        return list;
    }

    public static List<ImageGroup> sortGroupsSecondary(List<ImageGroup> list) {
        if (list == null) {
            return list;
        }
        for (int index = 0; index < list.size(); index++) {
            List<ImageItem> imageItemList = list.get(index).getItems();
            DuplicateManager.sortSecondary(imageItemList);
            list.get(index).setItems(imageItemList);
        }
        return list;
    }

    public static List<ImageGroup> sortGroupsTertiary(List<ImageGroup> list) {
        if (list == null) {
            return list;
        }
        for (int index = 0; index < list.size(); index++) {
            List<ImageItem> imageItemList = list.get(index).getItems();
            DuplicateManager.sortTertiary(imageItemList);
            list.get(index).setItems(imageItemList);
        }
        return list;
    }

    public static List<ImageGroup> sortGroupsQuaternary(List<ImageGroup> list) {
        if (list == null) {
            return list;
        }
        for (int index = 0; index < list.size(); index++) {
            List<ImageItem> imageItemList = list.get(index).getItems();
            DuplicateManager.sortQuaternary(imageItemList);
            list.get(index).setItems(imageItemList);
        }
        return list;
    }
}
