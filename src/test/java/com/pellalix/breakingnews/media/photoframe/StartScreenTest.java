/*
 * Robolectric tests for the start screen. Each test clears the photo hand-off, grants the chosen
 * permissions and opens MediaFramesStartActivity. It then follows the screen's outgoing intents:
 * the camera or gallery pick, the crop screen, and the editor that receives the cropped bitmap
 * through AppHelper.bitmap. Other tests cover permission refusal, the share, rate and policy
 * links, the exit dialog and the delayed native ad. Helpers pull started intents off the shadow
 * activity and feed results back in.
 */
package com.pellalix.breakingnews.media.photoframe;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.provider.*;
import android.view.*;
import com.pellalix.breakingnews.media.photoframe.MediaFramesActivities.*;
import com.pellalix.breakingnews.media.photoframe.MediaTabs.MediaEditorActivity;
import com.pellalix.breakingnews.media.photoframe.c.AppHelper;
import com.theartofdev.edmodo.cropper.*;
import de.mrapp.android.dialog.MaterialDialog;
import java.io.*;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * The two permissions the camera flow asks for.
     */
    static final String CAM = "android.permission.CAMERA", DISK = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Kept so a test can recreate the same screen.
     */
    static ActivityController<MediaFramesStartActivity> screen;

    static Activity start(String... granted) {
        // Clears any bitmap an earlier test left, so assertEditorGot sees only this test's result.
        AppHelper.bitmap = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return (screen = Robolectric.buildActivity(MediaFramesStartActivity.class).setup()).get();
    }

    /** FileProvider caches its roots statically, but each test has its own external storage. */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Reads the private static sCache of FileProvider by reflection.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    static Intent click(Activity a, int id) { return click(a.findViewById(id), a); }
    /**
     * Clicks, runs the main looper, then returns the next activity started, or null if none.
     */
    static Intent click(View v, Activity a) { v.performClick(); idle(); return shadowOf(a).getNextStartedActivity(); }

    /** The latest screen started for a result; forgets the others. */
    static Intent next(Activity a) {
        // Forgets the rest so a later call sees only newer starts.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).clearNextStartedActivities();
        return i;
    }

    /**
     * Writes a blank PNG of w by h to the URI through the content resolver, so the app can read it
     * the same way.
     */
    static Uri image(Uri u, int w, int h) throws IOException {
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(u)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return u;
    }

    /** Runs the crop screen the app started, clicks Crop, hands its result back; returns its code. */
    static int crop(Activity a) {
        Intent in = next(a);
        assertEquals(CropImageActivity.class.getName(), in.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(CropImageActivity.class, in).setup().get();
        ArrayList<View> crop = new ArrayList<>();
        c.getWindow().getDecorView().findViewsWithText(crop, "Crop", View.FIND_VIEWS_WITH_TEXT);
        // Clicks every view whose text contains Crop, so the crop button is hit wherever it sits.
        for (View b : crop) b.performClick();
        shadowOf(a).receiveResult(in, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        idle();
        // The result code lets a test check for the crop error.
        return shadowOf(c).getResultCode();
    }

    static void assertEditorGot(Activity a, int w, int h) {
        assertEquals(MediaEditorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The size proves the editor got this crop, since the whole image is cropped and keeps its
        // size.
        assertEquals(w + "x" + h, AppHelper.bitmap.getWidth() + "x" + AppHelper.bitmap.getHeight());
    }

    /** Also when the screen is recreated while the camera is open. */
    @Test
    public void cameraPhotoIsCroppedIntoEditor() throws Exception {
        // Clears roots cached by earlier tests, whose external storage differs from this one.
        forgetFileProviderRoots();
        for (boolean recreate : new boolean[]{false, true}) {
            Activity a = start(CAM, DISK);
            click(a, R.id.media_camera_btn);
            Intent cam = next(a);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
            // On the second pass the screen is rebuilt while the camera is out, so it must still
            // have the output URI when the result arrives.
            if (recreate) a = screen.recreate().get();
            // Writes the photo where the camera intent asked, as a camera app would.
            image(cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 31, 17);
            shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
            crop(a);
            assertEditorGot(a, 31, 17);
        }
    }

    @Test
    public void galleryOpensAfterInterstitialAndPickIsCroppedIntoEditor() throws Exception {
        Activity a = start(DISK);
        a.findViewById(R.id.media_gallery_btn).performClick();
        // The pick starts only after the main looper runs.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        idle();
        Intent pick = next(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image is a 23 by 41 PNG in the cache folder.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image(Uri.fromFile(new File(a.getCacheDir(), "p.png")), 23, 41)));
        crop(a);
        assertEditorGot(a, 23, 41);
    }

    /**
     * Opens the screen with nothing granted, sets whether both permissions may show a rationale,
     * presses the camera button and denies both requests.
     */
    static Activity refuse(boolean rationale) {
        Activity a = start();
        for (String p : new String[]{CAM, DISK}) shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p, rationale);
        click(a, R.id.media_camera_btn);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1, -1});
        idle();
        return a;
    }

    @Test
    public void refusalToastsAndRefusalForGoodOffersSettings() {
        refuse(true);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("By denying any permission"));
        // With a rationale only a toast appears, and no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        Activity a = refuse(false);
        // The count stays at 1 from the first refusal, so refusing for good shows no toast, only
        // the settings dialog.
        assertEquals(1, ShadowToast.shownToastCount());
        Intent settings = click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE), a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's details page.
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
    }

    @Test
    public void creationsRateMoreAppsAndShareOpenTheirScreens() {
        Activity a = start();
        String id = "details?id=" + a.getPackageName();
        assertEquals(MediaFramesCreations.class.getName(), click(a, R.id.media_btn_creation).getComponent().getClassName());
        assertEquals("market://" + id, click(a, R.id.media_rate_btn).getDataString());
        assertTrue(click(a, R.id.media_moreapps_btn).getDataString().contains("play.google.com/store/apps/developer"));
        Intent chooser = click(a, R.id.media_share_btn), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Comparing the joined actions checks the chooser and the send it wraps in one assertion.
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND, chooser.getAction() + send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(id));
    }

    @Test
    public void privacyYesClosesNoFinishesDetailOpensPolicy() {
        Activity a = start();
        click(a, R.id.media_privacy_btn);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The detail link opens the policy page in a browser.
        assertEquals("https://policy.example/privacy/", click(d.findViewById(R.id.detail_click), a).getDataString());
        click(d.getButton(BUTTON_POSITIVE), a);
        // The positive button only closes the dialog.
        assertFalse(d.isShowing() || a.isFinishing());
        click(a, R.id.media_privacy_btn);
        // The negative button finishes the screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_NEGATIVE), a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAsksNoStaysYesExits() {
        Activity a = start();
        // The negative answer is tried first and must leave the screen open; the positive answer
        // then finishes it.
        for (int button : new int[]{BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            assertFalse(a.isFinishing());
            a.onBackPressed();
            MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
            click(d.getButton(button), a);
            assertFalse(d.isShowing());
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void nativeAdShowsSixSecondsAfterLoad() {
        // Read before start, since the ad begins loading during setup and setup advances the
        // clock.
        long loaded = SystemClock.uptimeMillis(); // it loads in onCreate, before setup moves the clock
        ViewGroup box = start().findViewById(R.id.native_ad_container);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs the clock to 5999 ms after the load: loaded at 100 and now 300 gives a wait of
        // 5799, ending at 6099.
        looper.idleFor(Duration.ofMillis(loaded + 5999 - SystemClock.uptimeMillis()));
        assertEquals(0, box.getChildCount());
        // One more millisecond reaches 6000 ms, and the ad view is added.
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(1, box.getChildCount());
    }

    /** A cancelled pick changes nothing; the crop error (204) only toasts. */
    @Test
    public void cancelChangesNothingCropErrorToasts() {
        Activity a = start(DISK);
        click(a, R.id.media_gallery_btn);
        Intent pick = next(a);
        // A cancelled pick starts nothing.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        // A file URI that does not exist makes the crop screen fail.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("none.png"))));
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, crop(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Error in loading image please try again!", ShadowToast.getTextOfLatestToast());
        // A failed crop leaves the hand-off unset.
        assertNull(AppHelper.bitmap);
    }
}
