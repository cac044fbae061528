/*
 * Runs the start screen under Robolectric from a main method and saves a rendering of it. main
 * runs this class's single test through JUnitCore, prints the trace of any failure and exits with
 * 0 or 1. The test builds the start activity, draws its whole window into a bitmap and writes it
 * as a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.pellalix.breakingnews.media.photoframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pellalix.breakingnews.media.photoframe.MediaFramesActivities.MediaFramesStartActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: opens the start screen in Robolectric, the app's host here, and writes a
 * picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Must be set before JUnitCore starts the Robolectric runner, which reads it when it
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code tells a calling script whether the screen opened and the picture was
        // written.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MediaFramesStartActivity.class).setup().get();
        // The decor view covers the whole window, so the picture includes everything the screen
        // laid out.
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and target must already exist because
        // FileOutputStream does not create folders.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
