/*
 * Shows one map marker at a fixed latitude and longitude and reports taps on it to a listener. The
 * constructor builds the single OverlayItem and then calls populate(), after which the base
 * ItemizedOverlay reads the item back through size() and createItem(). onTap(GeoPoint, MapView)
 * asks the base class whether the tap hit the item, which ends in onTap(int). It then calls the
 * listener's onTap with the stored point, or onTapOut on a miss. Taps are consumed only when a
 * listener is set and the item was hit.
 */
package com.norlemex.ui.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class NorlemexItemizedOverlay extends ItemizedOverlay<OverlayItem> {
    private List<OverlayItem> items = new ArrayList<OverlayItem>();
    private Drawable marker;
    private final GeoPoint geoPoint;
    private final int width;
    private final int height;

    private NorlemexItemizedOverlayTapEventListener norlemexItemizedOverlayTapEventListener;

    public NorlemexItemizedOverlay(Drawable marker,
                                 double latitud,
                                 double longitud,
                                 NorlemexItemizedOverlayTapEventListener norlemexItemizedOverlayTapEventListener) {
        // boundCenterBottom sets the marker's bounds so that its bottom centre sits on the item's
        // point.
        super(boundCenterBottom(marker));

        this.marker = marker;
        this.width = marker.getIntrinsicWidth();
        this.height = marker.getIntrinsicHeight();

        // GeoPoint takes integer microdegrees, so 52.375 becomes 52375000; the cast truncates any
        // further digits toward zero.
        this.geoPoint = new GeoPoint((int) (latitud * 1E6), (int) (longitud * 1E6));
        items.add(new OverlayItem(geoPoint, "Anne Frank - Title", "Description"));

        this.norlemexItemizedOverlayTapEventListener = norlemexItemizedOverlayTapEventListener;

        // Must follow the add above, since populate() is what makes the base class read size() and
        // createItem().
        populate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);

        // Sets the same bottom-centred box after drawing, so it applies from the next draw on; a
        // 40x60 marker gets bounds (-20, -60, 20, 0).
        marker.setBounds(-this.width / 2, -this.height, this.width / 2, 0);
    }

    @Override
    protected OverlayItem createItem(int i) {
        return items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean onTap(GeoPoint geoPoint, MapView mapView) {
        if (norlemexItemizedOverlayTapEventListener != null) {
            boolean tapOnItem = super.onTap(geoPoint, mapView);

            if (tapOnItem) {
                // Passes the overlay's own stored point, not the tapped point received as the
                // parameter of the same name.
                norlemexItemizedOverlayTapEventListener.onTap(this.geoPoint, mapView);
                return true;
            } else {
                norlemexItemizedOverlayTapEventListener.onTapOut();
            }
        }

        return false;
    }

    @Override
    protected boolean onTap(int i) {
        // Any hit on the item counts as handled, which is what makes super.onTap above return
        // true.
        return true;
    }

    public void setNorlemexItemizedOverlayTapEventListener(NorlemexItemizedOverlayTapEventListener norlemexItemizedOverlayTapEventListener) {
        this.norlemexItemizedOverlayTapEventListener = norlemexItemizedOverlayTapEventListener;
    }

    public static abstract class NorlemexItemizedOverlayTapEventListener {
        public abstract void onTap(GeoPoint geoPoint, MapView mapView);

        public abstract void onTapOut();
    }
}
