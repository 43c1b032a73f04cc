/*
 * Tests the tutorial screen: swiping through its pages, the page indicator and the release of page
 * images. Native graphics mode makes Canvas drawing write real pixels, so the indicator can be
 * drawn into a bitmap and read at each circle's centre. setUp builds the activity, runs the main
 * looper and keeps the ViewFlow and its indicator, which both tests use.
 */
package com.norlemex.tours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norlemex.ui.widgets.pagination.CircleFlowIndicator;
import com.norlemex.ui.widgets.pagination.ViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest {

    private ActivityController<TutorialActivity> controller;
    private ViewFlow flow;
    private CircleFlowIndicator indicator;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        // Runs the tasks posted during setup before the views are read and measured.
        shadowOf(Looper.getMainLooper()).idle();
        flow = controller.get().findViewById(R.id.viewflow);
        indicator = controller.get().findViewById(R.id.viewflowindic);
    }

    private void swipeLeft() {
        // A leftward drag at mid-height: down 10 px inside the right edge, move to half that x, up
        // at x 10, within 100 ms. With a width of 480 that is 470, 235, 10.
        long t = SystemClock.uptimeMillis();
        int y = flow.getHeight() / 2;
        int from = flow.getWidth() - 10;
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, from / 2, y, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** The colour at the centre of the indicator's circle for that page. */
    private int indicatorPixel(int page) {
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // Radius from the height inside the padding: a height of 20 with 2 px top and bottom gives
        // 8.
        int radius = (indicator.getHeight() - indicator.getPaddingTop() - indicator.getPaddingBottom()) / 2;
        // Circle centres are taken to be 4 radii apart. With a left padding of 2 and radius 8,
        // page 1 is read at x = 2 + 8 + 32 = 42, y = 10.
        return bitmap.getPixel(indicator.getPaddingLeft() + radius + page * 4 * radius, indicator.getPaddingTop() + radius);
    }

    @Test
    public void aSwipeTurnsOnePageAndTheIndicatorFollowsUpToTheLastPage() {
        // 0xFF2A6FDB marks the current page; any other colour means it is not selected.
        assertEquals(0xFF2A6FDB, indicatorPixel(0));
        swipeLeft();
        // One swipe scrolls exactly one page width and selects the second child.
        assertEquals(flow.getWidth(), flow.getScrollX());
        assertEquals(flow.getChildAt(1), flow.getSelectedView());
        assertEquals(0xFF2A6FDB, indicatorPixel(1));
        assertTrue(indicatorPixel(0) != 0xFF2A6FDB);

        swipeLeft();
        swipeLeft();
        swipeLeft();
        // Four swipes in all, yet the scroll rests at page 3, so the flow does not move past that
        // page.
        assertEquals(3 * flow.getWidth(), flow.getScrollX());
        assertEquals(0xFF2A6FDB, indicatorPixel(3));
    }

    @Test
    public void doneClosesAndDestroyFreesThePages() {
        // Keeps page 0's drawable now, since its bitmap is checked after the activity is
        // destroyed.
        BitmapDrawable first = (BitmapDrawable) ((ImageView) flow.getChildAt(0).findViewById(R.id.tutorialImageView)).getDrawable();
        controller.get().findViewById(R.id.buttonTutorialDone).performClick();
        assertTrue(controller.get().isFinishing());
        // Teardown must recycle the first page's bitmap and clear the image on page 3.
        controller.pause().stop().destroy();
        assertTrue(first.getBitmap().isRecycled());
        assertEquals(null, ((ImageView) flow.getChildAt(3).findViewById(R.id.tutorialImageView)).getDrawable());

        // The first page's drawable is still held, so a new tutorial must not get its bitmap back.
        TutorialActivity again = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewFlow againFlow = again.findViewById(R.id.viewflow);
        ImageView page = againFlow.getChildAt(0).findViewById(R.id.tutorialImageView);
        assertFalse(((BitmapDrawable) page.getDrawable()).getBitmap().isRecycled());
    }
}
