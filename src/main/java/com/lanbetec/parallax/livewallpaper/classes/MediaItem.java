package com.lanbetec.parallax.livewallpaper.classes;

import java.util.ArrayList;

/**
 * An album or a place: name is the bucket (or place) name, path the MediaStore bucket id, id the
 * album folder and tags its file paths. position is the tile type: 0 album, 1 Create Album, 2 Place,
 * 3 Favorite. Two items are equal when their names are.
 */
public class MediaItem {
    public String name;
    public String path;
    public String id;
    public ArrayList<String> tags;
    public int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaItem)) {
            return false;
        }
        String other = ((MediaItem) o).name;
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
