/*
 * Robolectric tests for the photo editor. Each test puts a 40 by 30 red bitmap into
 * AppHelper.bitmap and opens MediaEditorActivity. It then drives the frame and sticker strips, the
 * text panel, the colour picker, saving, the gallery and crop round trip, and touch gestures.
 * Results are checked by decoding drawn or saved pixels and comparing them with resource images
 * within a tolerance. Helpers map sticker points through the sticker's matrix, so assertions
 * follow the sticker wherever it has been moved or scaled.
 */
package com.pellalix.breakingnews.media.photoframe;

import static android.view.MotionEvent.*;
import static android.view.View.*;
import static com.pellalix.breakingnews.media.photoframe.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.pellalix.breakingnews.media.photoframe.MediaTabs.MediaEditorActivity;
import com.pellalix.breakingnews.media.photoframe.c.*;
import com.pellalix.breakingnews.media.photoframe.ui.ColorPickerDialog;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.xiaopo.flying.sticker.*;
import java.io.*;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorTest.RealMedia.class)
public class EditorTest {
    /** Lets MediaStore.Images.Media.getBitmap run for real (Robolectric's own returns a blank). */
    @Implements(android.provider.MediaStore.Images.Media.class) public static class RealMedia {}

    /**
     * The editor under test, rebuilt before every test.
     */
    MediaEditorActivity a;
    /**
     * The photo handed to the editor; tests compare it by identity.
     */
    Bitmap photo = pic(40, 30, Color.RED);

    @Before public void open() {
        // Must be set before building, because the editor takes the photo from AppHelper.bitmap
        // during setup.
        AppHelper.bitmap = photo;
        a = Robolectric.buildActivity(MediaEditorActivity.class).setup().get();
        idle();
    }

    static Bitmap pic(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }
    void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    <T extends View> T v(int id) { return a.findViewById(id); }
    void click(int id) { v(id).performClick(); idle(); }
    /**
     * Asserts that view on is visible and view off is gone, used for the two strips and the text
     * panel versus the font list.
     */
    void shown(int on, int off) { assertEquals(VISIBLE, v(on).getVisibility()); assertEquals(GONE, v(off).getVisibility()); }
    Bitmap bmp(int id) { return ((BitmapDrawable) ((ImageView) v(id)).getDrawable()).getBitmap(); }
    /**
     * Decodes frame n from FrameIds so it can be compared with what the editor shows.
     */
    Bitmap frame(int n) { return res(FrameIds.frameIds[n]); }
    Bitmap res(int id) { return BitmapFactory.decodeResource(a.getResources(), id); }
    void grant() { shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE); }
    String toast() { return ShadowToast.getTextOfLatestToast(); }
    StickerView sv() { return v(sticker_view); }
    /**
     * Sends each action in turn at the same point, with down and event times of 0.
     */
    static void touch(View v, float x, float y, int... actions) {
        // The final 0 is the meta state.
        for (int act : actions) v.dispatchTouchEvent(obtain(0, 0, act, x, y, 0));
    }
    /** Touches the centre of the sticker strip's row pos (80 px rows, not scrolled). */
    void tapSticker(int pos) { touch(v(recycler_view_smilies), pos * 80 + 40, 40, ACTION_DOWN, ACTION_UP); }
    /**
     * Maps the point (32, 32) through the first sticker's matrix. That is the centre of a 64-pixel
     * sticker, so the result is its centre on screen after any move, flip or scale.
     */
    float[] centre() {
        float[] c = {32, 32};
        sv().getStickers().get(0).getMatrix().mapPoints(c);
        return c;
    }
    /** pic has, at c, the centre pixel of sticker 3. */
    void hasSticker3(Bitmap pic, float[] c) { near(res(a.stickerIds[3]).getPixel(32, 32), pic.getPixel((int) c[0], (int) c[1])); }
    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16) within 24 each and ignores
     * alpha. Wanting 0xFFFF0000 accepts 0xFFF00808, since 255 against 240 differs by 15 and 0
     * against 8 by 8.
     */
    static void near(int want, int got) {
        for (int s = 0; s < 24; s += 8) assertEquals(want >> s & 255, got >> s & 255, 24);
    }

    @Test public void showsPhotoWithFirstFrameOrToastsWithoutPhoto() {
        // The very same bitmap object is shown, not a copy.
        assertSame(photo, bmp(media_frame_fit_iv));
        assertTrue(frame(0).sameAs(bmp(media_frame_iv)));
        // The editor clears the hand-off after taking the photo.
        assertNull(AppHelper.bitmap);
        // A second editor opens with the hand-off now null, so it shows the not-loaded toast.
        Robolectric.buildActivity(MediaEditorActivity.class).setup();
        assertEquals("Image Not Loaded Please try again", toast());
    }

    @Test public void frameTapShowsFrameAndHidesStrip() {
        // Opening the stickers first shows that choosing frames swaps which strip is visible.
        click(media_adstickers_btn);
        click(media_frames_list_btn);
        shown(recycler_view_media_frames, recycler_view_smilies);
        ((ViewGroup) v(recycler_view_media_frames)).getChildAt(2).performClick();
        // The child at index 2 is frame 2 because the strip follows FrameIds order and is not
        // scrolled.
        assertTrue(frame(2).sameAs(bmp(media_frame_iv)));
        assertEquals(GONE, v(recycler_view_media_frames).getVisibility());
    }

    @Test public void stickerTapsAddThoseStickers() {
        click(media_adstickers_btn);
        shown(recycler_view_smilies, recycler_view_media_frames);
        // Position 3 is touched at x 280, y 40, the centre of the fourth 80-pixel row.
        tapSticker(3);
        // Draws the sticker view into a transparent bitmap of its own size, so pixels can be read
        // at screen coordinates.
        Bitmap shot = pic(sv().getWidth(), sv().getHeight(), 0);
        sv().draw(new Canvas(shot));
        hasSticker3(shot, centre());
        // The strip hides after a pick, so it must be opened again before the next tap.
        assertEquals(GONE, v(recycler_view_smilies).getVisibility());
        click(media_adstickers_btn);
        tapSticker(1);
        assertEquals(2, sv().getStickers().size());
    }

    @Test public void textPanelAddsStyledTextOrNothing() {
        click(media_frames_adtext_btn);
        TextView preview = v(media_addtxt_outertv);
        ((EditText) v(media_addtxt_ed)).setText("Hi");
        assertEquals("Hi", preview.getText().toString());
        click(media_addtxt_color);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = (GridView) shadowOf(d).getView();
        // Picks colour 3 from the dialog's grid, which must close the dialog and colour the
        // preview.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        int color = (Integer) grid.getItemAtPosition(3);
        assertEquals(color, preview.getCurrentTextColor());
        assertFalse(d.isShowing());
        click(media_add_font);
        // The font list replaces the text panel while it is open.
        shown(list, media_parent_layout);
        ListView fonts = v(list);
        fonts.performItemClick(fonts.getChildAt(2), 2, 2);
        // The test expects the very same Typeface object the editor set for item 2.
        Typeface font = Typeface.createFromAsset(a.getAssets(), "media_fonts/duckbrothers.ttf");
        assertSame(font, preview.getTypeface());
        shown(media_parent_layout, list);
        click(media_addtxt_ok);
        TextSticker t = (TextSticker) sv().getStickers().get(0);
        assertEquals("Hi", t.getText());
        assertEquals(color, t.getTextColor());
        assertSame(font, t.getTypeface());
        // Confirming removes the text panel, so its field is no longer found.
        assertNull(v(media_addtxt_ed));
        click(media_frames_adtext_btn);
        ((EditText) v(media_addtxt_ed)).setText("No");
        click(media_addtxt_cancel);
        assertNull(v(media_addtxt_ed));
        // Cancelling also removes the panel but adds no sticker, so only the first text sticker
        // remains.
        assertEquals(1, sv().getStickers().size());
    }

    /** The editor's icons: flip at the top right, zoom at the bottom right, delete at the top left. */
    @Test public void stickerIconsFlipZoomAndDelete() {
        click(media_adstickers_btn);
        tapSticker(3);
        Sticker s = sv().getStickers().get(0);
        // c holds the sticker's top-left, top-right and bottom-right corners on screen; m is its
        // centre.
        float[] c = {0, 0, 64, 0, 64, 64}, m = centre();
        s.getMatrix().mapPoints(c);
        // A tap on the top-right corner hits the flip icon.
        touch(sv(), c[2], c[3], ACTION_DOWN, ACTION_UP);
        assertTrue(s.isFlippedHorizontally());
        touch(sv(), c[4], c[5], ACTION_DOWN);
        // Drags the bottom-right icon to 2c minus m, the point twice as far from the centre. A
        // zoom about the centre therefore doubles the scale.
        touch(sv(), 2 * c[4] - m[0], 2 * c[5] - m[1], ACTION_MOVE, ACTION_UP);
        float[] d = {0, 0, 64, 0};
        s.getMatrix().mapPoints(d);
        // The 64-pixel top edge, remapped, should now measure 128 within 2 pixels.
        assertEquals(128, Math.hypot(d[2] - d[0], d[3] - d[1]), 2);
        // After doubling about the centre, the old top-left corner c0 has moved to m plus 2(c0
        // minus m), that is 2c0 minus m, where the delete icon now sits.
        touch(sv(), 2 * c[0] - m[0], 2 * c[1] - m[1], ACTION_DOWN, ACTION_UP);
        assertTrue(sv().getStickers().isEmpty());
    }

    /** Also: saving locks the sticker view only for a moment, so the sticker can be dragged after. */
    @Test public void saveWritesFramedPhotoWithStickersAsNewJpegs() throws IOException {
        grant();
        click(media_adstickers_btn);
        tapSticker(3);
        // The first save has the sticker at its initial place.
        click(media_save_btn);
        assertEquals("Image Saved in " + AppHelper.folderName + " folder", toast());
        // Lets the short lock after saving lapse before dragging.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        float[] c = centre();
        touch(sv(), c[0], c[1], ACTION_DOWN);
        // Drags the sticker 40 pixels to the right, which must move it.
        touch(sv(), c[0] + 40, c[1], ACTION_MOVE, ACTION_UP);
        click(media_save_btn);
        File[] files = new File(Environment.getExternalStorageDirectory(), AppHelper.folderName).listFiles();
        // Sorted by name, files[0] is expected to be the first save.
        Arrays.sort(files);
        assertEquals(2, files.length);
        Bitmap first = BitmapFactory.decodeStream(new FileInputStream(files[0]));
        // The photo's red shows inside the frame.
        near(Color.RED, first.getPixel(first.getWidth() / 2, first.getHeight() / 2 + 50));
        // A corner pixel matches the first frame's own top-left pixel, so the frame is drawn over
        // the photo.
        near(frame(0).getPixel(0, 0), first.getPixel(2, 2));
        // The first file holds the sticker at its place before the drag.
        hasSticker3(first, c);
        // Its centre moved by the 40-pixel drag.
        assertEquals(c[0] + 40, centre()[0], 1);
    }

    @Test public void saveWithFolderUnavailableSaysSoAndScansNothing() throws IOException {
        grant();
        // A plain file with the folder's name stands where the folder should be, so the save
        // cannot create it.
        new File(Environment.getExternalStorageDirectory(), AppHelper.folderName).createNewFile();
        click(media_save_btn);
        assertEquals("Failed to save image please try again", toast());
        // A failed save must not hand any path to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    /** A press on the ring previews its color; a press and release in the centre confirms it. */
    @Test public void colorPickerConfirmsCentreColorAndCloses() {
        int[] got = {0};
        // The empty braces make an anonymous subclass; the lambda records the confirmed colour.
        Dialog d = new ColorPickerDialog(a, c -> got[0] = c, Color.BLUE) {};
        d.show();
        // The wheel is the dialog content's first child, and the touches assume its centre is at
        // (500, 500).
        View wheel = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        // A point 410 pixels right of the centre is on the ring. It only previews the colour, so
        // the dialog stays open and nothing is reported.
        touch(wheel, 500 + 410, 500, ACTION_DOWN, ACTION_UP);
        assertTrue(d.isShowing());
        touch(wheel, 500, 500, ACTION_DOWN, ACTION_UP);
        assertEquals(Color.RED, got[0]);
        assertFalse(d.isShowing());
    }

    /**
     * Runs the gallery flow from the editor: the pick, the crop screen and the result. It also
     * checks that a crop result without an image only toasts.
     */
    @Test public void galleryPickGoesThroughCropAndReplacesPhoto() throws IOException {
        grant();
        ShadowActivity sa = shadowOf(a);
        v(media_gall_btn).performClick();
        // Nothing is started on the click itself; the pick starts only once the main looper runs.
        assertNull(sa.getNextStartedActivityForResult());
        idle();
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File f = new File(a.getCacheDir(), "pick.png");
        // A 20 by 10 blue PNG stands in for the picked image.
        try (OutputStream out = new FileOutputStream(f)) { pic(20, 10, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out); }
        // -1 is RESULT_OK.
        sa.receiveResult(pick, -1, new Intent().setData(Uri.fromFile(f)));
        Intent crop = sa.getNextStartedActivityForResult().intent;
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ArrayList<View> b = new ArrayList<>();
        c.getWindow().getDecorView().findViewsWithText(b, "Crop", FIND_VIEWS_WITH_TEXT);
        b.get(0).performClick();
        // Hands the crop screen's own result code and intent back to the editor.
        sa.receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // Pixel (10, 5) is the centre of the 20 by 10 crop, now the shown photo.
        near(Color.BLUE, bmp(media_frame_fit_iv).getPixel(10, 5));
        // RESULT_OK with an empty intent carries no cropped image, so the editor toasts instead.
        sa.receiveResult(crop, -1, new Intent());
        assertEquals(a.getString(R.string.toast_cannot_retrieve_cropped_image), toast());
    }

    @Test public void dragMovesAndPinchScalesPhoto() {
        ImageView p = v(media_frame_fit_iv);
        touch(p, 10, 10, ACTION_DOWN);
        touch(p, 40, 50, ACTION_MOVE);
        // From (10, 10) to (40, 50) is a move of 30 and 40, applied as translation.
        assertEquals(30, p.getTranslationX(), 0.5f);
        assertEquals(40, p.getTranslationY(), 0.5f);
        // The second pointer (index 1) goes down 50 pixels from the first.
        p.dispatchTouchEvent(two(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 50));
        // Spreading the pointers from 50 to 100 apart doubles their distance, so the scale becomes
        // 2.
        p.dispatchTouchEvent(two(ACTION_MOVE, 100));
        assertEquals(2, p.getScaleX(), 0.01f);
    }

    /**
     * Builds a two-pointer event with pointer 0 at (0, 0) and pointer 1 at (spread, 0).
     */
    static MotionEvent two(int action, float spread) {
        PointerCoords[] pc = {new PointerCoords(), new PointerCoords()};
        pc[1].x = spread;
        // After the coordinates come meta state 0, x and y precision 1, then device, edge flags,
        // source and flags all 0.
        return obtain(0, 0, action, 2, new int[] {0, 1}, pc, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test public void backShowsInterstitialAndLeaves() {
        // The interstitial is loaded by the time the editor is open.
        assertTrue(a.facebookAd.isAdLoaded());
        a.onBackPressed();
        // The back press shows the interstitial, which then no longer counts as loaded.
        assertFalse(a.facebookAd.isAdLoaded());
        assertTrue(a.isFinishing());
    }
}
