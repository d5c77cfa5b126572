/*
 * Checks the analytics module through JS calls by reading back what it logged under the Tealium
 * and FirebaseCrashlytics tags. The checks cover views and events with their attributes, the
 * country carried into later calls, custom crash keys, and the text of the test crash.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.radiodisneybrazil_goo.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNAnalyticsTest {
    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** The last message the named stand-in logged. */
    private static String lastLog(String tag) {
        // Throws IndexOutOfBoundsException if nothing was logged under the tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    private static void assertTracked(String kind, String title, String... entries) {
        String log = lastLog("Tealium");
        // The log is the failure message; the pattern "] kind title {" pins both the kind and the
        // title of the entry.
        assertTrue(log, log.contains("] " + kind + " " + title + " {"));
        for (String entry : entries) assertTrue(log, log.contains(entry));
    }

    /** Country, views and events reach Tealium; custom keys reach Crashlytics; the test crash throws. */
    @Test
    public void tracksAndReportsCrashes() throws Exception {
        TestApp.start(null);
        TestApp.call("RNAnalytics", "trackView", "[\"home\", {}]");
        // Before setCountry the country attribute is general, and link_name repeats the title.
        assertTracked("view", "home", "country=general", "link_name=home");
        TestApp.call("RNAnalytics", "setCountry", "[\"br\"]");
        // setCountry is itself tracked, as an event named country.
        assertTracked("event", "country", "country=br", "link_name=country");
        TestApp.call("RNAnalytics", "trackView", "[\"radio\", {\"section\": \"live\"}]");
        assertTracked("view", "radio", "section=live", "country=br", "link_name=radio");
        TestApp.call("RNAnalytics", "trackEvent", "[\"tap\", {\"count\": 5}]");
        // The 5 from JS arrives as a double, so it prints as 5.0.
        assertTracked("event", "tap", "count=5.0", "country=br", "link_name=tap");

        TestApp.call("RNAnalytics", "setCrashlyticsCustomKeys", "[{\"user\": \"u1\", \"flag\": true}]");
        String keys = lastLog("FirebaseCrashlytics");
        assertTrue(keys, keys.contains("user=u1") && keys.contains("flag=true"));

        TestApp.call("RNAnalytics", "testCrashlytics", "[]");
        // The crash does not escape the call; its exception text comes back as the sent value.
        assertEquals("java.lang.RuntimeException: [Crashlytics, Test] Testing if crashlytics sends crash to firebase console",
                TestApp.sent("RNAnalytics.testCrashlytics"));
    }
}
