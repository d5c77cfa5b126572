package com.evtetec.radiodisneybrazil_goo.rnpackages.playlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Playback helpers: a WAV file, waiting while the player's threads and clock run, JS calls awaited. */
public final class PlayerTesting {
    private PlayerTesting() {
    }

    /** A condition that may call into the app. */
    public interface Check {
        boolean holds() throws Exception;
    }

    /** A mono 16-bit 8 kHz WAV of that many milliseconds. */
    public static byte[] wav(int ms) {
        int samples = 8 * ms;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(2 * samples);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(i / 4.0) * 8000));
        return b.array();
    }

    /** Lets real threads and, when clock is set, the device clock run (50 ms a step) until the condition holds; false after 15 s. */
    public static boolean waitFor(boolean clock, Check condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(10);
            if (clock) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            TestApp.run();
        }
        return true;
    }

    /** Waits while the device clock runs, so the player plays on. */
    public static boolean waitFor(Check condition) throws Exception {
        return waitFor(true, condition);
    }

    /** The first event of that name sent from index from on, or null. */
    public static ReadableMap sentSince(int from, String name) {
        List<ReactInstanceManager.Sent> sent = ReactInstanceManager.sent;
        for (int i = from; i < sent.size(); i++) if (sent.get(i).name.equals(name)) return (ReadableMap) sent.get(i).data;
        return null;
    }

    /** Calls a JS method and waits (the device clock stopped) for the event it should bring; returns its data (null if none came). */
    public static ReadableMap callFor(String event, String module, String method, String args) throws Exception {
        int from = ReactInstanceManager.sent.size();
        TestApp.call(module, method, args);
        waitFor(false, () -> sentSince(from, event) != null);
        return sentSince(from, event);
    }

    /** How many ExoPlayer playback threads are alive: one per player not yet released. */
    public static long playbackThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().equals("ExoPlayer:Playback")).count();
    }

    /** What the device's ActivityManager lists as running. */
    public static void running(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Class<?> c : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(TestApp.app(), c);
            list.add(info);
        }
        shadowOf((ActivityManager) TestApp.app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }
}
