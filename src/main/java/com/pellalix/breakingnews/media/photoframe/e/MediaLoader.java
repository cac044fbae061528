/*
 * Lists the saved images in the editor's folder under external storage as MediaItems, newest
 * first. It reads the folder on every call and keeps no cache, so each call reflects what is on
 * disk at that moment.
 */
package com.pellalix.breakingnews.media.photoframe.e;

import android.content.Context;
import android.os.Environment;

import com.pellalix.breakingnews.media.photoframe.c.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the images the editor saved, newest first.
 */
public class MediaLoader {

    private Context context;

    public MediaLoader(Context context) {
        this.context = context;
    }

    /**
     * An empty list when the folder is missing or holds no .jpg file.
     */
    public List<MediaItem> loadItems() {
        List<MediaItem> items = new ArrayList<>();
        File folder = new File(Environment.getExternalStorageDirectory(), AppHelper.folderName);
        // The filter is case sensitive, so names ending in .JPG or .jpeg are left out.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
        // listFiles returns null when the folder is missing, is not a folder, or cannot be read.
        // An existing but empty folder gives an empty array and falls through to the same empty
        // result.
        if (files == null) {
            return items;
        }
        // Sorts by modification time, largest first: files stamped 2000 and 1000 come out as 2000
        // then 1000. Files with equal times keep no defined order.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            items.add(new MediaItem(file.getAbsolutePath()));
        }
        return items;
    }
}
