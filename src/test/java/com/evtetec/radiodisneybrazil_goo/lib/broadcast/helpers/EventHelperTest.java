/*
 * Tests that bring MainActivity up through a Robolectric ActivityController and send events with
 * EventHelper.sendJsEvent. Each test calls TestApp.idle before reading what reached JS through
 * TestApp.sent. The activity field is shared with tearDown, which takes the activity down through
 * pause, stop and destroy and then stops TestApp.
 */
package com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.evtetec.radiodisneybrazil_goo.MainActivity;
import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EventHelperTest {
    private ActivityController<MainActivity> activity;

    @After
    public void tearDown() {
        // The null check covers a test that failed before the activity was set up.
        if (activity != null) activity.pause().stop().destroy();
        TestApp.stop();
    }

    /** Events reach JS only while the host is resumed, with the supported extras. */
    @Test
    public void eventsReachJsWhileResumed() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle extras = new Bundle();
        extras.putString("s", "text");
        extras.putInt("i", 7);
        extras.putDouble("d", 1.5);
        extras.putBoolean("b", true);
        // The long extra is sent too, but it is expected to be left out.
        extras.putLong("l", 9L);
        EventHelper.sendJsEvent("Test.onEvent", extras);
        TestApp.idle();
        ReadableMap sent = (ReadableMap) TestApp.sent("Test.onEvent");
        assertEquals("text", sent.getString("s"));
        assertEquals(7, sent.getInt("i"));
        assertEquals(1.5, sent.getDouble("d"), 0);
        assertTrue(sent.getBoolean("b"));
        // The key set has no "l", so Long values are dropped even though Integer values are
        // copied.
        assertEquals(Set.of("s", "i", "d", "b"), sent.toHashMap().keySet());

        activity.pause();
        EventHelper.sendJsEvent("Test.whilePaused");
        TestApp.idle();
        activity.resume();
        TestApp.idle();
        // An event sent while paused is dropped, not queued: it is still absent after resume.
        assertNull(TestApp.sent("Test.whilePaused"));
        // The form without a Bundle sends an empty map.
        EventHelper.sendJsEvent("Test.resumed");
        TestApp.idle();
        assertTrue(((ReadableMap) TestApp.sent("Test.resumed")).toHashMap().isEmpty());
    }

    /** The type filter: only String, Integer, Double and Boolean are copied; null extras give {}. */
    @Test
    public void otherTypesAreLeftOut() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle extras = new Bundle();
        extras.putFloat("float", 1f);
        extras.putByte("byte", (byte) 1);
        extras.putChar("char", 'c');
        extras.putBundle("bundle", new Bundle());
        extras.putParcelable("parcelable", new Intent("x"));
        // A String key whose value is null is still dropped.
        extras.putString("nullString", null);
        // The value false is kept: the filter goes by type, not by value.
        extras.putBoolean("kept", false);
        EventHelper.sendJsEvent("Test.types", extras);
        EventHelper.sendJsEvent("Test.noExtras", null);
        TestApp.idle();
        assertEquals(Map.of("kept", false), ((ReadableMap) TestApp.sent("Test.types")).toHashMap());
        assertTrue(((ReadableMap) TestApp.sent("Test.noExtras")).toHashMap().isEmpty());
    }
}
