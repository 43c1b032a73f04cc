/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which the device provided and
 * no registry serves in a form that runs: only the members this app calls, no map tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map that may take taps. */
public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** @return true when the tap was handled here, so overlays below do not get it */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
