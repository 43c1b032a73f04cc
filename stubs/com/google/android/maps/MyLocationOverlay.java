/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which the device provided and
 * no registry serves in a form that runs: only the members this app calls, no map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** The device's GPS position as a dot on the map. There is no compass here. */
public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager locationManager;
    private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
    private volatile GeoPoint myLocation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyLocationOverlay(Context context, MapView mapView) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        paint.setColor(0xFF2A6FDB);
    }

    public boolean enableMyLocation() {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this, Looper.getMainLooper());
        return true;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    public boolean enableCompass() {
        return false;
    }

    public void disableCompass() {
    }

    /** Runs the runnable on the first fix, or at once when there is one already. */
    public boolean runOnFirstFix(Runnable runnable) {
        if (myLocation != null) {
            runnable.run();
            return true;
        }
        firstFixRunnables.add(runnable);
        return false;
    }

    public GeoPoint getMyLocation() {
        return myLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
        for (Runnable runnable : firstFixRunnables) {
            runnable.run();
        }
        firstFixRunnables.clear();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (!shadow && myLocation != null) {
            Point point = mapView.toPixels(myLocation);
            canvas.drawCircle(point.x, point.y, 8, paint);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
