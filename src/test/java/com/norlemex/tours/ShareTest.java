package com.norlemex.tours;

import static com.norlemex.tours.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Set by freshApp; the Twitter test reads its list of statuses to check which text reached the
     * server.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshApp();
        TestSupport.loadSpots();
    }

    private static ShareActivity open() {
        // Each call builds a new activity and takes it through setup (create, start, resume). The
        // test at the top uses a second instance to show that a sign-in outlives the first screen.
        return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("ID", 2)).setup().get();
    }

    private static SharedPreferences preferences() {
        // Mode 0 is private. The file name and the AndroidSSO_data… keys must match what the
        // activity stores, or every lookup here gives null.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ShareActivity", 0);
    }

    private static void share(ShareActivity activity, String message) {
        ((EditText) activity.findViewById(R.id.shareMessage)).setText(message);
        activity.findViewById(R.id.shareButton).performClick();
    }

    /**
     * Depth-first search in child order that returns the first WebView found, or null. It is used
     * to reach the sign-in page inside the Twitter dialog.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void facebookSignInThenAPostClosesTheScreenButABlankOneIsRefused() throws Exception {
        final ShareActivity activity = open();
        // With no stored session no service is on, so posting starts disabled.
        assertFalse(activity.findViewById(R.id.shareButton).isEnabled());
        // The Facebook stub grants its session inside authorize, before the click returns, so no
        // waitFor is needed here.
        activity.findViewById(R.id.shareFacebookButton).performClick();
        assertTrue(activity.findViewById(R.id.shareButton).isEnabled());
        assertNotNull(preferences().getString("AndroidSSO_datafacebook_access_token", null));

        // Spaces only: the activity answers with a toast and stays open.
        share(activity, "   ");
        assertEquals(activity.getString(R.string.share_type_some_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        share(activity, "Lovely square");
        // Closing and the success toast come only after the background post, hence the waits
        // rather than asserts.
        waitFor(() -> activity.isFinishing());
        waitFor(() -> activity.getString(R.string.share_posted_ok).equals(ShadowToast.getTextOfLatestToast()));

        // A fresh screen reads the stored Facebook token and starts with posting enabled.
        assertTrue(open().findViewById(R.id.shareButton).isEnabled());
    }

    @Test
    public void twitterSignInThroughItsDialogStoresTheSessionAndPosts() throws Exception {
        final ShareActivity activity = open();
        activity.findViewById(R.id.shareTwitterButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = findWebView(dialog.getWindow().getDecorView());

        // the browser's part: the authorisation page approves and redirects to the callback
        HttpURLConnection browser = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read, as a browser
        // would see them.
        browser.setInstanceFollowRedirects(false);
        assertEquals(302, browser.getResponseCode());
        // Passes the callback URL to the dialog's WebViewClient, as the WebView would on the
        // redirect; true means the client took it, and the dialog is then closed.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, browser.getHeaderField("Location")));
        assertFalse(dialog.isShowing());

        // The token exchange finishes in the background; the access token is checked once the
        // secret token has appeared.
        waitFor(() -> preferences().getString("AndroidSSO_datatwitter_secret_token", null) != null);
        assertNotNull(preferences().getString("AndroidSSO_datatwitter_access_token", null));
        waitFor(() -> activity.findViewById(R.id.shareButton).isEnabled());

        share(activity, "Standing on the square");
        waitFor(() -> activity.isFinishing());
        assertEquals("Standing on the square", server.getStatuses().get(server.getStatuses().size() - 1));
    }

    @Test
    public void storedSessionsAreRestoredFacebookSignsOutAndAFailedPostSwitchesTwitterOff() throws Exception {
        // Seeds all three tokens before the screen opens; the test expects a post made with these
        // Twitter tokens to fail.
        preferences().edit().putString("AndroidSSO_datatwitter_access_token", "revoked")
                .putString("AndroidSSO_datatwitter_secret_token", "revoked")
                .putString("AndroidSSO_datafacebook_access_token", "stored").commit();
        final ShareActivity activity = open();
        assertTrue(activity.findViewById(R.id.shareButton).isEnabled());
        activity.findViewById(R.id.shareFacebookButton).performClick();
        // With a stored session, the Facebook button signs out and removes the token. Posting
        // stays enabled because Twitter is still on.
        waitFor(() -> preferences().getString("AndroidSSO_datafacebook_access_token", null) == null);
        assertTrue(activity.findViewById(R.id.shareButton).isEnabled());

        share(activity, "Hello");
        // Only Twitter posts, and it fails: a failure toast, the Twitter token is removed and
        // posting is disabled, while the screen stays open.
        waitFor(() -> activity.getString(R.string.share_posted_ko).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.findViewById(R.id.shareButton).isEnabled());
        assertEquals(null, preferences().getString("AndroidSSO_datatwitter_access_token", null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aBlankShareLeavesNothingPendingSoTheNextPostClosesTheScreen() throws Exception {
        preferences().edit().putString("AndroidSSO_datatwitter_access_token", "stored")
                .putString("AndroidSSO_datatwitter_secret_token", "stored")
                .putString("AndroidSSO_datafacebook_access_token", "stored").commit();
        final ShareActivity activity = open();
        share(activity, " ");
        assertEquals(activity.getString(R.string.share_type_some_text), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.shareTwitterButton).performClick();

        // After the refused blank share, this post must still close the screen, so the refusal
        // must leave nothing behind that holds it open.
        share(activity, "Hello");
        waitFor(() -> activity.isFinishing());
    }
}
