/*
 * Holds one set of similar images: its id shown in the row label, whether the whole set is
 * checked, and its image list, which stays null until setItems is called.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import java.util.List;

public class ImageGroup {
    private int groupId;
    private boolean checked;
    private List<ImageItem> items;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<ImageItem> getItems() {
        return this.items;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setItems(List<ImageItem> list) {
        this.items = list;
    }
}
