/*
 * Holds the absolute path of one saved image file, as the creations grid uses it.
 */
package com.pellalix.breakingnews.media.photoframe.e;

/**
 * One saved image.
 */
public class MediaItem {

    private String path;

    public MediaItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
