package com.norlemex.tours;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.norlemex.tours.managers.RepudosManager;
import com.norlemex.tours.net.NorlemexDetailCallListener;
import com.norlemex.tours.net.dto.NorlemexDetailDTO;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.ContentServer;

/** Starts each test from a fresh app: no database, no manager, the stand-in server plugged in. */
final class TestSupport {

    static ContentServer freshApp() throws Exception {
        clearStatic("com.norlemex.tours.db.DBHelper", "dbhelper");
        freshManager();
        return ContentServer.startForThisJvm();
    }

    /** Leaves the stand-in running but sends the content hosts' requests nowhere. */
    static void unplugServer() {
        System.setProperty("http.proxyPort", "9");
    }

    static void freshManager() throws Exception {
        clearStatic("com.norlemex.tours.managers.RepudosManager", "instance");
    }

    private static void clearStatic(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (background threads run for real). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Picks a spot up as PickupActivity does and waits for the answer. */
    static void pickUp(RepudosManager manager, int id) throws Exception {
        final boolean[] done = new boolean[1];
        manager.pickUpNorlemex(id, new NorlemexDetailCallListener() {
            public void onNorlemexDetailReturned(NorlemexDetailDTO detail) {
                done[0] = true;
            }

            public void onNorlemexDetailError(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> done[0]);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static long fixTime = System.currentTimeMillis();

    /** A GPS fix, handed to the location listeners. */
    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        fixTime += 2000;
        location.setTime(fixTime);
        location.setElapsedRealtimeNanos(fixTime * 1000000L);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    /** Loads the spot list as the splash screen does and waits for it. */
    static RepudosManager loadSpots() throws Exception {
        final RepudosManager manager = RepudosManager.getInstance(true);
        waitFor(() -> manager.getList().size() > 0);
        return manager;
    }
}
