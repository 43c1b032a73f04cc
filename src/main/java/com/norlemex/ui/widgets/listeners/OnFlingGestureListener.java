/*
 * Turns GestureDetector fling callbacks into left or right calls for swipes that are mostly
 * horizontal, long enough and fast enough. Subclasses implement the two abstract methods.
 */
package com.norlemex.ui.widgets.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class OnFlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Minimum horizontal travel, in pixels, between the down and up events.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Largest vertical drift, in pixels, still treated as horizontal.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;
    /**
     * Minimum horizontal speed, in pixels per second.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            if (e1 == null || e2 == null)
                // Not a proper event
                return false;

            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                // Too far off the horizontal path
                return false;

            // Down at x=400 and up at x=250 is 150 px of travel, more than 120; with velocityX
            // -800 this reports a left fling. A y drift of 300 would already have been rejected
            // above.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                onFlingLeft();
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                onFlingRight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is always false, so the detector's return says nothing; the callers read
        // their own flinged flag instead.
        return false;
    }

    public abstract void onFlingLeft();

    public abstract void onFlingRight();
}
