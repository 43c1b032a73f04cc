/*
 * Exercises the map screen of ListMapBookActivity and NorlemexMapActivity with real drawing,
 * because markers are checked by reading pixels from a rendered bitmap. setUp keeps the content
 * server returned by the reset and the spot manager, and picks up spot 1, so the map shows one
 * picked spot and four unpicked ones. Taps go through tapMarker, which centres the map on a spot,
 * samples the marker colour and taps at the same point; the balloon view is then checked for its
 * title and for the activity or toast its click produces. Location fixes drive the map centre, the
 * follow mode and the coordinates in the pickup intents.
 */
package com.norlemex.tours;

import static com.norlemex.tours.TestSupport.fix;
import static com.norlemex.tours.TestSupport.nextStarted;
import static com.norlemex.tours.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.managers.RepudosManager;
import com.norlemex.tours.net.NorlemexDetailCallListener;
import com.norlemex.tours.net.dto.NorlemexDetailDTO;
import com.norlemex.ui.map.NorlemexItemizedOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    private RepudosManager manager;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshApp();
        manager = TestSupport.loadSpots();
        TestSupport.pickUp(manager, 1);
    }

    private static GeoPoint pointOf(Norlemex norlemex) {
        // Degrees times 1E6, cast to int and so truncated toward zero; 52.3670 becomes about
        // 52367000 micro-degrees, and assertCentre uses the same conversion so both sides round
        // alike.
        return new GeoPoint((int) (norlemex.getLatitude() * 1E6), (int) (norlemex.getLongitude() * 1E6));
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Centres the map on the spot and taps the middle of its marker; returns the marker's colour. */
    private static int tapMarker(MapView map, Norlemex norlemex) {
        map.getController().animateTo(pointOf(norlemex));
        // Running the main looper lets the animation finish before the map is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        // Sampled 12 px above the centre and tapped at the same point, so the colour returned is
        // the one under the tap.
        int color = bitmap.getPixel(map.getWidth() / 2, map.getHeight() / 2 - 12);
        tap(map, map.getWidth() / 2, map.getHeight() / 2 - 12);
        return color;
    }

    private static void assertCentre(MapView map, double latitude, double longitude) {
        assertEquals((int) (latitude * 1E6), map.getMapCenter().getLatitudeE6());
        assertEquals((int) (longitude * 1E6), map.getMapCenter().getLongitudeE6());
    }

    @Test
    public void markersShowTheirBalloonsWhichOpenDetailPickupOrAskToWait() throws Exception {
        ListMapBookActivity activity = ListAndBookTest.open(2, false);
        final MapView map = activity.findViewById(R.id.map);
        // One overlay per spot, polled because they are added after the activity has started.
        waitFor(() -> map.getOverlays().stream().filter(o -> o instanceof NorlemexItemizedOverlay).count() == 5);

        Norlemex picked = manager.getNorlemex(1);
        // Marker colour of picked spot 1; unpicked spot 4 gives 0xFFD93025 below.
        assertEquals(0xFF1E8E3E, tapMarker(map, picked));
        View balloon = activity.findViewById(R.id.ballonTitle);
        View balloonView = (View) balloon.getParent();
        assertEquals(View.VISIBLE, balloonView.getVisibility());
        assertEquals("CANAL HOUSE", ((TextView) balloon).getText().toString());
        balloonView.performClick();
        assertEquals(DetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening the detail closes the balloon.
        assertEquals(View.GONE, balloonView.getVisibility());

        assertEquals(0xFFD93025, tapMarker(map, manager.getNorlemex(4)));
        assertEquals("MUSEUM SQUARE", ((TextView) balloon).getText().toString());
        balloonView.performClick();
        // Without a fix, the unpicked spot's balloon starts nothing and only shows the
        // calculating-location toast.
        assertNull(nextStarted());
        assertEquals(activity.getString(R.string.calculating_location), ShadowToast.getTextOfLatestToast());

        // With a fix, the same balloon opens PickupActivity for spot 4 and passes the fix's
        // latitude.
        fix(52.3581, 4.8816);
        tapMarker(map, manager.getNorlemex(4));
        balloonView.performClick();
        Intent pickup = nextStarted();
        assertEquals(PickupActivity.class.getName(), pickup.getComponent().getClassName());
        assertEquals(4, pickup.getIntExtra("ID", 0));
        assertEquals(52.3581, pickup.getDoubleExtra("ACTUAL_LATITUDE", 0), 1e-9);

        // A tap away from any marker closes the balloon.
        tap(map, 5, 5);
        assertEquals(View.GONE, balloonView.getVisibility());
    }

    @Test
    public void theCentreButtonFollowsTheFixUntilTheMapIsTouched() throws Exception {
        ListMapBookActivity activity = ListAndBookTest.open(2, false);
        final MapView map = activity.findViewById(R.id.map);
        fix(52.3700, 4.8900);
        // The first fix centres the map even before the centre button is pressed.
        assertCentre(map, 52.3700, 4.8900);

        // Pressing the centre button turns on following the fix.
        tap(activity.findViewById(R.id.buttonCenterMap), 10, 10);
        fix(52.3710, 4.8910);
        // The follow thread hands each move to the UI thread, so the map waits for its looper.
        Thread.sleep(1500);
        // The sleep alone runs no main-looper tasks, so the centre is still the old fix.
        assertCentre(map, 52.3700, 4.8900);
        // waitFor lets the posted move run, after which the centre is the new fix.
        waitFor(() -> map.getMapCenter().getLatitudeE6() == (int) (52.3710 * 1E6));
        assertCentre(map, 52.3710, 4.8910);

        // Touching the map turns following off, so the next fix must not move the centre, even
        // after the looper is idled.
        tap(map, 5, 5);
        fix(52.3720, 4.8920);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertCentre(map, 52.3710, 4.8910);
    }

    @Test
    public void withTheGpsOffADialogOpensTheLocationSettings() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is disabled before the activity starts, so the dialog appears during
        // setup.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ListMapBookActivity activity = ListAndBookTest.open(2, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_no_gps), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the location source settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theSpotMapCentresOnItsSpotAndKeepsTheGivenLocation() throws Exception {
        Intent intent = new Intent().putExtra("ID", 3).putExtra("ACTUAL_LATITUDE", 52.3668).putExtra("ACTUAL_LONGITUDE", 4.8914);
        NorlemexMapActivity activity = Robolectric.buildActivity(NorlemexMapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MapView map = activity.findViewById(R.id.map);
        // The map centres on spot 3's own coordinates, not on the location passed in the intent,
        // and only spot 3's overlay is shown.
        assertCentre(map, 52.3667, 4.8913);
        assertEquals(1, map.getOverlays().stream().filter(o -> o instanceof NorlemexItemizedOverlay).count());

        final View progress = activity.findViewById(R.id.progressBarTopBar);
        assertEquals(View.GONE, progress.getVisibility());
        // The pickup of spot 5 starts while the test holds the server object's lock, and the
        // progress bar is checked inside that block; the wait below then needs the bar GONE and
        // spot 5 picked.
        synchronized (server) {
            manager.pickUpNorlemex(5, new NorlemexDetailCallListener() {
                public void onNorlemexDetailReturned(NorlemexDetailDTO detail) {
                }

                public void onNorlemexDetailError(String msg) {
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, progress.getVisibility());
        }
        waitFor(() -> progress.getVisibility() == View.GONE && manager.getNorlemex(5).isPickedUp());

        // Spot 3 is still unpicked, so its balloon opens PickupActivity, which carries the
        // longitude from this activity's intent and not from a fix.
        assertEquals(0xFFD93025, tapMarker(map, manager.getNorlemex(3)));
        ((View) activity.findViewById(R.id.ballonTitle).getParent()).performClick();
        Intent pickup = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickupActivity.class.getName(), pickup.getComponent().getClassName());
        assertEquals(4.8914, pickup.getDoubleExtra("ACTUAL_LONGITUDE", 0), 1e-9);
    }
}
