/*
 * Robolectric tests of app start. The first test checks the exact set of native modules and view
 * managers the React host holds, that the screen and data extras reach JS as screenName and
 * screenData, and that an Alarm start sets the window's wake flags and holds a wake lock and a
 * Wi-Fi lock until TestApp.stop. Other tests check that a Home start does not turn the screen on,
 * that setShouldAllowBack decides whether back finishes the activity, and how InitialData falls
 * back on bad input.
 */
package com.evtetec.radiodisneybrazil_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        // TestApp keeps services and the activity in static fields, so they must be destroyed
        // before the next test.
        TestApp.stop();
    }

    /** The names the host keeps in one of its private maps (modules or viewManagers). */
    @SuppressWarnings("unchecked")
    private static Set<String> hostNames(String field) throws Exception {
        // Reflection on a private host field: if the field is renamed, getDeclaredField throws
        // NoSuchFieldException and the test fails.
        Field f = ReactInstanceManager.class.getDeclaredField(field);
        f.setAccessible(true);
        return ((Map<String, ?>) f.get(TestApp.host())).keySet();
    }

    /** App start with an alarm screen. */
    @Test
    public void startBuildsEveryModuleAndPassesLaunchOptionsAndLocks() throws Exception {
        Intent intent = new Intent(TestApp.app(), MainActivity.class)
                .putExtra("screen", "Alarm").putExtra("data", "{\"id\":3}");
        MainActivity activity = TestApp.start(intent);

        // MainApplication.onCreate made the analytics (its Tealium instance) for this start.
        assertTrue(ShadowLog.getLogsForTag("Tealium").get(0).msg.contains("created for"));
        // Exact set equality, so adding or dropping any package's module or view manager means
        // updating this set.
        assertEquals(Set.of("EventHelper", "PodcastEncoder", "RNAlarm", "RNAnalytics", "RNFileManager",
                "RNNotification", "RNOneID", "RNPlaylist", "RNRadio", "RNRingtones"), hostNames("modules"));
        assertEquals(Set.of("AdChoicesView", "RNADAdaptiveBannerView", "RNADBannerView", "RNAdComponentWrapper"),
                hostNames("viewManagers"));

        // The last "start" sent for the app's component name carries the initial props.
        ReactInstanceManager.Sent start = ReactInstanceManager.last("com.evtetec.radiodisneybrazil_goo");
        assertEquals("start", start.kind);
        ReadableMap props = (ReadableMap) start.data;
        assertEquals("Alarm", props.getString("screenName"));
        assertEquals("{\"id\":3}", props.getString("screenData"));

        int wake = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the four flags ignores any other window flags and requires all four to be
        // set.
        assertEquals(wake, activity.getWindow().getAttributes().flags & wake);

        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        WifiManager wifi = (WifiManager) TestApp.app().getSystemService(Context.WIFI_SERVICE);
        assertTrue(wakeLock.isHeld());
        // One Wi-Fi lock is active while the Alarm screen runs, and stop must release both locks.
        assertEquals(1, shadowOf(wifi).getActiveLockCount());

        TestApp.stop();
        assertFalse(wakeLock.isHeld());
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
    }

    /** Only the "Alarm" screen wakes the device. */
    @Test
    public void otherScreenDoesNotWakeTheDevice() {
        MainActivity activity = TestApp.start(new Intent(TestApp.app(), MainActivity.class).putExtra("screen", "Home"));
        // This checks only FLAG_TURN_SCREEN_ON, which must be zero after masking.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /** Back is ignored while a ringing alarm disables it, and works again once enabled. */
    @Test
    public void backFollowsSetShouldAllowBack() {
        MainActivity activity = TestApp.start(null);
        MainActivity.setShouldAllowBack(false);
        // Runs any main-looper work queued so far before back is pressed.
        TestApp.idle();
        activity.onBackPressed();
        // A refused back leaves the activity running.
        assertFalse(activity.isFinishing());

        MainActivity.setShouldAllowBack(true);
        TestApp.idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static void assertProps(String screen, String data, Bundle props) {
        assertEquals(screen, props.getString("screenName"));
        assertEquals(data, props.getString("screenData"));
    }

    /** InitialData: every malformed or missing input falls back instead of throwing. */
    @Test
    public void initialDataFallbacks() {
        // With no extras, screen falls back to "default" and data to "{}".
        assertProps("default", "{}", InitialData.get(new Intent()));
        // loadData without a screen key falls back to "default", and its data is dropped as well.
        assertProps("default", "{}", InitialData.get(new Intent().putExtra("loadData", "{\"data\":{\"a\":1}}")));
        assertProps("default", "{}", InitialData.get(new Intent().putExtra("loadData", "not json")));
        // A screen in loadData is used, but data that is not an object, here 5, becomes "{}".
        assertProps("news", "{}", InitialData.get(new Intent().putExtra("loadData", "{\"screen\":\"news\",\"data\":5}")));
        // A malformed data extra becomes "{}" while the screen extra is kept.
        assertProps("news", "{}", InitialData.get(new Intent().putExtra("screen", "news").putExtra("data", "[oops")));
        assertProps("news", "{}", InitialData.get(new Intent().putExtra("screen", "news")));
        // "screen" wins over "loadData".
        assertProps("a", "{}", InitialData.get(new Intent().putExtra("screen", "a").putExtra("loadData", "{\"screen\":\"b\"}")));
    }
}
