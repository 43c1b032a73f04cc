/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which the device provided and
 * no registry serves in a form that runs: only the members this app calls, no map tiles.
 */
package com.google.android.maps;

/** Moves and zooms its map view; may be called from any thread. */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        return mapView.setZoom(zoomLevel);
    }

    public void animateTo(GeoPoint point) {
        mapView.setCenter(point);
    }
}
