/*
 * Drives the home screen (StartActivity) and InfoActivity under Robolectric on a reset app with
 * the five spots loaded before each test. The tests check how the home screen's spot counts follow
 * the database, that the tutorial starts only on the first launch, which screen each button opens,
 * and the styled text of the info page. Started activities are read from the application's queue,
 * and each read consumes one entry, so a test drains earlier starts before it checks the next one.
 */
package com.norlemex.tours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlemex.tours.db.RepudosHelper;
import com.norlemex.tours.managers.RepudosManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        // The reset comes first, so the spot load and any first-launch state begin from nothing.
        TestSupport.freshApp();
        TestSupport.loadSpots();
    }

    private static String nextStartedClass() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getShortClassName gives the name relative to the app package, so the tutorial reads as
        // ".TutorialActivity"; null means nothing has started since the last read.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void countsComeFromTheDatabaseWhenTheListArrivesAndTheFoundCountHidesAtZero() throws Exception {
        // With the stored spots cleared, the total count starts GONE until
        // RepudosManager.getInstance(true) delivers the list again, and the poll below waits until
        // it shows "5".
        RepudosHelper.emptyRepudos();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        final StartActivity home = controller.get();
        assertEquals(View.GONE, home.findViewById(R.id.textNumberRepudosTotal).getVisibility());
        RepudosManager.getInstance(true);
        TestSupport.waitFor(() -> "5".equals(((TextView) home.findViewById(R.id.textNumberRepudosTotal)).getText().toString()));
        // No spot is picked yet, so both found-count views stay hidden at zero.
        assertEquals(View.GONE, home.findViewById(R.id.numberRepudosText).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.foundRepudosText).getVisibility());

        RepudosHelper.flagNorlemexAsPicked(2);
        // Pausing and resuming makes the screen recount: with spot 2 flagged, the found count
        // shows 1 and the total drops from 5 to 4, so the total counts the spots still to find.
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.numberRepudosText).getVisibility());
        assertEquals("1", ((TextView) home.findViewById(R.id.numberRepudosText)).getText().toString());
        assertEquals("4", ((TextView) home.findViewById(R.id.textNumberRepudosTotal)).getText().toString());
    }

    @Test
    public void theTutorialOpensOnTheFirstStartOnly() {
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(".TutorialActivity", nextStartedClass());
        // The second launch must start nothing, so the tutorial start depends on state kept from
        // the first launch.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertNull(nextStartedClass());
    }

    @Test
    public void buttonsOpenTheMapTheBookAndInfo() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity home = controller.get();
        // Drains the first-launch tutorial start, so the reads below see only the starts made by
        // the buttons.
        nextStartedClass();

        home.findViewById(R.id.buttonStartExploring).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ListMapBookActivity.class.getName(), intent.getComponent().getClassName());
        // Extra value 2 selects the map and 0, below, the book; ListAndBookTest shows that 1 is
        // the list.
        assertEquals(2, intent.getIntExtra("FIRST_SCREEN_TO_SHOW", -1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressBarStartExploring).getVisibility());

        // Brings the home screen back to the foreground, as after a return from the map, before
        // the book button is pressed.
        controller.pause().resume();
        home.findViewById(R.id.buttonStartBook).performClick();
        assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra("FIRST_SCREEN_TO_SHOW", -1));

        home.findViewById(R.id.buttonInfo).performClick();
        assertEquals(".InfoActivity", nextStartedClass());
    }

    @Test
    public void infoShowsTheStyledTextAndOpensTheTutorial() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        String html = shadowOf((WebView) info.findViewById(R.id.webViewInfo)).getLastLoadDataWithBaseURL().data;
        assertEquals(true, html.startsWith("<h1 style=\"font-size: 14px; color:#444; text-align: center;\">"));
        assertEquals(true, html.contains("<strong  style=\"color:#444;\">65 metres</strong>"));
        // The info button must be hidden on the info page itself.
        assertEquals(View.GONE, info.findViewById(R.id.buttonInfo).getVisibility());

        info.findViewById(R.id.buttonTutorial).performClick();
        assertEquals(".TutorialActivity", nextStartedClass());
    }
}
