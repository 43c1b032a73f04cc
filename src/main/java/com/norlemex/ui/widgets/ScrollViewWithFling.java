/*
 * ScrollView that detects horizontal flings, reports them to an optional OnFlingListener, and
 * swallows the event that completed each fling so the ScrollView does not also act on it. The
 * detector callbacks set flinged, and onTouchEvent reads it straight after feeding the event to
 * the detector.
 */
package com.norlemex.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.norlemex.ui.widgets.listeners.OnFlingGestureListener;
import com.norlemex.ui.widgets.listeners.OnFlingListener;

public class ScrollViewWithFling extends ScrollView {

    /**
     * Set during gestureDetector.onTouchEvent and cleared by the same onTouchEvent call, so it
     * lasts one event.
     */
    private boolean flinged;
    private OnFlingListener onFlingListener;
    private GestureDetector gestureDetector;

    public ScrollViewWithFling(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(context, new OnFlingGestureListener() {
            @Override
            public void onFlingLeft() {
                if (onFlingListener != null)
                    onFlingListener.onFlingLeft();

                flinged = true;
            }

            @Override
            public void onFlingRight() {
                if (onFlingListener != null)
                    onFlingListener.onFlingRight();

                flinged = true;
            }
        });
    }

    public void setOnFlingListener(OnFlingListener onFlingListener) {
        this.onFlingListener = onFlingListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events that reach this method are fed to the detector, so a gesture consumed by a
        // child view is not seen here.
        gestureDetector.onTouchEvent(event);

        boolean result = false;

        // The event ending a fling returns true and skips ScrollView scrolling; every other event
        // is scrolled as usual.
        if (flinged) {
            flinged = false;
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }
}
