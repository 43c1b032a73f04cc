/*
 * Tests PickupActivity, which lets the user pick a spot when the location in its intent is near
 * enough, and DetailActivity, which shows a picked spot. Each test begins with a reset app and the
 * five spots loaded through the manager kept here. A pick contacts the content server and stores
 * the fetched detail, which then shows both in the database and in the manager's spot; a failed
 * pick finishes the activity with a toast. The detail tests check text, HTML, photo loading,
 * navigation between neighbouring picked spots, the sharing intents, the image viewer and stream
 * playback.
 */
package com.norlemex.tours;

import static com.norlemex.tours.TestSupport.nextStarted;
import static com.norlemex.tours.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlemex.tours.db.RepudosHelper;
import com.norlemex.tours.managers.RepudosManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickupAndDetailTest {

    private RepudosManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        manager = TestSupport.loadSpots();
    }

    private static PickupActivity pickup(int id, double latitude, double longitude) {
        // PickupActivity reads the spot id and the current location from these extras.
        Intent intent = new Intent().putExtra("ID", id).putExtra("ACTUAL_LATITUDE", latitude).putExtra("ACTUAL_LONGITUDE", longitude);
        return Robolectric.buildActivity(PickupActivity.class, intent).setup().get();
    }

    @Test
    public void nearASpotAPickStoresItsDetailAndOpensIt() throws Exception {
        // The location is 0.0001 degrees from spot 3 on each axis, about 13 m, close enough for
        // the pick button to show.
        PickupActivity activity = pickup(3, 52.3668, 4.8914);
        assertEquals("FLOWER MARKET", ((TextView) activity.findViewById(R.id.pickupNorlemexTitleText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonPickUp).getVisibility());
        activity.findViewById(R.id.buttonPickUp).performClick();

        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(DetailActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(3, started[0].getIntExtra("ID", 0));
        assertTrue(RepudosHelper.isNorlemexPicked(3));
        assertTrue(manager.getNorlemex(3).isPickedUp());
        assertEquals("Photo: City Archive 3", manager.getNorlemex(3).getCopyRight());
        assertEquals("Foto: Stadsarchief 3", RepudosHelper.getNorlemexFromDB(3, "nl").getCopyRight());
    }

    @Test
    public void fartherAwayThePickButtonHidesAndTheDistanceShows() {
        // 0.0013 degrees of latitude from spot 3 at 52.3667 is about 144 m, too far to pick, so
        // the text shows the distance instead.
        PickupActivity activity = pickup(3, 52.3680, 4.8913);
        assertEquals(View.GONE, activity.findViewById(R.id.buttonPickUp).getVisibility());
        String text = ((TextView) activity.findViewById(R.id.foundMainText)).getText().toString();
        assertTrue(text, text.contains(" 144 m away"));
        activity.findViewById(R.id.buttonLeaveit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheServerUnreachableAPickFailsWithAToast() throws Exception {
        final PickupActivity activity = pickup(3, 52.3668, 4.8914);
        // Unplugged after the activity is built, so only the pick request fails.
        TestSupport.unplugServer();
        activity.findViewById(R.id.buttonPickUp).performClick();
        waitFor(() -> activity.isFinishing());
        waitFor(() -> activity.getString(R.string.picking_error).equals(ShadowToast.getTextOfLatestToast()));
        // A failed pick leaves the spot unpicked in the database.
        assertFalse(RepudosHelper.isNorlemexPicked(3));
    }

    @Test
    public void theDetailShowsThePickedSpotItsPhotoNeighboursAndMail() throws Exception {
        TestSupport.pickUp(manager, 1);
        TestSupport.pickUp(manager, 3);
        TestSupport.pickUp(manager, 5);
        // Drains the starts left by the three pickups.
        nextStarted();
        final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("ID", 3)).setup().get();

        assertEquals("Flower Market", ((TextView) activity.findViewById(R.id.bookPageDetailTitle)).getText().toString());
        assertEquals("Photo: City Archive 3", ((TextView) activity.findViewById(R.id.bookPageDetailCopyRight)).getText().toString());
        // The portrait image view stays hidden for this spot; the photo goes into the other image
        // view.
        assertEquals(View.GONE, activity.findViewById(R.id.bookPageDetailImageView3Portrait).getVisibility());
        String html = shadowOf((WebView) activity.findViewById(R.id.webViewDetail)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<h1 style=\"font-size: 14px; color:#444; text-align: center;\">Flower Market</h1><p  style="));
        final ImageView photo = activity.findViewById(R.id.bookPageDetailImageView3);
        // The photo loads in the background, and the progress bar must be hidden once it has
        // arrived.
        waitFor(() -> photo.getDrawable() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.bookPageDetailProgressBar).getVisibility());

        activity.findViewById(R.id.bookPageDetailButtonLeft).performClick();
        Intent previous = nextStarted();
        // Left goes to the previous picked spot, 1, skipping unpicked spot 2, with no
        // FLAG_ACTIVITY_SINGLE_TOP on the intent; right goes to 5, skipping 4.
        assertEquals(1, previous.getIntExtra("ID", 0));
        assertEquals(0, previous.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.findViewById(R.id.bookPageDetailButtonRight).performClick();
        assertEquals(5, nextStarted().getIntExtra("ID", 0));

        activity.findViewById(R.id.bookPageDetailShareMail).performClick();
        // The mail button starts a chooser, whose EXTRA_INTENT holds the mail intent with the body
        // text.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("g7h8i9") && text.contains("(language en)"));
        activity.findViewById(R.id.bookPageDetailShareSocial).performClick();
        Intent share = nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        // With activity checking on, Robolectric fails a start whose intent does not resolve to a
        // declared activity, so the viewer intent is proved launchable.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        photo.performClick();
        Intent viewer = nextStarted();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        final ImageViewerActivity imageViewer = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, imageViewer.getRequestedOrientation());
        final ImageView full = imageViewer.findViewById(R.id.imageViewer);
        waitFor(() -> imageViewer.findViewById(R.id.progressBarImageViewer).getVisibility() == View.GONE);
        // The full image loads in the background; once the progress bar hides, its bitmap must be
        // 190 px wide.
        assertEquals(190, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aSpotWithAStreamPlaysItWhenItsPhotoIsTapped() throws Exception {
        TestSupport.pickUp(manager, 1);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("ID", 1)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bookPageDetailVideoPlay).getVisibility());
        // Spot 1 is the only picked spot, so there is no previous one and the left button is
        // INVISIBLE, still taking its space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bookPageDetailButtonLeft).getVisibility());
        // For a spot with a stream, tapping the photo starts playback of the stream URL instead of
        // the image viewer.
        activity.findViewById(R.id.bookPageDetailImageView3).performClick();
        assertEquals("http://content.spotguide.example/stream/canal-house.mp4", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
