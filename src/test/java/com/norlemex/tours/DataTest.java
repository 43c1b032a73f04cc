/*
 * Robolectric tests of the data layer, each starting from TestSupport.freshApp. They cover typed
 * reads and writes of configuration properties, and storing and reading spots with per-language
 * titles, details and picked flags. They also check that the manager falls back to the database
 * when the content server is down, and that the image cache copes with a download still in
 * progress. Each test calls the helpers, the manager or the image loader directly and asserts on
 * what comes back.
 */
package com.norlemex.tours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.db.ConfigPropertiesHelper;
import com.norlemex.tours.db.RepudosHelper;
import com.norlemex.tours.managers.RepudosManager;
import com.norlemex.tours.net.dto.NorlemexDetailDTO;
import com.norlemex.tours.net.dto.NorlemexLocationDTO;
import com.norlemex.utils.AsyncImageLoaderWithCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @Test
    public void propertiesKeepTheirTypesAndMissingOrBadValuesReadAsNull() {
        // Writing the same key twice keeps the later value, so 43 is read back.
        ConfigPropertiesHelper.putInteger((short) 1, 42);
        ConfigPropertiesHelper.putInteger((short) 1, 43);
        ConfigPropertiesHelper.putDouble((short) 2, 1.5);
        ConfigPropertiesHelper.putBoolean((short) 3, false);
        ConfigPropertiesHelper.putString((short) 4, "not a number");
        assertEquals(Integer.valueOf(43), ConfigPropertiesHelper.getAsInteger((short) 1));
        assertEquals(Double.valueOf(1.5), ConfigPropertiesHelper.getAsDouble((short) 2));
        assertEquals(Boolean.FALSE, ConfigPropertiesHelper.getAsBoolean((short) 3));
        // A string that does not parse as an integer reads as null. For the same key, getAsLong
        // returns its default of 7. Key 5 was never written and also reads as null.
        assertNull(ConfigPropertiesHelper.getAsInteger((short) 4));
        assertEquals(Long.valueOf(7), ConfigPropertiesHelper.getAsLong((short) 4, 7));
        assertNull(ConfigPropertiesHelper.getAsBoolean((short) 5));

        // Putting a null integer leaves the stored 43 in place, but putting a null string clears
        // it, so the integer read becomes null.
        ConfigPropertiesHelper.putInteger((short) 1, null);
        assertEquals(Integer.valueOf(43), ConfigPropertiesHelper.getAsInteger((short) 1));
        ConfigPropertiesHelper.putString((short) 1, null);
        assertNull(ConfigPropertiesHelper.getAsInteger((short) 1));
    }

    /**
     * Builds a spot through the same JSON parsing the manager uses and stores only its English
     * title.
     */
    private static void addSpot(int id, int order, String extra) throws Exception {
        // The extra text is appended inside extraData after "order". For example, addSpot(8, 1,
        // "") gives id 8, identity hash h8, titles {en: Spot 8} and extraData {order: 1}.
        NorlemexLocationDTO location = new NorlemexLocationDTO(new JSONObject("{\"id\":" + id + ",\"identityHash\":\"h" + id
                + "\",\"latitude\":52.1,\"longitude\":4.2,\"virtualObject\":{\"name\":{\"en\":\"Spot " + id + "\"},\"extraData\":"
                + "{\"order\":\"" + order + "\"" + extra + "}}}"));
        RepudosHelper.addNorlemexToDB(location);
        RepudosHelper.updateOrAddNorlemexTitleToDB(id, "en", location.getTitle().get("en"));
    }

    @Test
    public void spotsAreReadInOrderWithTheDefaultLanguageAsFallbackAndKeepTheirPickedFlags() throws Exception {
        // Spot 7 has order 2 and landscape orientation; spot 8 has order 1 and is the only spot
        // given a Dutch title.
        addSpot(7, 2, ",\"orientation\":\"landscape\"");
        addSpot(8, 1, "");
        RepudosHelper.updateOrAddNorlemexTitleToDB(8, "nl", "Plek 8");

        List<Norlemex> dutch = RepudosHelper.getRepudosFromDB("nl");
        // Dutch returns only spot 8, the one with a Dutch title. French, which no spot has, falls
        // back to the English titles of both spots, sorted by order so that 8 comes before 7.
        assertEquals(1, dutch.size());
        assertEquals("Plek 8", dutch.get(0).getTitle());
        List<Norlemex> french = RepudosHelper.getRepudosFromDB("fr");
        assertEquals("Spot 8", french.get(0).getTitle());
        assertEquals("Spot 7", french.get(1).getTitle());
        assertTrue(french.get(1).isLandscape());
        assertFalse(french.get(0).isLandscape());
        assertEquals("h7", RepudosHelper.getNorlemexFromDB(7, "fr").getIdentityHash());
        // An unknown id reads as null rather than throwing.
        assertNull(RepudosHelper.getNorlemexFromDB(9, "en"));

        NorlemexDetailDTO detail = new NorlemexDetailDTO(new JSONObject("{\"id\":7,\"attachments\":[{\"thumbnail\":\"t.png\"}],"
                + "\"virtualObject\":{\"description\":{\"en\":\"story\"},\"extraData\":{\"copyright\":{\"en\":\"me\"}}}}"));
        RepudosHelper.updateOrAddNorlemexDetailToDB(detail, "en");
        RepudosHelper.flagNorlemexAsPicked(7);
        assertTrue(RepudosHelper.isNorlemexPicked(7));
        assertFalse(RepudosHelper.isNorlemexPicked(8));
        assertEquals(1, RepudosHelper.getCountPickedRepudos());
        assertEquals(2, RepudosHelper.getCountTotalRepudos());

        // Emptying the list and adding spot 7 again still reads back its picked flag, description
        // and thumbnail. This shows that emptying the spots, as each list load does, keeps what
        // was picked up.
        RepudosHelper.emptyRepudos();
        addSpot(7, 2, "");
        Norlemex picked = RepudosHelper.getRepudosFromDB("en").get(0);
        assertTrue(picked.isPickedUp());
        assertEquals("Spot 7", picked.getTitle());
        assertEquals("story", picked.getHtmlDetail());
        assertEquals("t.png", picked.getThumbnailURL());
    }

    @Test
    public void withTheServerDownTheListStillComesFromTheDatabase() throws Exception {
        // The first load fills the database from the running server. With a new manager and the
        // server unplugged, the second load cannot fetch and reads the same five spots from the
        // database, Canal House first.
        TestSupport.loadSpots();
        TestSupport.freshManager();
        TestSupport.unplugServer();
        RepudosManager manager = TestSupport.loadSpots();
        assertEquals(5, manager.getList().size());
        assertEquals("Canal House", manager.getList().get(0).getTitle());
    }

    /** A second request for an image that is still downloading must not read the half-written file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSecondRequestDuringADownloadGetsTheWholeImage() throws Exception {
        // Random pixels from a fixed seed compress poorly, so the PNG is large enough to split in
        // two, and every run draws the same image.
        Bitmap noise = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        // A bare HTTP/1.0 reply with Content-Length, so the client knows the full size before the
        // rest arrives.
        final byte[] header = ("HTTP/1.0 200 OK\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes();
        final int half = bytes.length / 2;
        // Port 0 lets the system pick a free port, which the URL below then uses.
        final ServerSocket server = new ServerSocket(0);
        final CountDownLatch secondLoaded = new CountDownLatch(1);
        // The first download stalls half way until the second request is answered; any later
        // request gets the whole image at once.
        new Thread(() -> {
            try (Socket first = server.accept()) {
                first.getOutputStream().write(header);
                first.getOutputStream().write(bytes, 0, half);
                new Thread(() -> {
                    try (Socket again = server.accept()) {
                        again.getOutputStream().write(header);
                        again.getOutputStream().write(bytes);
                    } catch (Exception e) {
                        // closed at the end of the test
                    }
                }).start();
                // The first connection holds back its second half until the test counts the latch
                // down, which happens only after the second loader has produced its drawable.
                secondLoaded.await();
                first.getOutputStream().write(bytes, half, bytes.length - half);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();

        final File cacheDir = Tours.getToursCacheDir();
        final String url = "http://127.0.0.1:" + server.getLocalPort() + "/photo.png";
        final Drawable[] loaded = new Drawable[2];
        new AsyncImageLoaderWithCache(cacheDir).loadDrawable(url, false, (drawable, imageUrl) -> loaded[0] = drawable);
        // Waits until a cache file holds exactly the first half, so the second request is made
        // while the first download is mid-way into the cache.
        TestSupport.waitFor(() -> Arrays.stream(cacheDir.listFiles()).anyMatch(f -> f.length() == half));
        // A second loader over the same folder makes the second request while the partial file
        // exists.
        new AsyncImageLoaderWithCache(cacheDir).loadDrawable(url, false, (drawable, imageUrl) -> loaded[1] = drawable);
        TestSupport.waitFor(() -> loaded[1] != null);
        secondLoaded.countDown();
        // Only now may the first download finish, so both loaders must end with a drawable.
        TestSupport.waitFor(() -> loaded[0] != null);
        server.close();
        for (Drawable drawable : loaded) {
            // The bottom-right pixel comes from the last row of the image, which lies in the
            // second half of the file. It matches only if the whole image was decoded, and both
            // drawables are checked.
            assertEquals(noise.getPixel(119, 119), ((BitmapDrawable) drawable).getBitmap().getPixel(119, 119));
        }
    }
}
