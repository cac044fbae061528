/*
 * Holds the values the screens share and two helpers: one sends a store link for the app through a
 * chooser, the other removes a saved image from both MediaStore and disk. The static bitmap is the
 * only hand-off of the cropped photo into the editor, so it must be set before the editor opens.
 * The folder name ties together where the editor writes and where MediaLoader reads. The two keys
 * name the bundle entries that CreationsAdapter fills and the preview reads.
 */
package com.pellalix.breakingnews.media.photoframe.c;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;

/**
 * Values shared by the screens, and the share and delete helpers.
 */
public class AppHelper {

    /**
     * The cropped photo handed from the start screen to the editor, which clears it after use.
     */
    public static Bitmap bitmap;

    public static final String adUnitId = "YOUR_AD_UNIT_ID";
    public static final String fbPlacementId = "YOUR_PLACEMENT_ID";

    /**
     * The folder under external storage where the editor saves and the creations screen reads.
     */
    public static final String folderName = "PhotoFrame";

    public static final String imagePathKey = "image_path";
    public static final String imagePositionKey = "image_position";

    /**
     * Set once in the constructor and used only by shareApp to read the package name and start the
     * chooser.
     */
    private Context context;

    public AppHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds a plain-text send whose body is the store page address formed from this app's package
     * name, wrapped in a chooser.
     */
    public void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(shareIntent, "Share app using"));
    }

    /**
     * Removes the image's MediaStore row, found by its path, and then the file itself.
     */
    public static void deleteFromMediaStore(Context context, File file) {
        // The row is matched on its DATA column against the absolute path, so the path must be the
        // one the row was saved under. The row goes before the file.
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
        file.delete();
    }
}
