// Stand-in for the touch-gesture library's ViewTouchListener (written for this app).
package com.touch.gesture.handler;

import android.view.MotionEvent;
import android.view.View;

public class ViewTouchListener implements View.OnTouchListener {
    private float lastRawX;
    private float lastRawY;
    private float lastSpacing;
    private boolean resetDrag;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetDrag = false;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(view, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float current = spacing(view, event);
                    if (lastSpacing > 0f && current > 0f) {
                        float ratio = current / lastSpacing;
                        view.setScaleX(view.getScaleX() * ratio);
                        view.setScaleY(view.getScaleY() * ratio);
                    }
                    lastSpacing = current;
                } else {
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    if (resetDrag) {
                        resetDrag = false;
                        lastRawX = rawX;
                        lastRawY = rawY;
                        break;
                    }
                    view.setTranslationX(view.getTranslationX() + rawX - lastRawX);
                    view.setTranslationY(view.getTranslationY() + rawY - lastRawY);
                    lastRawX = rawX;
                    lastRawY = rawY;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen becomes the drag finger; take its position afresh.
                lastSpacing = 0f;
                resetDrag = true;
                break;
            default:
                break;
        }
        return true;
    }

    // Finger spacing in screen pixels: event coordinates are local to the view, so its scale is
    // applied to keep the ratio independent of the scaling done so far.
    private static float spacing(View view, MotionEvent event) {
        float dx = (event.getX(0) - event.getX(1)) * view.getScaleX();
        float dy = (event.getY(0) - event.getY(1)) * view.getScaleY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
