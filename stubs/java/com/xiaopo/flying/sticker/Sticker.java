// Stand-in for the sticker library's Sticker (written for this app).
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something drawn on a StickerView. Its content lives in its own box (0, 0, width, height), which
 * the matrix places, scales and rotates in the view.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    /** The live matrix from the sticker's box to view coordinates. */
    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    abstract int getWidth();

    abstract int getHeight();

    /** Draws the content in the sticker's own box; the canvas is already transformed. */
    abstract void drawContent(Canvas canvas);

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** Whether the view point (x, y) falls inside the sticker's box. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /** The box corners in view coordinates, as x, y pairs: left-top, right-top, left-bottom, right-bottom. */
    float[] getMappedCorners() {
        float width = getWidth();
        float height = getHeight();
        float[] corners = {0, 0, width, 0, 0, height, width, height};
        matrix.mapPoints(corners);
        return corners;
    }

    float[] getMappedCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /** Mirrors the content left to right about the box centre, which stays where it is. */
    void flipHorizontally() {
        matrix.preScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        flippedHorizontally = !flippedHorizontally;
    }
}
