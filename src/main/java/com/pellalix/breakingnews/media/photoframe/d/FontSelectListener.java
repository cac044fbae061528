/*
 * Declares the callback AddTextFragment uses to return the typed text, its colour and its typeface
 * in one call.
 */
package com.pellalix.breakingnews.media.photoframe.d;

import android.graphics.Typeface;

/**
 * Receives the text, colour and typeface chosen in AddTextFragment.
 */
public interface FontSelectListener {
    void onFontSelected(String message, int color, Typeface textFont);
}
