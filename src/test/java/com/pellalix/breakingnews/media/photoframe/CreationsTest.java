/*
 * Robolectric tests for the creations screen. Each test writes solid-colour JPEGs with fixed
 * modification times into the shared folder, then opens MediaFramesCreations with or without the
 * storage permission. The tests check the grid's order and empty notice, the permission refusal
 * path, and the preview fragment a tap opens. They also check what the preview's share, delete and
 * back buttons do. Helpers run the main looper after each click so fragment transactions and Glide
 * results are applied before assertions.
 */
package com.pellalix.breakingnews.media.photoframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pellalix.breakingnews.media.photoframe.MediaFramesActivities.MediaFramesCreations;
import com.pellalix.breakingnews.media.photoframe.MediaTabs.ShareDeleteMediaFragment;
import com.pellalix.breakingnews.media.photoframe.c.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    /**
     * The one permission the creations screen requests before it lists images.
     */
    private static final String PERM = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    /**
     * Writes a 30 by 20 JPEG of one colour into the app folder and stamps it with the given
     * modification time, which fixes its place in the newest-first grid.
     */
    private static File image(String name, int color, long time) throws Exception {
        // mkdirs runs before the write because FileOutputStream does not create missing folders.
        File dir = new File(Environment.getExternalStorageDirectory(), AppHelper.folderName), f = new File(dir, name);
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Set after writing, since closing the stream would otherwise leave the current time on
        // the file.
        f.setLastModified(time);
        return f;
    }

    /**
     * Tests the red channel of the centre pixel: bits 16 to 23 of the ARGB int. RED gives 255 and
     * passes, BLUE gives 0 and fails. The 200 threshold absorbs JPEG colour drift.
     */
    private static boolean red(Bitmap b) {
        return ((b.getPixel(b.getWidth() / 2, b.getHeight() / 2) >> 16) & 0xFF) > 200;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The permission is granted before setup, so onCreate already sees it when grant is true.
     */
    private static MediaFramesCreations open(boolean grant) {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERM);
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(MediaFramesCreations.class).setup().get();
    }

    private static RecyclerView grid(MediaFramesCreations a) {
        return a.findViewById(R.id.media_creation_list);
    }

    /**
     * The preview fragment, if any, occupies the container with id frame; null means the grid is
     * showing.
     */
    private static Fragment preview(MediaFramesCreations a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Clicks grid cell i; returns the path the preview opened. */
    private static String tap(MediaFramesCreations a, int i) {
        // The holder exists only for a laid-out cell; the small test grids are fully laid out
        // after setup.
        grid(a).findViewHolderForAdapterPosition(i).itemView.performClick();
        // Lets the fragment transaction commit so the preview can be found.
        idle();
        Fragment f = preview(a);
        assertTrue(f instanceof ShareDeleteMediaFragment);
        // The path comes from the fragment's arguments, the bundle CreationsAdapter fills.
        return f.getArguments().getString(AppHelper.imagePathKey);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Glide loads off the main thread. */
    private static Bitmap cell(MediaFramesCreations a, int i) throws Exception {
        // The cast assumes a creation cell's root view is the ImageView itself.
        ImageView v = (ImageView) grid(a).findViewHolderForAdapterPosition(i).itemView;
        // Polls every 20 ms and fails after 5 seconds; each pass runs the main looper so Glide can
        // deliver its result.
        for (long end = System.currentTimeMillis() + 5000; v.getDrawable() == null; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
        }
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void gridListsNewestFirstElseEmptyNotice() throws Exception {
        MediaFramesCreations a = open(true);
        // With no folder yet, the screen shows its empty notice and hides the grid.
        assertEquals(View.VISIBLE, a.findViewById(R.id.directory_empty).getVisibility());
        assertEquals(View.GONE, grid(a).getVisibility());
        image("old.jpg", RED, 1000);
        image("new.jpg", BLUE, 2000);
        // Reopens the screen so the new files are read; the first instance listed nothing.
        a = open(true);
        assertEquals(View.GONE, a.findViewById(R.id.directory_empty).getVisibility());
        assertEquals(2, grid(a).getAdapter().getItemCount());
        // Cell 0 is blue new.jpg (time 2000) and cell 1 is red old.jpg (time 1000), matching the
        // sort in MediaLoader.
        assertFalse(red(cell(a, 0)));
        assertTrue(red(cell(a, 1)));
    }

    @Test
    public void refusalToastsAndLeavesGridEmpty() throws Exception {
        image("a.jpg", RED, 1000);
        MediaFramesCreations a = open(false);
        // Reports that a rationale may be shown, which selects the toast path rather than the
        // settings dialog.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(PERM, true);
        // Answers the screen's own permission request with a denial, reusing its request code.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("By denying"));
        // No adapter means the images were never loaded, even though a.jpg exists.
        assertNull(grid(a).getAdapter());
    }

    @Test
    public void tapOpensPreviewOnThatImage() throws Exception {
        image("old.jpg", RED, 1000);
        image("new.jpg", BLUE, 2000);
        MediaFramesCreations a = open(true);
        // Position 1 holds the older file because the grid is newest first.
        assertTrue(tap(a, 1).endsWith("/old.jpg"));
        // The preview shows the image as well as holding its path.
        assertNotNull(((ImageView) preview(a).getView().findViewById(R.id.image_events)).getDrawable());
    }

    @Test
    public void shareSendsSavedFileWholeAndOpensChooser() throws Exception {
        // Clears roots cached by an earlier test, whose external storage path no longer applies.
        StartScreenTest.forgetFileProviderRoots();
        image("a.jpg", RED, 1000);
        MediaFramesCreations a = open(true);
        tap(a, 0);
        click(preview(a).getView(), R.id.share_press);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI from the app's FileProvider.
        assertEquals(a.getPackageName() + ".fileprovider", uri.getAuthority());
        Bitmap sent = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(uri));
        // Decoding through the content resolver and finding 30 by 20 and red shows the whole saved
        // file was shared, not a resized copy.
        assertEquals("30x20", sent.getWidth() + "x" + sent.getHeight());
        assertTrue(red(sent));
    }

    @Test
    public void deleteRemovesFileRowAndCellThenGoesBack() throws Exception {
        File old = image("old.jpg", RED, 1000), neu = image("new.jpg", BLUE, 2000);
        MediaFramesCreations a = open(true);
        // Robolectric's FakeMediaProvider throws on a "_data=?" delete (it adds "_id = media").
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        assertEquals(old.getAbsolutePath(), tap(a, 1));
        click(preview(a).getView(), R.id.delete_press);
        assertFalse(old.exists());
        assertTrue(neu.exists());
        // The recorded selection argument must be exactly the deleted file's absolute path, the
        // value AppHelper.deleteFromMediaStore matches on.
        assertArrayEquals(new String[]{old.getAbsolutePath()},
                shadowOf(a.getContentResolver()).getDeleteStatements().get(0).getSelectionArgs());
        // After deleting, the preview closes and the grid is back.
        assertNull(preview(a));
        assertEquals(1, grid(a).getAdapter().getItemCount());
        // Only new.jpg remains, now at position 0, which shows the grid's list lost the deleted
        // entry.
        assertEquals(neu.getAbsolutePath(), tap(a, 0));
    }

    @Test
    public void backReturnsToGridThenLeaves() throws Exception {
        image("a.jpg", RED, 1000);
        MediaFramesCreations a = open(true);
        // Opens the preview three times, closing it each time a different way: system back, the
        // preview's back button, and the screen's own back button.
        tap(a, 0);
        a.onBackPressed();
        idle();
        assertNull(preview(a));
        tap(a, 0);
        click(preview(a).getView(), R.id.back_press);
        assertNull(preview(a));
        tap(a, 0);
        click(a.getWindow().getDecorView(), R.id.creations_back);
        assertNull(preview(a));
        // Closing a preview never finishes the screen; only a back press with no preview open
        // does.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
