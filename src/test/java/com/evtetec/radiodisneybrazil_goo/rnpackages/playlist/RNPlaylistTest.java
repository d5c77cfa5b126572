/*
 * Plays a playlist served by a local MockWebServer through the playlist module and its service.
 * The test drives it with JS calls and notification buttons and reads back the events sent to JS.
 * setUp serves a 20-second WAV for every path except those containing "missing", which get a 404,
 * and then starts the app. prepare also lists the service with the ActivityManager, and tearDown
 * clears that list. Each command waits for its event with the clock stopped, and the clock runs
 * only where a test needs playing status or the end of the playlist.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.playlist;

import static com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.PlayerTesting.callFor;
import static com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.PlayerTesting.playbackThreads;
import static com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.PlayerTesting.running;
import static com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.PlayerTesting.sentSince;
import static com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.PlayerTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Under Robolectric a started ExoPlayer plays at no steady pace (at times a whole loaded track at
 * once), so the commands whose result hangs on the position run while the device clock stands still
 * (callFor), and the clock runs only to reach "playing" and the last half second (next on the last
 * track).
 */
@RunWith(RobolectricTestRunner.class)
public class RNPlaylistTest {
    /**
     * One server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // 20 000 ms of audio, matching the duration 20 that prepare sends and the length 20000 the
        // tests expect.
        byte[] audio = PlayerTesting.wav(20000);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A track named missing gets a 404, so it cannot load.
                if (request.getPath().contains("missing")) return new MockResponse().setResponseCode(404);
                return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(audio));
            }
        });
        server.start();
        TestApp.start(null);
    }

    @After
    public void tearDown() throws Exception {
        // Called with no classes, this empties the running-services list that prepare set.
        running();
        TestApp.stop();
        server.shutdown();
    }

    /** Prepares the named tracks from JS; the service is then listed as running. */
    private RNPlaylistService prepare(String... names) throws Exception {
        StringBuilder json = new StringBuilder("[[");
        for (String name : names) {
            // "[[" is two characters long, so every track except the first gets a comma before it.
            if (json.length() > 2) json.append(',');
            json.append("{\"audio_url\":\"").append(server.url("/" + name + ".wav")).append("\",\"track_name\":\"")
                    .append(name).append("\",\"artist_name\":\"Artist\",\"duration\":20}");
        }
        // The arguments are the track list, then "BR", "false" and "false" as strings. With no
        // names, an empty list is sent.
        assertNotNull(callFor("RNPlaylist.onEventPrepare", "RNPlaylist", "prepare", json.append("],\"BR\",\"false\",\"false\"]").toString()));
        running(RNPlaylistService.class);
        return TestApp.service(RNPlaylistService.class);
    }

    private String status() throws Exception {
        return callFor("RNPlaylist.onPlaylistStatus", "RNPlaylist", "getPlaylistStatus", "[]").getString("status");
    }

    private ReadableMap call(String event, String method, String args) throws Exception {
        return callFor(event, "RNPlaylist", method, args);
    }

    @Test
    public void playlistIsPreparedPlayedAndControlledFromJs() throws Exception {
        RNPlaylistService service = prepare("a", "b", "c");
        // The service runs in the foreground with notification id 101.
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());

        // play takes a 0-based index, so 1 is track b.
        assertEquals(1, call("RNPlaylist.onEventPlay", "play", "[1]").getInt("index"));
        assertEquals(2, call("RNPlaylist.onPlaylistNext", "next", "[]").getInt("index"));
        // Near the start of a track, previous moves back one track.
        assertEquals(1, call("RNPlaylist.onPlaylistPrevious", "previous", "[]").getInt("index"));
        // seek takes seconds: 2 gives a position of 2000 ms.
        assertNotNull(call("RNPlaylist.onPositionChanged", "seek", "[2]"));
        ReadableMap current = call("RNPlaylist.onPlaylistCurrentTrack", "getCurrentTrack", "[]");
        assertEquals(1, current.getInt("index"));
        assertEquals(20000, current.getInt("length"));
        assertEquals(2000, current.getInt("position"));

        // Lets the clock run until the player reports playing.
        assertTrue(waitFor(() -> status().equals("playing")));
        // No event is awaited here; the status is read right after the call.
        TestApp.call("RNPlaylist", "pause", "[]");
        assertEquals("paused", status());
        assertNotNull(call("RNPlaylist.onEventResume", "resume", "[]"));
        assertEquals("yes", call("RNPlaylist.onPlaylistIsLoaded", "isLoaded", "[]").getString("loaded"));
        assertEquals(2, call("RNPlaylist.onEventPlay", "play", "[2]").getInt("index"));
        // next on the last track jumps to its last half second: 20000 − 500 = 19500.
        assertEquals(19500, call("RNPlaylist.onPlaylistNext", "next", "[]").getInt("position"));
        // The clock then runs through those 500 ms until the playlist ends.
        assertTrue(waitFor(() -> TestApp.sent("RNPlaylist.onPlaylistEnd") != null));

        TestApp.call("RNPlaylist", "releasePlayer", "[]");
        // releasePlayer makes the service stop itself; after the running list is cleared, the
        // module reports nothing loaded and status stopped.
        assertTrue(shadowOf(service).isStoppedBySelf());
        running();
        assertEquals("no", call("RNPlaylist.onPlaylistIsLoaded", "isLoaded", "[]").getString("loaded"));
        assertEquals("stopped", status());
    }

    /** Presses the button of that title on the posted playlist notification, then waits for the event. */
    private ReadableMap press(String button, String event) throws Exception {
        NotificationManager manager = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        int from = ReactInstanceManager.sent.size();
        // Sends every action whose title matches: Next, Previous, Pause, Play or Stop.
        for (Notification.Action action : shadowOf(manager).getNotification(101).actions) {
            if (action.title.equals(button)) action.actionIntent.send();
        }
        // Waits with the clock stopped, as callFor does.
        waitFor(false, () -> sentSince(from, event) != null);
        return sentSince(from, event);
    }

    @Test
    public void notificationShowsTheTrackAndItsButtonsSkipPauseResumeAndStop() throws Exception {
        RNPlaylistService service = prepare("a", "b");
        call("RNPlaylist.onEventPlay", "play", "[0]");
        Notification shown = shadowOf((NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        // The notification shows the artist as title and the track name as text.
        assertEquals("Artist", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("a", shown.extras.getString(Notification.EXTRA_TEXT));

        assertEquals(1, press("Next", "RNPlaylist.onPlaylistIndexChanged").getInt("index"));
        assertEquals(0, press("Previous", "RNPlaylist.onPlaylistIndexChanged").getInt("index"));
        assertTrue(waitFor(() -> status().equals("playing")));
        assertNotNull(press("Pause", "RNPlaylist.onPlaylistPause"));
        assertEquals("paused", status());
        assertNotNull(press("Play", "RNPlaylist.onPlaylistPlay"));
        assertNotNull(press("Stop", "RNPlaylist.onPlaylistStop"));
        // Stop makes the service stop itself and drop its foreground notification.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void previousRestartsATrackPastFiveSecondsAndASeekPastTheEndIsIgnored() throws Exception {
        prepare("a", "b");
        call("RNPlaylist.onEventPlay", "play", "[1]");
        // 6 s is past the 5 s mark, so previous restarts the track instead of going back.
        call("RNPlaylist.onPositionChanged", "seek", "[6]");
        ReadableMap previous = call("RNPlaylist.onPlaylistPrevious", "previous", "[]");
        assertEquals(1, previous.getInt("index"));
        // The same index 1, at position 0.
        assertEquals(0, previous.getInt("position"));

        int from = ReactInstanceManager.sent.size();
        // 20 s equals the track length; no position event follows, and the position stays at 0
        // from the restart.
        TestApp.call("RNPlaylist", "seek", "[20]");
        // Checked at once, without waiting.
        assertNull(sentSince(from, "RNPlaylist.onPositionChanged"));
        assertEquals(0, call("RNPlaylist.onPlaylistCurrentTrack", "getCurrentTrack", "[]").getInt("position"));
    }

    @Test
    public void aTrackThatCannotLoadReportsAnErrorAndAnEmptyPlaylistStopsOnPlay() throws Exception {
        prepare("missing");
        TestApp.call("RNPlaylist", "play", "[0]");
        // Playing the 404 track reports an error once the clock runs.
        assertTrue(waitFor(() -> TestApp.sent("RNPlaylist.onPlaylistError") != null));

        // Thread count taken before the second prepare.
        long players = playbackThreads();
        // Prepares an empty playlist.
        prepare();
        // Waits, with the clock stopped, until the live playback threads are back to that count.
        assertTrue(waitFor(false, () -> playbackThreads() == players));
        // Play on an empty playlist answers with a stop event, and again on a second try; nothing
        // is then loaded.
        assertNotNull(call("RNPlaylist.onPlaylistStop", "play", "[0]"));
        assertNotNull(call("RNPlaylist.onPlaylistStop", "play", "[0]"));
        assertEquals("no", call("RNPlaylist.onPlaylistIsLoaded", "isLoaded", "[]").getString("loaded"));
    }
}
