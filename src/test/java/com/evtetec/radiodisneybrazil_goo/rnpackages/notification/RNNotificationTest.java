/*
 * Posts a simple and an advanced notification through JS and reads both back from the shadowed
 * NotificationManager. It then follows the advanced one's tap: the MainActivity intent it starts
 * is fed into a fresh app start, and the launch data must carry the screen name and its data.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evtetec.radiodisneybrazil_goo.MainActivity;
import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNNotificationTest {
    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** A simple notification, and an advanced one whose tap opens the screen with its data. */
    @Test
    public void simpleAndAdvanceOpeningTheScreen() throws Exception {
        TestApp.start(null);
        NotificationManager manager = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The arguments are the notification id, title and text.
        TestApp.call("RNNotification", "simple", "[7, \"Hello\", \"Plain text\"]");
        Notification simple = shadowOf(manager).getNotification(7);
        assertEquals("Hello", simple.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Plain text", simple.extras.getString(Notification.EXTRA_TEXT));
        // A simple notification has no tap action.
        assertNull(simple.contentIntent);
        // From Android 8 a notification shows only on a channel that exists.
        assertNotNull(manager.getNotificationChannel(simple.getChannelId()));

        // The arguments are the id, title, text, screen name and screen data.
        TestApp.call("RNNotification", "advance", "[8, \"News\", \"Open it\", \"news\", {\"id\": \"n1\"}]");
        Notification advance = shadowOf(manager).getNotification(8);
        assertEquals("News", advance.extras.getString(Notification.EXTRA_TITLE));
        // The advanced notification posts on the generic channel.
        assertEquals("radio_disney_channel_generic", advance.getChannelId());
        advance.contentIntent.send();
        Intent opened = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // Restarts the app with the tapped intent, as if it had been opened from the notification.
        TestApp.stop();
        TestApp.start(opened);
        ReadableMap props = (ReadableMap) ReactInstanceManager.last("com.evtetec.radiodisneybrazil_goo").data;
        assertEquals("news", props.getString("screenName"));
        // The screen data map arrives serialized as a JSON string.
        assertEquals("{\"id\":\"n1\"}", props.getString("screenData"));
    }
}
