/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which the device provided and
 * no registry serves in a form that runs: only the members this app calls, no map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain background with the overlays and child views on it. Points are placed by a flat
 * projection around the centre: 256 * 2^zoom pixels for 360 degrees. A tap goes to the overlays,
 * topmost first, until one takes it.
 */
public class MapView extends ViewGroup {
    private static final int MAX_ZOOM = 21;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private volatile GeoPoint center = new GeoPoint(0, 0);
    private volatile int zoom = 1;
    private final int touchSlop;
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEAE6DF);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MapController getController() {
        return controller;
    }

    /**
     * Always 21 in this stub; the real MapView reports the highest zoom available for the map at
     * its centre.
     */
    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    int setZoom(int zoomLevel) {
        zoom = Math.max(1, Math.min(MAX_ZOOM, zoomLevel));
        relayout();
        return zoom;
    }

    void setCenter(GeoPoint point) {
        center = point;
        relayout();
    }

    private void relayout() {
        post(new Runnable() {
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }

    private double pixelsPerMicrodegree() {
        return 256.0 * Math.pow(2, zoom) / 360E6;
    }

    Point toPixels(GeoPoint point) {
        double scale = pixelsPerMicrodegree();
        return new Point((int) Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - center.getLongitudeE6()) * scale),
                (int) Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - center.getLatitudeE6()) * scale));
    }

    GeoPoint fromPixels(float x, float y) {
        double scale = pixelsPerMicrodegree();
        return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) / scale),
                (int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / scale));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = 0;
            int top = 0;
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                Point point = toPixels(params.point);
                left = point.x + params.x - width / 2;
                top = point.y + params.y - height;
            }
            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            if (overlay != null) {
                overlay.draw(canvas, this, false);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In this stub a drag never pans the map: only a press and release within the touch slop
        // counts, as a tap. The real MapView scrolls with the finger.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
            GeoPoint point = fromPixels(event.getX(), event.getY());
            List<Overlay> current = new ArrayList<Overlay>(overlays);
            for (int i = current.size() - 1; i >= 0; i--) {
                if (current.get(i) != null && current.get(i).onTap(point, this)) {
                    break;
                }
            }
        }
        return true;
    }

    /** Places a child view at a point of the map. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** The child's bottom centre stands on the point; the only alignment used here. */
        public static final int BOTTOM_CENTER = 81;

        final GeoPoint point;
        final int x;
        final int y;

        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
            super(width, height);
            this.point = point;
            this.x = x;
            this.y = y;
        }
    }
}
