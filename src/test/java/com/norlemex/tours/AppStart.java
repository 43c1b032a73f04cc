/*
 * Walks the app's screens under Robolectric. Starting from the package's launch intent, it builds
 * and sets up each activity and waits for the intent that activity starts next. It then runs the
 * main looper, renders the window into a PNG and moves on to that intent. The walk ends at the
 * first activity that starts nothing. ContentServer is started before the first activity is built.
 */
package com.norlemex.tours;

import static com.norlemex.tours.TestSupport.nextStarted;
import static com.norlemex.tours.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.ContentServer;

/**
 * Starts the app under Robolectric as Android would: the manifest's launcher activity, then each
 * screen its intents open, a PNG of each under target/screens/ (README: mvn -B test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        ContentServer.startForThisJvm();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norlemex.tours");
        for (int screen = 1; intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            final Intent[] next = new Intent[1];
            // For SplashActivity the wait lasts until it starts another activity; for any other
            // activity it ends at once. next[0] is assigned inside the condition, so the intent
            // checked is the one kept.
            waitFor(() -> (next[0] = nextStarted()) != null || !(activity instanceof SplashActivity));
            // The pause gives background threads time, and idling then runs every message queued
            // on the main looper before the screen is drawn.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            // Files are numbered in visit order. getShortClassName has a leading dot, which
            // substring(1) drops, so screen 1 of SplashActivity becomes 1-SplashActivity.png.
            save(activity, screen + "-" + intent.getComponent().getShortClassName().substring(1) + ".png");
            intent = next[0];
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and draw renders the whole window into
        // it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
