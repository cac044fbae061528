// Stand-in for the sticker library's StickerIconEvent (written for this app).
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * What happens when the user touches one of the icons drawn around the current sticker.
 */
public interface StickerIconEvent {

    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    void onActionUp(StickerView stickerView, MotionEvent event);
}
