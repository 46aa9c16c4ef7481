/*
 * Holds one image's id, file path and size, the index of its ImageGroup, its row position and a
 * selected flag. It is a plain mutable holder that does no checks.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import java.io.Serializable;

/**
 * Individual image item class.
 *
 */
public class ImageItem implements Serializable {

    private boolean selected;
    private long id, size;
    /**
     * Row index within the group's adapter list, written by DuplicateGroupAdapter when the item is
     * clicked.
     */
    private int position;
    private String path;
    /**
     * Index into the groups list. ImageDeleter uses it to find the item's group.
     */
    private int groupId;

    public void setLabel(String label) {
        ;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getPosition() {
        return position;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setGroupId(int id) {
        groupId = id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
