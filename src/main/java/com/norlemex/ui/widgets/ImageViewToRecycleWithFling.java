/*
 * ImageView that detects horizontal flings, reports them to an optional OnFlingListener, and
 * swallows the touch event that completed each fling. It also skips drawing while its bitmap is
 * recycled. The detector callbacks set flinged, and onTouchEvent reads it straight after feeding
 * the event to the detector.
 */
package com.norlemex.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.norlemex.ui.widgets.listeners.OnFlingGestureListener;
import com.norlemex.ui.widgets.listeners.OnFlingListener;

public class ImageViewToRecycleWithFling extends ImageView {

    /**
     * Set inside gestureDetector.onTouchEvent by the callbacks below and cleared by the same
     * onTouchEvent call that reads it, so it lasts one event.
     */
    private boolean flinged;
    private OnFlingListener onFlingListener;
    private GestureDetector gestureDetector;

    public ImageViewToRecycleWithFling(Context context, AttributeSet att) {
        super(context, att);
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
        // Must run before the flinged check, because this call is what sets it.
        gestureDetector.onTouchEvent(event);

        boolean result = false;

        // The event that ends a fling returns true without reaching ImageView's own handling.
        if (flinged) {
            flinged = false;
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cast assumes a BitmapDrawable; drawing is skipped only when the bitmap is already
        // recycled.
        BitmapDrawable dw = (BitmapDrawable) getDrawable();
        if (dw == null || !dw.getBitmap().isRecycled()) {
            super.onDraw(canvas);
        }
    }
}
