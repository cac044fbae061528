/*
 * Lists the frame drawables in the order the editor's strip shows them, so a strip position
 * indexes this array.
 */
package com.pellalix.breakingnews.media.photoframe.c;

import com.pellalix.breakingnews.media.photoframe.R;

/**
 * The frames offered by the editor's frame strip, in display order.
 */
public class FrameIds {

    /**
     * Index 0 is the frame the editor shows first.
     */
    public static int[] frameIds = {R.drawable.media_frame_01, R.drawable.media_frame_02,
            R.drawable.media_frame_03, R.drawable.media_frame_04};
}
