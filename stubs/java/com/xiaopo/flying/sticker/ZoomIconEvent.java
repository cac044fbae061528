// Stand-in for the sticker library's ZoomIconEvent (written for this app).
package com.xiaopo.flying.sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Scales and rotates the current sticker about its centre while the icon is dragged: the scale is
 * the finger's distance from the centre now divided by the distance at the down, and the rotation
 * is the change in the finger's angle around the centre.
 */
public class ZoomIconEvent implements StickerIconEvent {

    private final Matrix startMatrix = new Matrix();
    private float centerX;
    private float centerY;
    private float startDistance;
    private float startAngle;

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) {
            return;
        }
        startMatrix.set(sticker.getMatrix());
        float[] center = sticker.getMappedCenter();
        centerX = center[0];
        centerY = center[1];
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        startDistance = (float) Math.hypot(dx, dy);
        startAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker == null || startDistance == 0f) {
            return;
        }
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        float scale = (float) Math.hypot(dx, dy) / startDistance;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - startAngle;
        Matrix matrix = sticker.getMatrix();
        matrix.set(startMatrix);
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(angle, centerX, centerY);
        stickerView.invalidate();
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null) {
            stickerView.notifyZoomFinished(sticker);
        }
    }
}
