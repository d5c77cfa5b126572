/*
 * Robolectric tests that drive PodcastEncoder.downloadPodcast through TestApp against a
 * MockWebServer serving a generated WAV. Each test checks the bridge events JS would receive, the
 * encrypted file left on disk and the lifecycle of the foreground PodcastService. A CountDownLatch
 * lets one URL hold back its response, so the tests can watch how later downloads queue behind it.
 * setUp starts the server and the app; tearDown releases the latch and then stops the app and the
 * server. The last test hands a downloaded file to RNPlaylist to show that it plays back
 * decrypted.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.podcast;

import static com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.PlayerTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.evtetec.radiodisneybrazil_goo.lib.encryption.Encoder;
import com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.PlayerTesting;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PodcastEncoderTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The expected plaintext for every download, built by PlayerTesting.wav from 1000; the
     * playback test checks that the same 1000 comes back as the track length.
     */
    private final byte[] audio = PlayerTesting.wav(1000);
    /** Holds the answer to /slow.wav until counted down. */
    private final CountDownLatch slow = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // The dispatcher is set before start so that no request reaches the default queue. The
        // checks run in order, so a path containing "missing" gets 404 even for HEAD. Other HEAD
        // requests get only the Content-Length of the audio, and every remaining request gets the
        // full audio body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().contains("missing")) return new MockResponse().setResponseCode(404);
                if (request.getMethod().equals("HEAD")) return new MockResponse().setHeader("Content-Length", audio.length);
                // Blocks this server thread for up to 15 s until the test counts the latch down,
                // so the download of /slow.wav stays running while later downloads are queued.
                if (request.getPath().contains("slow")) slow.await(15, TimeUnit.SECONDS);
                return new MockResponse().setBody(new Buffer().write(audio));
            }
        });
        server.start();
        TestApp.start(null);
    }

    @After
    public void tearDown() throws Exception {
        // Counted down first so that a request still held on the latch is answered at once instead
        // of holding up server shutdown for up to 15 s.
        slow.countDown();
        TestApp.stop();
        server.shutdown();
    }

    private void download(String id, String url) throws Exception {
        // The four bridge arguments go in this order: the two fixed strings, then the URL, then
        // the id that every reported event echoes back.
        TestApp.call("PodcastEncoder", "downloadPodcast", new JSONArray().put("Podcasts").put("Downloading").put(url).put(id).toString());
    }

    private static ReadableMap reported(String id) {
        // Scans every event sent so far, not only the latest, and returns the first onDownload
        // whose "id" matches, or null if none has arrived.
        for (ReactInstanceManager.Sent sent : ReactInstanceManager.sent) {
            if (sent.name.equals("PodcastEncoder.onDownload") && id.equals(((ReadableMap) sent.data).getString("id"))) return (ReadableMap) sent.data;
        }
        return null;
    }

    private static ReadableMap awaitReported(String id) throws Exception {
        waitFor(false, () -> reported(id) != null);
        return reported(id);
    }

    private static File saved(String id) {
        // The location the encoder is expected to write to: a RadioDisney folder under the app's
        // files dir, named by id with a .disney extension.
        return new File(TestApp.app().getFilesDir(), "RadioDisney/" + id + ".disney");
    }

    @Test
    public void podcastIsDownloadedEncryptedUnderFilesDirAndReported() throws Exception {
        download("ep1", server.url("/ep1.wav").toString());
        PodcastService service = TestApp.service(PodcastService.class);
        // The podcast service runs in the foreground under notification id 102 while downloading,
        // and this test expects that notification to be gone once the service stops itself.
        assertEquals(102, shadowOf(service).getLastForegroundNotificationId());

        ReadableMap done = awaitReported("ep1");
        assertFalse(done.getBoolean("error"));
        assertEquals(saved("ep1").getPath(), done.getString("path"));
        ReadableMap progress = (ReadableMap) TestApp.sent("PodcastEncoder.onProgressUpdate");
        assertEquals("ep1", progress.getString("id"));
        assertTrue(progress.getDouble("progress") > 0);

        byte[] stored = Files.readAllBytes(saved("ep1").toPath());
        // The stored bytes must differ from the served audio, yet decrypting them with Encoder in
        // DECRYPT_MODE must give the audio back exactly. A master key must also now exist in the
        // default shared preferences.
        assertFalse(Arrays.equals(audio, stored));
        assertArrayEquals(audio, new Encoder(TestApp.app(), stored, Cipher.DECRYPT_MODE).get());
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(TestApp.app()).getString("RADIO_DISNEY_MASTER", null));
        assertTrue(waitFor(false, () -> shadowOf(service).isStoppedBySelf()));
        assertNull(shadowOf((NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102));
    }

    @Test
    public void downloadsWaitForTheRunningOneAndAllArrive() throws Exception {
        download("first", server.url("/slow.wav").toString());
        download("second", server.url("/second.wav").toString());
        download("third", server.url("/third.wav").toString());
        PodcastService service = TestApp.service(PodcastService.class);
        // Waits until the server has seen at least two requests. After the pause and a run of
        // pending work, the count must still be exactly 2 with no onDownload sent. That shows the
        // second and third downloads made no requests while the first was held.
        assertTrue(waitFor(false, () -> server.getRequestCount() >= 2));
        Thread.sleep(300); // long enough for a download that did not wait to reach the server
        TestApp.run();
        assertNull(TestApp.sent("PodcastEncoder.onDownload"));
        assertEquals(2, server.getRequestCount());

        // Releasing the latch lets the first download finish, after which the queued ones must
        // each complete without error and leave a file.
        slow.countDown();
        for (String id : new String[] {"first", "second", "third"}) {
            assertFalse(awaitReported(id).getBoolean("error"));
            assertTrue(saved(id).isFile());
        }
        assertTrue(waitFor(false, () -> shadowOf(service).isStoppedBySelf()));
    }

    @Test
    public void anEmptyUrlOrAFailedDownloadReportsAnErrorWithItsCode() throws Exception {
        // An empty URL fails with code "invalid-data"; a 404 fails with "empty-file", leaves no
        // file behind and still lets the service stop itself.
        download("none", "");
        ReadableMap none = awaitReported("none");
        assertTrue(none.getBoolean("error"));
        assertEquals("invalid-data", none.getString("code"));

        download("gone", server.url("/missing.wav").toString());
        ReadableMap gone = awaitReported("gone");
        assertTrue(gone.getBoolean("error"));
        assertEquals("empty-file", gone.getString("code"));
        assertFalse(saved("gone").exists());
        assertTrue(shadowOf(TestApp.service(PodcastService.class)).isStoppedBySelf());
    }

    @Test
    public void downloadedEncryptedTrackPlaysDecrypted() throws Exception {
        download("ep2", server.url("/ep2.wav").toString());
        String path = awaitReported("ep2").getString("path");
        // Prepares a one-track playlist marked encrypted that points at the downloaded file. A
        // length of 1000 afterwards shows the player read the decrypted WAV and not the stored
        // bytes.
        TestApp.call("RNPlaylist", "prepare", "[[{\"encrypted\":true,\"audio_path\":\"" + path + "\",\"track_name\":\"ep2\"}],\"BR\",\"\",\"\"]");
        TestApp.call("RNPlaylist", "play", "[0]");
        assertTrue(waitFor(() -> TestApp.sent("RNPlaylist.onPlaylistEnd") != null || TestApp.sent("RNPlaylist.onPlaylistError") != null));
        assertNull(TestApp.sent("RNPlaylist.onPlaylistError"));
        TestApp.call("RNPlaylist", "getCurrentTrack", "[]");
        assertTrue(waitFor(false, () -> TestApp.sent("RNPlaylist.onPlaylistCurrentTrack") != null));
        assertEquals(1000, ((ReadableMap) TestApp.sent("RNPlaylist.onPlaylistCurrentTrack")).getInt("length"));
    }
}
