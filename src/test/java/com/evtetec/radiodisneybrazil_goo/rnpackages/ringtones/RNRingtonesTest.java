package com.evtetec.radiodisneybrazil_goo.rnpackages.ringtones;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.Looper;

import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.facebook.react.bridge.ReadableArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RNRingtonesTest {
    private final AtomicInteger written = new AtomicInteger();
    private final AtomicReference<AudioTrack> output = new AtomicReference<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        output.set(track);
        written.addAndGet(data.length);
    };

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        TestApp.stop();
    }

    /** Lets the player thread and the clock run for ms, or until the audio output got min bytes. */
    private int runUntil(long ms, int min) throws Exception {
        for (long t = 0; t < ms && written.get() < min; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return written.get();
    }

    /** The ten bundled tones are listed, one plays through the audio output, stop ends it. */
    @Test
    public void listsPlaysAndStops() throws Exception {
        TestApp.start(null);
        TestApp.call("RNRingtones", "getAll", "[]");
        ReadableArray all = (ReadableArray) TestApp.sent("RNRingtones.getAll");
        assertEquals(10, all.size());
        for (int i = 0; i < 10; i++) {
            String name = String.format("Alarma%02d", i + 1);
            assertEquals(name, all.getMap(i).getString("name"));
            // Each listed tone is a bundled asset.
            TestApp.app().getAssets().open(all.getMap(i).getString("url").substring("asset:///".length())).close();
        }
        String url = all.getMap(0).getString("url");
        assertEquals("asset:///audios/Alarma01.wav", url);

        ShadowAudioTrack.addAudioDataListener(listener);
        TestApp.call("RNRingtones", "play", "[\"" + url + "\"]");
        // The tone is 0.5 s of 16-bit mono PCM at 8 kHz: 8000 bytes reach the audio output.
        assertEquals(8000, runUntil(10_000, 8000));

        written.set(0);
        TestApp.call("RNRingtones", "play", "[\"" + all.getMap(1).getString("url") + "\"]");
        runUntil(10_000, 1);
        TestApp.call("RNRingtones", "stop", "[]");
        // The clock stands still, so the tone cannot end by itself: only stop releases its output.
        for (int t = 0; t < 100 && output.get().getState() != AudioTrack.STATE_UNINITIALIZED; t++) Thread.sleep(20);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, output.get().getState());
    }
}
