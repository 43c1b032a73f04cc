/*
 * Tests ListMapBookActivity, whose flipper holds the book, list and map screens, chosen by the
 * FIRST_SCREEN_TO_SHOW extra (0 book, 1 list, 2 map). Each test starts from a reset app with five
 * spots, of which spot 1 is picked, and opens the activity through open, which also sets the flag
 * that chooses between the two page-flip books. The list is checked for its order by distance from
 * a location fix, for its row text and for what a tap opens. The books are driven by synthetic
 * touch events and checked through the page counter and the spot map that a page opens.
 */
package com.norlemex.tours;

import static com.norlemex.tours.TestSupport.nextStarted;
import static com.norlemex.tours.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.db.ConfigPropertiesHelper;
import com.norlemex.tours.ui.widgets.PageFlipAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListAndBookTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.pickUp(TestSupport.loadSpots(), 1);
        // Drains the start left behind by picking spot 1, so each test reads only the activities
        // it starts itself.
        nextStarted();
    }

    static ListMapBookActivity open(int firstScreen, boolean lowMemory) {
        // Stored under config key 96 before the activity is built, so the activity created next
        // already has the chosen value; swipeAndTap looks up the legacy book when it is true and
        // the cool book when it is false.
        ConfigPropertiesHelper.putBoolean((short) 96, lowMemory);
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("FIRST_SCREEN_TO_SHOW", firstScreen);
        return Robolectric.buildActivity(ListMapBookActivity.class, intent).setup().get();
    }

    @Test
    public void theListIsSortedByDistanceAndATapOpensDetailOrSpotMap() throws Exception {
        final ListMapBookActivity activity = open(2, false);
        // The fix is 0.0003 degrees of latitude, about 33 m, from spot 3, which centres at 52.3667
        // in MapTest, so spot 3 comes first in the list and its row shows a two-digit distance in
        // metres.
        TestSupport.fix(52.3670, 4.8913);
        final ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        activity.findViewById(R.id.buttonList).performClick();

        ListAdapter adapter = list.getAdapter();
        // Nearest first from the fix; picked spot 1 still keeps its distance rank, at index 2.
        int[] expectedIds = {3, 2, 1, 4, 5};
        for (int i = 0; i < expectedIds.length; i++) {
            assertEquals(expectedIds[i], ((Norlemex) adapter.getItem(i)).getId());
        }
        View near = adapter.getView(0, null, list);
        assertEquals("FLOWER MARKET", ((TextView) near.findViewById(R.id.toptext)).getText().toString());
        assertTrue(((TextView) near.findViewById(R.id.distancetext)).getText().toString().matches("\\d{2} m"));
        // The farthest spot, 5, lies between one and two kilometres away, so its distance is shown
        // in km with one decimal.
        assertTrue(((TextView) adapter.getView(4, null, list).findViewById(R.id.distancetext)).getText().toString().matches("1\\.\\d km"));
        View found = adapter.getView(2, null, list);
        // The picked spot hides its distance and shows its title in black.
        assertEquals(View.GONE, found.findViewById(R.id.distancetext).getVisibility());
        assertEquals(Color.BLACK, ((TextView) found.findViewById(R.id.toptext)).getCurrentTextColor());
        assertEquals("1", ((TextView) activity.findViewById(R.id.listNumberRepudosText)).getText().toString());
        // The total label counts all five spots, and the found label counts the one picked spot.
        assertEquals("5 spots", ((TextView) activity.findViewById(R.id.listNumberTotalRepudosText)).getText().toString());

        // The last argument is the spot's id: tapping picked spot 1 opens its detail, while
        // tapping unpicked spot 3 opens its spot map with the current fix.
        list.performItemClick(found, 2, 1);
        assertEquals(DetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        list.performItemClick(near, 0, 3);
        Intent spotMap = nextStarted();
        assertEquals(NorlemexMapActivity.class.getName(), spotMap.getComponent().getClassName());
        assertEquals(3, spotMap.getIntExtra("ID", 0));
        assertEquals(52.3670, spotMap.getDoubleExtra("ACTUAL_LATITUDE", 0), 1e-9);
    }

    private static void touch(View page, float fromX, float toX) {
        // Down, the optional move and up share one down time and are spaced 10 ms apart, so the
        // view sees one short gesture.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        // Equal start and end positions give a tap, with no move event.
        if (fromX != toX) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static void swipeAndTap(boolean lowMemory, int visibleChildren) throws Exception {
        ListMapBookActivity activity = open(0, lowMemory);
        final PageFlipAnimation book = activity.findViewById(lowMemory ? R.id.pageFlipAnimationLegacy : R.id.pageFlipAnimationCool);
        final TextView number = activity.findViewById(R.id.bookPageNumber);
        waitFor(() -> "1 / 5".equals(number.getText().toString()));
        assertEquals(View.VISIBLE, book.getVisibility());
        // The cool book keeps all five pages as children, the legacy book only one.
        assertEquals(visibleChildren, book.getChildCount());

        // A right-to-left swipe on the top page, the last child, turns to page 2.
        touch(book.getChildAt(book.getChildCount() - 1), 300, 50);
        assertEquals("2 / 5", number.getText().toString());
        // A forward swipe followed by a back swipe on the first child must leave the counter at 2
        // / 5.
        touch(book.getChildAt(0), 300, 50);
        touch(book.getChildAt(0), 50, 300);
        assertEquals("2 / 5", number.getText().toString());

        // Drains anything the swipes started before the tap is checked.
        nextStarted();
        View page = book.getChildAt(0);
        // In the legacy book the only page is child 0; in the cool book the top page is the last
        // child.
        if (!lowMemory) {
            page = book.getChildAt(book.getChildCount() - 1);
        }
        // A touch that starts and ends at 100 is a tap, which opens the spot map for the page
        // shown, spot 2.
        touch(page, 100, 100);
        Intent spotMap = nextStarted();
        assertEquals(NorlemexMapActivity.class.getName(), spotMap.getComponent().getClassName());
        assertEquals(2, spotMap.getIntExtra("ID", 0));
    }

    @Test
    public void aSwipeTurnsTheCoolBookAndATapOpensThePageSpot() throws Exception {
        swipeAndTap(false, 5);
    }

    @Test
    public void aSwipeTurnsTheLegacyBookOnLowMemoryDevices() throws Exception {
        swipeAndTap(true, 1);
    }

    @Test
    public void theOverlayShowsOnTheFirstVisitUntilTapped() {
        ListMapBookActivity first = open(0, false);
        View overlay = first.findViewById(R.id.bookOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // A second visit opens with the overlay already hidden, so the dismissal is kept after the
        // first activity.
        assertEquals(View.GONE, open(0, false).findViewById(R.id.bookOverlay).getVisibility());
    }

    @Test
    public void startingOnTheListTheMapButtonSwitchesToTheMap() {
        ListMapBookActivity activity = open(1, false);
        ViewFlipper flipper = activity.findViewById(R.id.listMapBookFlipper);
        // Child 1 is the list for FIRST_SCREEN_TO_SHOW 1; the map button then switches to child 2.
        assertEquals(1, flipper.getDisplayedChild());
        activity.findViewById(R.id.buttonMap).performClick();
        assertEquals(2, flipper.getDisplayedChild());
    }
}
