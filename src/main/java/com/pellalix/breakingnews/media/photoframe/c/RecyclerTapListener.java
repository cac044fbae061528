/*
 * Adapts a RecyclerView touch stream into per-row clicks. Every intercepted event that lands on a
 * row goes to a GestureDetector. When the detector reports a completed single tap, the listener
 * gets that row and its adapter position. Events are only observed, never consumed, so scrolling
 * and the rows' own handlers keep working.
 */
package com.pellalix.breakingnews.media.photoframe.c;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a single tap on a row into onItemClick with the row and its adapter position.
 */
public class RecyclerTapListener implements RecyclerView.OnItemTouchListener {

    /**
     * Callback for a completed single tap on a row.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private ItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerTapListener(Context context, ItemClickListener listener) {
        this.listener = listener;
        // Only onSingleTapUp returns true, so the detector reports true just for the UP that
        // finishes a tap, not for the DOWN or for flings and long presses.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Taps over empty space find no child; their events are not passed to the detector and no
        // click fires.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector must see the DOWN as well as the UP to recognise a tap, which is why every
        // event over a row is fed to it here.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false leaves the gesture with the RecyclerView, so scrolling and child touches
        // are unaffected by this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
