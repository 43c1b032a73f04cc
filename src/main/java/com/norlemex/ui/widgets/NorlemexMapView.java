/*
 * MapView that notifies an optional listener each time a touch event passes through
 * onInterceptTouchEvent, before its children see it, and then intercepts exactly as MapView would.
 */
package com.norlemex.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

public class NorlemexMapView extends MapView {
    private NorlemexMapViewTouchEventListener norlemexMapViewTouchEventListener;

    public NorlemexMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Fires for every event of a gesture, such as down, each move and up, not once per touch;
        // the listener cannot change dispatch.
        if (norlemexMapViewTouchEventListener != null) {
            norlemexMapViewTouchEventListener.onTouch();
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setNorlemexMapViewTouchEventListener(NorlemexMapViewTouchEventListener norlemexMapViewTouchEventListener) {
        this.norlemexMapViewTouchEventListener = norlemexMapViewTouchEventListener;
    }

    public static abstract class NorlemexMapViewTouchEventListener {
        public abstract void onTouch();
    }
}
