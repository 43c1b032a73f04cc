package com.norlemex.tours;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norlemex.tours.managers.RepudosManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.ContentServer;

/** Starts each test from a fresh app: no database, no manager, the stand-in server plugged in. */
final class TestSupport {

    static ContentServer freshApp() throws Exception {
        clearStatic("com.norlemex.tours.db.DBHelper", "dbhelper");
        clearStatic("com.norlemex.tours.managers.RepudosManager", "instance");
        return ContentServer.startForThisJvm();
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

    /** Loads the spot list as the splash screen does and waits for it. */
    static RepudosManager loadSpots() throws Exception {
        final RepudosManager manager = RepudosManager.getInstance(true);
        waitFor(() -> manager.getList().size() > 0);
        return manager;
    }
}
