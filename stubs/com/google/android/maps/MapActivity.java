/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which the device provided and
 * no registry serves in a form that runs: only the members this app calls, no map tiles.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
