/*
 * Gives subclasses a map screen that puts Norlemex markers on the map and tracks the device
 * position. createMap must run before onResume, because onResume and onPause use the map, the
 * location manager and the location overlay that createMap sets up. Tapping a marker shows a
 * balloon with its title, and tapping the balloon opens the detail or pickup screen. GPS fixes
 * from onLocationChanged are kept in actualLocation for those screens. The center button starts a
 * thread that re-centers on the device once a second; touching the map, onPause or a second press
 * stops it.
 */
package com.norlemex.tours;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.ctes.ConfigProperties;
import com.norlemex.ui.map.NorlemexItemizedOverlay;
import com.norlemex.ui.widgets.NorlemexMapView;
import com.norlemex.utils.NetworkUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BaseMapActivity extends MapActivity implements LocationListener {

	private static final String TAG = BaseMapActivity.class.getCanonicalName();

	/**
	 * When false, disposeObject returns false without touching any field, so onDestroy would log
	 * zero cleaned objects.
	 */
	private static final boolean DELETE_MAP_OBJECTS = true;

	private MyLocationOverlay myLocationOverlay = null;
	private Location actualLocation;
	private NorlemexMapView map;
	private LocationManager locationManager;
	private Button buttonCenterMap;
	/**
	 * Flipped on each ACTION_DOWN of the center button. A touch on the map forces it back to
	 * false.
	 */
	private boolean isBeingCentered = false;
	private KeepCenteredThread keepCenteredThread;

	private View ballon;
	/**
	 * Static and set by the latest createMap call. Until then it stays 1, so the balloon offset
	 * would use dp values as raw pixels.
	 */
	private static float deviceDensity = 1;

	/**
	 * An alpha animation to show our ballon with the title of a Norlemex
	 */
	private static final int ANIMATION_DURATION = 300;
	/**
	 * Static, so every instance of this activity shares the same fade animations.
	 */
	private static AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
	private static AlphaAnimation fadeOut;
	static {
		fadeIn.setDuration(ANIMATION_DURATION);
		fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(ANIMATION_DURATION);
	}
	
	/**
	 * Needs a content view holding R.id.map and R.id.buttonCenterMap. If the map is missing, only
	 * an error is logged and every field set below stays null. With centerOnFirstFix, the map
	 * recenters once when the first fix arrives.
	 */
	protected void createMap(boolean centerOnFirstFix) {

		map = (NorlemexMapView) findViewById(R.id.map);
		if (map == null) {
			Log.e(TAG, "Map element not found!");
		} else {
			// Enables the built-in zoom controls through reflection
			try {

				// Any exception from either reflective call is swallowed, and the map is set up
				// without those zoom calls.
				Method m = com.google.android.maps.MapView.class.getMethod("setBuiltInZoomControls", boolean.class);
				m.invoke(map, true);

				Method m1 = com.google.android.maps.MapView.class.getMethod("displayZoomControls", boolean.class);
				m1.invoke(map, true);

			} catch (Exception e) {
			}

			// Created here but only added to the overlay list in onResume.
			myLocationOverlay = new MyLocationOverlay(this, map);
			if (centerOnFirstFix) {
				myLocationOverlay.runOnFirstFix(new Runnable() {
					@Override
					public void run() {

						centerOnMyLocation();
					}
				});
			}
			// The zoom is capped by what the map allows: if the map's maximum is 17 and the
			// configured default is higher, 17 is used.
			map.getController().setZoom(Math.min(map.getMaxZoomLevel(), ConfigProperties.MAX_DEFAULT_ZOOM));
			buttonCenterMap = (Button) findViewById(R.id.buttonCenterMap);
			// The state flips on press, and the thread starts or stops on release. Returning false
			// lets the button go on with its own touch handling.
			buttonCenterMap.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!isBeingCentered) {
							isBeingCentered = true;
							v.setBackgroundResource(R.drawable.nearby_button_gps_active);
						} else {
							isBeingCentered = false;
							v.setBackgroundResource(R.drawable.nearby_button_gps);
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (isBeingCentered) {
							keepCenteredThread = new KeepCenteredThread();
							keepCenteredThread.start();
						} else {
							stopCenteringOnMyLocation();
						}

					}
					return false;
				}
			});

			// Any touch on the map turns centering off and restores the inactive button image.
			map.setNorlemexMapViewTouchEventListener(new NorlemexMapView.NorlemexMapViewTouchEventListener() {

				@Override
				public void onTouch() {
					isBeingCentered = false;
					buttonCenterMap.setBackgroundResource(R.drawable.nearby_button_gps);
					stopCenteringOnMyLocation();
				}
			});

			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// We create the view of the Ballon at the beginning
			// getting the device density
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			deviceDensity = metrics.density;
			// The map is passed as parent only for layout parameters. The balloon is then added
			// explicitly and stays hidden until a marker is tapped.
			ballon = getLayoutInflater().inflate(R.layout.map_baloon, map, false);
			ballon.setVisibility(View.GONE);
			map.addView(ballon);

		}
	}

	/**
	 * Without a fix yet, the user only sees a toast and no screen opens. The pickup screen always
	 * gets both coordinates.
	 */
	private void callPickUpActivity(Norlemex norlemex) {

		Location location = actualLocation;
		if (location == null) {
			Toast.makeText(this, getString(R.string.calculating_location), Toast.LENGTH_LONG).show();

		} else {

			Intent intentPickUpNorlemex = new Intent(this, PickupActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("ID", norlemex.getId());
			bundle.putDouble("ACTUAL_LATITUDE", location.getLatitude());
			bundle.putDouble("ACTUAL_LONGITUDE", location.getLongitude());
			intentPickUpNorlemex.putExtras(bundle);
			startActivity(intentPickUpNorlemex);
		}
	}

	/**
	 * Unlike the pickup path, this opens the detail screen even without a fix, just omitting the
	 * coordinate extras.
	 */
	private void callNorlemexDetailActivity(Norlemex norlemex) {

		Location location = getActualLocation();
		Intent intentNorlemexDetail = new Intent(this, DetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("ID", norlemex.getId());
		if (location != null) {

			bundle.putDouble("ACTUAL_LATITUDE", location.getLatitude());
			bundle.putDouble("ACTUAL_LONGITUDE", location.getLongitude());

		}
		intentNorlemexDetail.putExtras(bundle);
		startActivity(intentNorlemexDetail);

	}

	protected Location getActualLocation() {
		return actualLocation;
	}

	protected void setActualLocation(Location actualLocation) {
		this.actualLocation = actualLocation;
	}

	protected void setRepudosOnTheMap(List<Norlemex> repudos) {

		// A null or empty list adds nothing. Each Norlemex gets its own overlay and a listener bound
		// to that Norlemex.
		if (repudos != null && repudos.size() != 0) {

			// Calls map, so this method needs a successful createMap before use.
			Log.d(TAG, "********** There are " + map.getOverlays().size() + " overlays already on the map.");

			for (final Norlemex norlemex : repudos) {

				NorlemexItemizedOverlay.NorlemexItemizedOverlayTapEventListener norlemexItemizedOverlayTapEventListener = new NorlemexItemizedOverlay.NorlemexItemizedOverlayTapEventListener() {

					@Override
					public void onTap(GeoPoint geoPoint, MapView mapView) {
						showBallon(norlemex, geoPoint);
					}

					@Override
					public void onTapOut() {

						hideBallon();
					}
				};

				Drawable marker;
				if (!norlemex.isPickedUp()) {
					marker = getResources().getDrawable(R.drawable.content_item_norlemex);
				} else {
					marker = getResources().getDrawable(R.drawable.content_item_norlemex_pickedup);
				}
				// Appended after any overlays already present, including myLocationOverlay when
				// the activity is resumed.
				map.getOverlays().add(
						new NorlemexItemizedOverlay(marker, norlemex.getLatitude(), norlemex.getLongitude(), norlemexItemizedOverlayTapEventListener));
			}
		}
	}

	protected void setNorlemexAndCenter(final Norlemex norlemex) {

		// Builds the same marker and balloon behavior as setRepudosOnTheMap for a single Norlemex,
		// then animates the map to it. A null argument does nothing.
		if (norlemex != null) {

			NorlemexItemizedOverlay.NorlemexItemizedOverlayTapEventListener norlemexItemizedOverlayTapEventListener = new NorlemexItemizedOverlay.NorlemexItemizedOverlayTapEventListener() {

				@Override
				public void onTap(GeoPoint geoPoint, MapView mapView) {
					showBallon(norlemex, geoPoint);
				}

				@Override
				public void onTapOut() {

					hideBallon();
				}
			};

			Drawable marker;
			if (!norlemex.isPickedUp()) {
				marker = getResources().getDrawable(R.drawable.content_item_norlemex);
			} else {
				marker = getResources().getDrawable(R.drawable.content_item_norlemex_pickedup);
			}
			map.getOverlays().add(
					new NorlemexItemizedOverlay(marker, norlemex.getLatitude(), norlemex.getLongitude(), norlemexItemizedOverlayTapEventListener));

			centerOnNorlemex(norlemex);
		}
	}

	protected boolean isRouteDisplayed() {

		// The map library asks every MapActivity this. Here the answer is always that no route is
		// displayed.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		// Updates arrive at most every 1000 ms and only after 1 m of movement, and each one
		// replaces actualLocation.
		super.onResume();

		/*
		 * This registers a Location Listener (this, so method
		 * onLocationChanged) to keep the actual lat and long updated
		 */
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);

		// We're adding myLocationOverlay, as the last item in the list
		map.getOverlays().add(this.myLocationOverlay);

		// Enabling the overlay is posted to the main looper, so it runs after onResume returns.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (myLocationOverlay != null) {
					myLocationOverlay.enableMyLocation();
					myLocationOverlay.enableCompass();
				}
			}
		});

		// Check if the GPS is enabled. If not displays a dialog asking to the
		// user to enabled it
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// The dialog has only a settings button and appears again on every resume while GPS stays
		// off.
		if (!isGPSEnabled) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.dialog_no_gps)).setPositiveButton(getString(R.string.dialog_settings),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops onLocationChanged, so actualLocation keeps the last fix received before the pause.
		locationManager.removeUpdates(this);
		stopCenteringOnMyLocation();

		// This removes the Norlemex overlays too. onResume re-adds only myLocationOverlay, so
		// markers must be set again after a resume.
		map.getOverlays().clear();

		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
			myLocationOverlay.disableCompass();
		}
	}

	/*
	 * Releases the overlays and, through reflection, the internal references
	 * held by the map classes
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (map != null) {
			// Walking from the end keeps the remaining indices valid while each entry is removed.
			for (int i = map.getOverlays().size() - 1; i >= 0; i--) {

				map.getOverlays().set(i, null);
				map.getOverlays().remove(i);

			}
		}

		int count = 0;

		// The count rises only for fields that held a non-null value and were set to null.
		if (disposeObject(MapActivity.class, "mMap", this))
			count++;

		if (disposeObject(MapView.class, "mMap", map))
			count++;

		if (disposeObject(MapView.class, "mConverter", map))
			count++;

		if (disposeObject(MapView.class, "mController", map))
			count++;

		if (disposeObject(MapView.class, "mZoomHelper", map))
			count++;

		if (disposeObject(MapActivity.class, "mConfig", "context", this))
			count++;

		Log.i(TAG, "cleaned up " + count + " map objects");

	}

	@SuppressWarnings("rawtypes")
	private boolean disposeObject(Class clazz, String field, Object obj) {
		return disposeObject(clazz, field, null, obj);
	}

	@SuppressWarnings("rawtypes")
	private boolean disposeObject(Class clazz, String field, String subclassField, Object obj) {
		if (!DELETE_MAP_OBJECTS)
			return false;

		try {
			Field internalObj = clazz.getDeclaredField(field);
			AccessibleObject.setAccessible(new AccessibleObject[] { internalObj }, true);

			if (internalObj != null) {
				if (subclassField != null) {
					Object internalValue = internalObj.get(obj);
					Field mConfigContextField = internalValue.getClass().getDeclaredField(subclassField);
					AccessibleObject.setAccessible(new AccessibleObject[] { mConfigContextField }, true);
					mConfigContextField.set(internalValue, null);
				}

				if (internalObj.get(obj) != null) {
					internalObj.set(obj, null);
					return true;
				}
			}
		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * Called both from the first-fix callback and from KeepCenteredThread, so the map is moved on
	 * the UI thread. Any exception from animateTo skips centering for that call only.
	 */
	private void centerOnMyLocation() {
		if (map != null && myLocationOverlay != null) {

			// getMyLocation stays null until the overlay has a fix, and then nothing moves.
			final GeoPoint myLocation = myLocationOverlay.getMyLocation();
			if (myLocation != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							map.getController().animateTo(myLocation);
						} catch (Exception e) {

						}
					}
				});

			}
		}
	}

	private void centerOnNorlemex(Norlemex norlemex) {

		try {

			// Degrees become integer microdegrees by truncation, so -3.5 gives -3500000. A failure
			// is only printed and the map stays where it is.
			map.getController().animateTo(
					new GeoPoint((int) (norlemex.getLatitude() * 1E6), (int) (norlemex.getLongitude()* 1E6)));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void stopCenteringOnMyLocation() {
		if (keepCenteredThread != null) {
			// Interrupting ends the thread's loop. Clearing the reference makes the next press
			// build a fresh thread.
			keepCenteredThread.interrupt();
			keepCenteredThread = null;
		}
	}

	class KeepCenteredThread extends Thread {
		public KeepCenteredThread() {
			super("keepCenteredThread");
		}

		@Override
		public void run() {
			// An interrupt during sleep throws and hits the break. An interrupt between steps is
			// caught by the loop check. Either way the thread ends after at most one more
			// centering.
			while (!Thread.interrupted()) {

				try {
					centerOnMyLocation();
					Thread.sleep(1000);
				} catch (Exception e) {
					break;
				}

			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		// This field is the only source of coordinates for the pickup and detail screens.
		this.actualLocation = location;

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

	/**
	 * Shows a Ballon with the title of the Norlemex
	 */
	private void showBallon(final Norlemex norlemex, GeoPoint geoPoint) {

		// Creates the LayoutParams and sets the Ballon on the
		// NorlemexMapView
		NorlemexMapView.LayoutParams mapParams = new NorlemexMapView.LayoutParams(NorlemexMapView.LayoutParams.WRAP_CONTENT, NorlemexMapView.LayoutParams.WRAP_CONTENT, geoPoint,
		// establish the y coordinate not as number (-X) but a variable one so it
		// doesn't always appear in the center but just on top of the bubble
		// (+ the px...)
				0, (int) (((norlemex.isPickedUp() ? -40 : -52) * deviceDensity) + 0.5f), NorlemexMapView.LayoutParams.BOTTOM_CENTER);

		// The y offset above converts dp to pixels with +0.5 rounding. At density 1.5, a picked-up
		// Norlemex gives -40*1.5+0.5 = -59.5, cast to -59, and an unpicked one gives -77.
		if (ballon.getVisibility() == View.GONE) {
			// The fade-in runs only when the balloon was hidden. Tapping another marker while it
			// is shown just moves it.
			ballon.startAnimation(fadeIn);
		}

		ballon.setLayoutParams(mapParams);
		ballon.setVisibility(View.VISIBLE);
		// So when the item takes focus, then you can continue manipulating the
		// map
		ballon.setClickable(true);

		// Sets the Norlemex Title
		TextView textViewBallonTitle = (TextView) ballon.findViewById(R.id.ballonTitle);
		textViewBallonTitle.setText(norlemex.getTitle() != null ? norlemex.getTitle().toUpperCase() : null);

		// Each call replaces the click listener, so a click acts on the Norlemex tapped last.
		ballon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (norlemex.isPickedUp()) {
					callNorlemexDetailActivity(norlemex);
				} else {

					// A Norlemex not yet picked up opens the pickup screen only when NetworkUtils
					// reports a network. Either way the balloon is hidden after the click.
					if (NetworkUtils.isNetworkAvailable(BaseMapActivity.this, true, R.string.dialog_no_internet_text,
							R.string.dialog_no_internet_close, null)) {
						callPickUpActivity(norlemex);
					}
				}

				hideBallon();

			}
		});
		centerOnNorlemex(norlemex);

	}

	private void hideBallon() {

		// The fade-out plays only from the visible state, but the balloon is set to GONE in every
		// case.
		if (ballon.getVisibility() == View.VISIBLE) {
			ballon.startAnimation(fadeOut);
		}
		ballon.setVisibility(View.GONE);
		ballon.clearFocus();
	}

}
