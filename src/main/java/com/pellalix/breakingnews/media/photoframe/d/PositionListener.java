/*
 * Declares a one-method callback that reports a row position.
 */
package com.pellalix.breakingnews.media.photoframe.d;

/**
 * Receives the position of a tapped row.
 */
public interface PositionListener {
    void onPositionSelected(int position);
}
