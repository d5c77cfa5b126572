/*
 * Robolectric tests call RNRadio's bridge methods through TestApp and watch the events sent back,
 * the foreground notification with its action buttons, and the requests a MockWebServer records.
 * The dispatcher serves synthetic WAV audio for .wav paths and JSON bodies per path from the
 * bodies map. A test scripts successive metadata polls by listing those bodies in order before
 * calling prepare. The player, the network and the main looper all move independently, so every
 * wait goes through await, which advances each of them. The last test calls RNRadioData.get
 * directly to pin the Bundle keys it derives from the prepare arguments.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.PlayerTesting;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The radio as JS drives it, against a local server for metadata, audio and likes. */
@RunWith(RobolectricTestRunner.class)
public class RNRadioTest {
    private final MockWebServer server = new MockWebServer();
    /** Path -> bodies served in turn (the last one repeats); a missing path gets 500. */
    private final Map<String, List<String>> bodies = new ConcurrentHashMap<>();
    /**
     * Every request as "METHOD path" in arrival order. Server threads append while the test thread
     * reads, hence a copy-on-write list; the dispatcher also uses it to count earlier requests to
     * a path.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                requests.add(request.getMethod() + " " + path);
                // Any path ending in .wav is audio, whatever the bodies map holds: paths starting
                // with /ad get 300 ms and everything else 60000 ms, so a pre-roll ends quickly
                // while the stream outlasts the test.
                if (path.endsWith(".wav")) {
                    // a 0.3 s ad, a 60 s stream
                    return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(wav(path.startsWith("/ad") ? 300 : 60000));
                }
                List<String> list = bodies.get(path);
                // An unscripted POST, such as a like, succeeds with 200, while an unscripted GET
                // fails with 500; this is what makes /broken a failed metadata fetch.
                if (list == null) return new MockResponse().setResponseCode(request.getMethod().equals("POST") ? 200 : 500);
                // The current request is already in the list, so one is subtracted to count only
                // earlier requests to this path. For the three-body list in the like test, the
                // first GET gives 0 and body 0, the third gives 2 and body 2, and later ones stay
                // at index 2.
                long before = requests.stream().filter(r -> r.endsWith(" " + path)).count() - 1;
                return new MockResponse().setBody(list.get((int) Math.min(before, list.size() - 1)));
            }
        });
        server.start();
        // Clears the captured logs so the Tealium check in the like test sees only this test's
        // output.
        ShadowLog.clear();
        TestApp.start(null);
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop();
        server.shutdown();
    }

    /** Mono 8 kHz G.711 mu-law, silent: no decoder here, so the player plays it by its clock. */
    private static Buffer wav(int millis) {
        // At 8000 samples per second and one byte per sample, each millisecond is 8 bytes; 300 ms
        // gives n = 2400. The RIFF size is 36 + n because the header after that field is 36 bytes
        // long before the data.
        int n = 8 * millis;
        return new Buffer().writeUtf8("RIFF").writeIntLe(36 + n).writeUtf8("WAVEfmt ").writeIntLe(16).writeShortLe(7)
                .writeShortLe(1).writeIntLe(8000).writeIntLe(8000).writeShortLe(1).writeShortLe(8).writeUtf8("data")
                .writeIntLe(n).write(new byte[n]);
    }

    private static String song(String id, String artist, String title) {
        // Returns a complete JSON object. Callers that need another top-level key drop its leading
        // brace with substring(1) and prepend their own key, giving, for example,
        // {"art":...,"data":{...}}.
        return "{\"data\":{\"song\":{\"_id\":\"" + id + "\",\"artist\":\"" + artist + "\",\"title\":\"" + title + "\"}}}";
    }

    /** metadataParams with the endpoint path, mappers for artist/title/art and like actions. */
    private String metadata(String path) {
        // The endpoint is an absolute URL on this server. Artist is mapped under "android", title
        // under "both" and art as a plain path. Station 77 and song ids form the like request's
        // path, and "Gostei" is the like button title the tests look for.
        return "{\"endpoint\":\"" + server.url(path) + "\",\"artist\":\"Default\",\"title\":\"Radio\",\"stationId\":\"77\","
                + "\"mapper\":{\"streaming_artist_name\":{\"android\":\"data.song.artist\"},"
                + "\"streaming_song_title\":{\"both\":\"data.song.title\"},\"streaming_album_art\":\"art\","
                + "\"actions_like_active\":true,\"actions_like_label\":{\"android\":\"Gostei\"},\"actions_dislike_active\":true}}";
    }

    private void prepare(String metadataParams, String prerollParams) throws Exception {
        // The five arguments are the stream URL, the two fixed strings and both parameter objects.
        // The parameters are spliced in raw, so each must already be a valid JSON object, as in
        // "{}".
        TestApp.call("RNRadio", "prepare", "[\"" + server.url("/live.wav") + "\",\"br\",\"radio-br\","
                + metadataParams + "," + prerollParams + "]");
    }

    /** Lets the looper, the player's clock and the network run until cond holds (15 s at most). */
    private static void await(String what, BooleanSupplier cond) throws Exception {
        // Real time bounds the wait because the looper's clock is advanced by hand. Each pass
        // sleeps 20 ms for network and player threads, idles the main looper by 20 ms and runs
        // pending TestApp work.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TestApp.run();
        }
    }

    private static long count(String event) {
        // Counts every event sent under that name so far, which lets a test wait for the second or
        // third of a repeated event.
        return ReactInstanceManager.sent.stream().filter(s -> s.name.equals(event)).count();
    }

    private static String sent(String event, String key) {
        ReadableMap map = (ReadableMap) TestApp.sent(event);
        // Gives null both when no such event was sent and when the map lacks the key; the like
        // test relies on the missing key to see a reaction cleared.
        return map == null || !map.hasKey(key) ? null : map.getString(key);
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // 100 is the id the radio service's foreground notification is expected to use, as the
        // first test asserts.
        return shadowOf(manager).getNotification(100);
    }

    private static Notification.Action action(String title) {
        for (Notification.Action action : notification().actions) {
            if (action.title.toString().equals(title)) return action;
        }
        return null;
    }

    // Metadata fetched and mapped, foreground notification 100, onPrepareSuccess, polling.
    @Test
    public void prepareShowsMappedMetadata() throws Exception {
        // The scripted body adds an "art" key before "data", so all three mappers have something
        // to read; it is the only body, so every poll repeats it.
        bodies.put("/meta", List.of("{\"art\":\"" + server.url("/art.png") + "\"," + song("s1", "Ana", "Song").substring(1)));
        prepare(metadata("/meta"), "{}");
        await("onPrepareSuccess", () -> TestApp.sent("RNRadio.onPrepareSuccess") != null);

        assertEquals("Ana", sent("RNRadio.onPrepareSuccess", "artist"));
        assertEquals("Song", sent("RNRadio.onPrepareSuccess", "title"));
        assertEquals(server.url("/art.png").toString(), sent("RNRadio.onPrepareSuccess", "album"));
        assertEquals(100, shadowOf(TestApp.service(RNRadioService.class)).getLastForegroundNotificationId());
        assertEquals("Ana", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Song", notification().extras.getString(Notification.EXTRA_TEXT));
        // polling starts at once: a second fetch of the same endpoint
        await("polling", () -> requests.stream().filter("GET /meta"::equals).count() == 2);
    }

    // A failed metadata request falls back to the defaults and the radio still plays.
    @Test
    public void failedMetadataFallsBackToDefaults() throws Exception {
        // /broken has no scripted body, so the metadata GET gets 500 and the defaults from
        // metadataParams must show instead.
        prepare(metadata("/broken"), "{}");
        await("onPrepareSuccess", () -> TestApp.sent("RNRadio.onPrepareSuccess") != null);

        assertEquals("Default", sent("RNRadio.onPrepareSuccess", "artist"));
        assertEquals("Radio", sent("RNRadio.onPrepareSuccess", "title"));
        assertEquals("Default", notification().extras.getString(Notification.EXTRA_TITLE));
        TestApp.call("RNRadio", "play", "[]");
        await("onPlay", () -> TestApp.sent("RNRadio.onPlay") != null);
    }

    // A second prepare (another station) while a player exists builds a new player.
    @Test
    public void prepareAgainRebuildsThePlayer() throws Exception {
        // These parameters have no endpoint, so no metadata is fetched. The second prepare must
        // give its own defaults in the second onPrepareSuccess.
        prepare("{\"artist\":\"Default\",\"title\":\"Radio\"}", "{}");
        await("first onPrepareSuccess", () -> count("RNRadio.onPrepareSuccess") == 1);
        prepare("{\"artist\":\"Other\",\"title\":\"Station\"}", "{}");
        await("second onPrepareSuccess", () -> count("RNRadio.onPrepareSuccess") == 2);
        assertEquals("Other", sent("RNRadio.onPrepareSuccess", "artist"));
    }

    // The pre-roll plays first; at its end (state 7) the metadata switches to the stream;
    // a pause longer than prerollReset rebuilds the player on play.
    @Test
    public void preRollPlaysFirstThenStreamMetadata() throws Exception {
        bodies.put("/meta", List.of(song("s1", "Ana", "Song")));
        bodies.put("/preroll", List.of("{\"ad\":{\"url\":\"" + server.url("/ad.wav") + "\",\"title\":\"Spot\",\"slogan\":\"Buy\"}}"));
        // Pre-roll URL, title and slogan are mapped with the same android/both/plain forms as the
        // stream metadata. A preroll_reset of 1 makes almost any pause long enough to rebuild the
        // player.
        prepare(metadata("/meta"), "{\"endpoint\":\"" + server.url("/preroll") + "\",\"mapper\":{"
                + "\"preroll_url\":{\"android\":\"ad.url\"},\"preroll_title\":{\"both\":\"ad.title\"},"
                + "\"preroll_slogan\":\"ad.slogan\",\"preroll_reset\":1}}");
        await("onPrepareSuccess", () -> TestApp.sent("RNRadio.onPrepareSuccess") != null);
        // While the ad is current, its title and slogan are what onPrepareSuccess reports as
        // artist and title.
        assertEquals("Spot", sent("RNRadio.onPrepareSuccess", "artist"));
        assertEquals("Buy", sent("RNRadio.onPrepareSuccess", "title"));

        // the ad ends: the player moves on to the stream, the service fetches the stream metadata
        await("stream metadata", () -> "Ana".equals(sent("RNRadio.onMetadataUpdated", "artist")));
        assertEquals("Song", sent("RNRadio.onMetadataUpdated", "title"));
        // The recorded order shows the ad is fetched before the stream, and the stream metadata is
        // requested only after the stream URL.
        assertTrue(requests.indexOf("GET /ad.wav") < requests.indexOf("GET /live.wav"));
        assertTrue(requests.indexOf("GET /live.wav") < requests.indexOf("GET /meta"));
        assertEquals("Ana", notification().extras.getString(Notification.EXTRA_TITLE));

        TestApp.call("RNRadio", "pause", "[]");
        await("onPause", () -> TestApp.sent("RNRadio.onPause") != null);
        // The short real sleep makes the pause outlast preroll_reset, so play must request
        // /live.wav a second time.
        Thread.sleep(5);
        TestApp.call("RNRadio", "play", "[]");
        await("rebuilt stream", () -> requests.stream().filter("GET /live.wav"::equals).count() == 2);
    }

    // A pre-roll that cannot load reports onError; play loads it again, and the service that
    // releasePlayer stops releases the failed player.
    @Test
    public void failedPreRollLoadsAgainOnPlayAndIsReleased() throws Exception {
        bodies.put("/meta", List.of(song("s1", "Ana", "Song")));
        // /bad-ad does not end in .wav, so it gets the scripted text body, which cannot load as
        // audio.
        bodies.put("/preroll", List.of("{\"ad\":{\"url\":\"" + server.url("/bad-ad") + "\"}}"));
        bodies.put("/bad-ad", List.of("not audio"));
        prepare(metadata("/meta"), "{\"endpoint\":\"" + server.url("/preroll") + "\",\"mapper\":{\"preroll_url\":{\"android\":\"ad.url\"}}}");
        await("onError", () -> count("RNRadio.onError") == 1);
        TestApp.call("RNRadio", "play", "[]");
        await("second onError", () -> count("RNRadio.onError") == 2);
        // Counts playback threads before release; one fewer after releasePlayer and stopping the
        // app shows the failed player was released.
        long players = PlayerTesting.playbackThreads();
        TestApp.call("RNRadio", "releasePlayer", "[]");
        TestApp.stop();
        await("released player", () -> PlayerTesting.playbackThreads() == players - 1);
    }

    /** The device's service list, as the harness runs RNRadioService. */
    private static void deviceListsServices() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(TestApp.app(), RNRadioService.class);
        ActivityManager manager = (ActivityManager) TestApp.app().getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager lists RNRadioService only while the harness has one. It is
        // called before each isLoaded check so the list matches the current service state.
        shadowOf(manager).setServices(TestApp.service(RNRadioService.class) == null
                ? Collections.emptyList() : List.of(info));
    }

    // Play / pause / toggles / isLoaded / releasePlayer and the notification buttons.
    @Test
    public void playPauseAndNotificationButtons() throws Exception {
        prepare("{\"artist\":\"Default\",\"title\":\"Radio\"}", "{}");
        await("onPrepareSuccess", () -> TestApp.sent("RNRadio.onPrepareSuccess") != null);
        deviceListsServices();
        TestApp.call("RNRadio", "isLoaded", "[]");
        assertEquals("yes", TestApp.sent("RNRadio.isLoaded"));

        TestApp.call("RNRadio", "play", "[]");
        // Play once, then toggleIsPlaying followed by pause must yield exactly one onPause.
        // toggleIsPaused followed by toggleIsPlaying must add one more onPause and no onPlay.
        await("onPlay", () -> count("RNRadio.onPlay") == 1);
        assertNotNull(action("Pause"));
        TestApp.call("RNRadio", "toggleIsPlaying", "[]");
        TestApp.call("RNRadio", "pause", "[]");
        await("onPause", () -> count("RNRadio.onPause") == 1);
        TestApp.call("RNRadio", "toggleIsPaused", "[]");
        TestApp.call("RNRadio", "toggleIsPlaying", "[]");
        await("toggled onPause", () -> count("RNRadio.onPause") == 2);
        assertEquals(1, count("RNRadio.onPlay"));

        // the notification's buttons: Play, then Pause, then Stop
        action("Play").actionIntent.send();
        await("onPlay from the notification", () -> count("RNRadio.onPlay") == 2);
        action("Pause").actionIntent.send();
        await("onPause from the notification", () -> count("RNRadio.onPause") == 3);
        action("Stop").actionIntent.send();
        await("onStop", () -> count("RNRadio.onStop") == 1);
        assertNull(TestApp.service(RNRadioService.class));
        assertNull(notification());
        deviceListsServices();
        TestApp.call("RNRadio", "isLoaded", "[]");
        assertEquals("no", TestApp.sent("RNRadio.isLoaded"));
        // With no service left, toggleIsPlaying still answers with an onStop.
        TestApp.call("RNRadio", "toggleIsPlaying", "[]");
        await("onStop without a service", () -> count("RNRadio.onStop") == 2);

        prepare("{\"artist\":\"Default\",\"title\":\"Radio\"}", "{}");
        await("prepared again", () -> count("RNRadio.onPrepareSuccess") == 2);
        // releasePlayer after a fresh prepare reports onStop and makes the service stop itself.
        TestApp.call("RNRadio", "releasePlayer", "[]");
        await("onStop from releasePlayer", () -> count("RNRadio.onStop") == 3);
        assertTrue(shadowOf(TestApp.service(RNRadioService.class)).isStoppedBySelf());
    }

    // Like/dislike toggle with their label and events; on the next metadata change the
    // reaction is posted to the station's like endpoint and tracked.
    @Test
    public void likeIsSentOnTheNextSong() throws Exception {
        // The bodies serve prepare, then the first poll with the same song, then song s2 on later
        // polls. s2's art is not a URL, so the next-song update must cope with a bad album
        // address.
        bodies.put("/meta", List.of(song("s1", "Ana", "Song"), song("s1", "Ana", "Song"), "{\"art\":\"no address\"," + song("s2", "Bia", "Next").substring(1)));
        prepare(metadata("/meta"), "{}");
        await("onPrepareSuccess", () -> TestApp.sent("RNRadio.onPrepareSuccess") != null);
        assertNotNull(action("Gostei"));

        // Each like or dislike call updates the metadata event at once. Liking twice clears
        // likeFired and brings back the "Gostei" button in place of "Cancel", and liking after a
        // dislike sets likeFired again.
        TestApp.call("RNRadio", "like", "[]");
        assertEquals("yes", sent("RNRadio.onMetadataUpdated", "likeFired"));
        assertNotNull(action("Cancel"));
        TestApp.call("RNRadio", "like", "[]");
        assertNull(sent("RNRadio.onMetadataUpdated", "likeFired"));
        assertNotNull(action("Gostei"));
        TestApp.call("RNRadio", "dislike", "[]");
        assertEquals("yes", sent("RNRadio.onMetadataUpdated", "dislikeFired"));
        TestApp.call("RNRadio", "like", "[]");
        assertEquals("yes", sent("RNRadio.onMetadataUpdated", "likeFired"));

        // the poll 10 s later brings the next song
        await("like request", () -> requests.contains("POST /api/v1/station/77/like/s1"));
        await("next song", () -> "Bia".equals(sent("RNRadio.onMetadataUpdated", "artist")));
        // After the change, the new song's metadata carries no likeFired, and the reaction is
        // logged under the Tealium tag with the previous song and artist.
        assertNull(sent("RNRadio.onMetadataUpdated", "likeFired"));
        assertTrue(ShadowLog.getLogsForTag("Tealium").stream()
                .anyMatch(log -> log.msg.contains("event content_reaction") && log.msg.contains("action=LIKE")
                        && log.msg.contains("song=Song") && log.msg.contains("artist=Ana")));
    }

    // Rules: RNRadioData's keys — mapper paths from "android" or "both", plain values by type,
    // empty defaults, pre-roll keys only with an endpoint.
    @Test
    public void radioDataMapsTheArguments() throws Exception {
        // The mapper uses an "android" path, a "both" path and an "ios"-only art entry, which
        // yields no albumUriMapper. The like label is a plain string, and there are no artist or
        // title defaults. The pre-roll has a mapper but no endpoint.
        Bundle data = RNRadioData.get("http://s/live", "br", "st", (ReadableMap) Arguments.fromJson(new JSONObject(
                "{\"endpoint\":\"http://m/meta\",\"stationId\":\"77\",\"mapper\":{\"streaming_artist_name\":{\"android\":\"a.b\"},"
                        + "\"streaming_song_title\":{\"both\":\"t\"},\"streaming_album_art\":{\"ios\":\"x\"},"
                        + "\"actions_like_active\":true,\"actions_like_label\":\"Like it\"}}")),
                (ReadableMap) Arguments.fromJson(new JSONObject("{\"mapper\":{\"preroll_url\":\"u\"}}")));
        assertEquals("a.b", data.getString("artistNameMapper"));
        assertEquals("t", data.getString("songTitleMapper"));
        assertFalse(data.containsKey("albumUriMapper"));
        assertTrue(data.getBoolean("actionsLikeActive"));
        assertEquals("Like it", data.getString("actionsLikeLabel"));
        assertEquals("http://m/meta", data.getString("metadataUrl"));
        assertEquals("77", data.getString("metadataStationId"));
        // Missing defaults become empty strings, and mediaMetadataActive is false even when the
        // getter's own default is true, so the key is stored as false.
        assertEquals("", data.getString("default_artist_name"));
        assertEquals("", data.getString("default_song_title"));
        assertFalse(data.getBoolean("mediaMetadataActive", true));
        // A pre-roll mapper without an endpoint adds no pre-roll keys.
        assertFalse(data.containsKey("prerollUrlMapper"));

        // Here the metadata has no endpoint and gives the artist mapper as a plain string, and no
        // artistNameMapper results. The pre-roll has an endpoint, so its URL, its reset as an int
        // and its "android" art path are all copied.
        data = RNRadioData.get("u", "br", "st", (ReadableMap) Arguments.fromJson(new JSONObject("{\"mapper\":{\"streaming_artist_name\":\"a\"}}")),
                (ReadableMap) Arguments.fromJson(new JSONObject("{\"endpoint\":\"http://p\",\"mapper\":{\"preroll_reset\":60000,\"preroll_art\":{\"android\":\"ad.art\"}}}")));
        assertFalse(data.containsKey("artistNameMapper"));
        assertEquals("http://p", data.getString("preRollMetadataUrl"));
        assertEquals(60000, data.getInt("prerollReset"));
        assertEquals("ad.art", data.getString("prerollAlbumUriMapper"));
    }
}
