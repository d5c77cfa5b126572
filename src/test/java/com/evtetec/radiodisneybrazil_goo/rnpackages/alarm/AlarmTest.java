/*
 * Drives the alarm module end to end under Robolectric. JS calls go in through TestApp.call and
 * results come back through TestApp.sent, while the test reads the shadowed AlarmManager,
 * NotificationManager, Vibrator and log. setUp resets the database and pins the local clock at
 * 10:20, so an alarm for 10:30 today lies ten minutes ahead and fires only when a test fires it by
 * hand. ringing() is the shared path to a sounding alarm that the fire, dismiss and snooze tests
 * start from. tearDown stops the app and restores the original time zone.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;

import com.evtetec.radiodisneybrazil_goo.MainActivity;
import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.evtetec.radiodisneybrazil_goo.db.Database;
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.services.BootService;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Schedule, fire, dismiss, snooze and boot, as JS and the device drive them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Captured when JUnit builds the instance, which happens before setUp replaces the default
     * zone, so tearDown puts back the zone in force before the test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** A fresh database, exact alarms allowed, and a default time zone in which the local clock reads hh:mm now. */
    public static void reset(int hour, int minute) throws Exception {
        // Clearing the static singleton by reflection makes the next Database access build a new
        // instance, so no instance opened in an earlier test carries over.
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Exact alarms are allowed by default; the permission test turns this off again after
        // calling reset.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        long day = 86_400_000L, now = System.currentTimeMillis();
        // now % day is the UTC time of day in ms, and the offset is how far the wanted local time
        // lies ahead of it, wrapped into 0..day. At 13:00 UTC, wanting 10:20, this is 37 200 000 −
        // 46 800 000 = −9 600 000, and floorMod gives 76 800 000.
        long offset = Math.floorMod((hour * 60L + minute) * 60_000L - now % day, day);
        // Offsets over half a day become their negative equivalent, keeping the zone within ±12 h:
        // 76 800 000 becomes −9 600 000 (UTC−2:40), so 13:00 UTC reads 10:20. Seconds are folded
        // in too, so the clock reads hh:mm:00 at the moment of the call.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    /** An alarm map as JS sends it: today plus days at hh:mm, repeating, vibrating, snooze 5 minutes. */
    public static String alarm(int days, int hour, int minutes, String groupby, String extra) {
        // Uses the default zone pinned by reset, so the weekday sent is the local one.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // A null groupby becomes a JSON null rather than the string "null". extra is pasted just
        // before the closing brace, so it must start with a comma to add fields.
        return "{\"day\": " + day.get(Calendar.DAY_OF_WEEK) + ", \"hour\": " + hour + ", \"minutes\": " + minutes
                + ", \"repeat\": true, \"vibrate\": true, \"name\": \"Wake\", \"groupby\": " + (groupby == null ? "null" : "\"" + groupby + "\"")
                + ", \"snooze\": 5, \"blacklist\": [], \"notificationTitle\": \"Wake up\", \"notificationPreTitle\": \"\""
                + ", \"notificationCountryCode\": \"br\", \"actionDismissText\": \"Stop\", \"actionSnoozeText\": \"Later\"" + extra + "}";
    }

    /** Today (plus days) at hh:mm:00 on the local clock. */
    public static long at(int days, int hour, int minutes) {
        // Calendar.getInstance uses the zone set by reset, so the result compares directly with an
        // alarm's triggerAtTime; the tests allow 1000 ms of slack.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) TestApp.app().getSystemService(Context.ALARM_SERVICE));
    }

    static Notification notification(int id) {
        return shadowOf((NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static boolean vibrating() {
        return shadowOf((Vibrator) TestApp.app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    static boolean tracked(String action) {
        // Matches a Tealium log line for an alarm event that carries the given action, e.g.
        // action=fired.
        return ShadowLog.getLogsForTag("Tealium").stream().anyMatch(l -> l.msg.contains("event alarm") && l.msg.contains("action=" + action));
    }

    /** Starts the app, schedules the alarm for today 10:30 and fires it. */
    private MainActivity ringing() throws Exception {
        MainActivity activity = TestApp.start(null);
        // 10:30 today is ten minutes after the 10:20 clock set in setUp, so it becomes the next
        // scheduled alarm.
        TestApp.call("RNAlarm", "schedule", "[" + alarm(0, 10, 30, "g1", "") + "]");
        // Fires the alarm by hand instead of advancing the clock; TestApp.run then lets the work
        // it posts complete.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        TestApp.run();
        return activity;
    }

    @Before
    public void setUp() throws Exception {
        reset(10, 20);
    }

    @After
    public void tearDown() {
        TestApp.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void scheduleStoresRowAndSetsExactAlarm() throws Exception {
        // Resolves true because reset allowed exact alarms.
        TestApp.call("RNAlarm", "withPermission", "[]");
        assertEquals(true, TestApp.sent("RNAlarm.withPermission"));
        TestApp.call("RNAlarm", "getDays", "[]");
        ReadableMap days = (ReadableMap) TestApp.sent("RNAlarm.getDays");
        assertEquals(Calendar.SUNDAY, days.getInt("SUNDAY"));
        assertEquals(Calendar.MONDAY, days.getInt("MONDAY"));

        TestApp.call("RNAlarm", "schedule", "[" + alarm(0, 10, 30, "g1", "") + "]");
        // Schedule resolves with the new row's id, 1 in the fresh database.
        assertEquals(1, TestApp.sent("RNAlarm.schedule"));
        assertTrue(TestApp.app().getDatabasePath("radio_disney.db").exists());
        ScheduledAlarm scheduled = alarms().peekNextScheduledAlarm();
        assertEquals(at(0, 10, 30), scheduled.triggerAtTime, 1000);
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
        assertTrue(scheduled.allowWhileIdle);

        TestApp.call("RNAlarm", "getAll", "[]");
        ReadableMap row = ((ReadableArray) TestApp.sent("RNAlarm.getAll")).getMap(0);
        assertEquals(1, row.getInt("id"));
        assertEquals("g1", row.getString("groupby"));
        assertTrue(row.getBoolean("active"));
        // The row keeps today's weekday, as sent by alarm(0, ...).
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), row.getInt("day"));
        assertTrue(row.getDouble("milliseconds") > 0);
    }

    @Test
    public void scheduleWithoutExactAlarmPermissionGivesMinusOne() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        TestApp.call("RNAlarm", "withPermission", "[]");
        assertEquals(false, TestApp.sent("RNAlarm.withPermission"));
        TestApp.call("RNAlarm", "schedule", "[" + alarm(0, 10, 30, "g1", "") + "]");
        // Without the permission, schedule resolves −1 and neither an alarm nor a row is created.
        assertEquals(-1, TestApp.sent("RNAlarm.schedule"));
        assertNull(alarms().peekNextScheduledAlarm());
        TestApp.call("RNAlarm", "getAll", "[]");
        assertEquals(0, ((ReadableArray) TestApp.sent("RNAlarm.getAll")).size());
    }

    @Test
    public void firedAlarmRingsWithNotification() throws Exception {
        MainActivity activity = ringing();
        assertNotNull(TestApp.service(RNAlarmService.class));
        Notification n = notification(401);
        assertEquals("Wake up", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Stop", n.actions[0].title.toString());
        assertEquals("Later", n.actions[1].title.toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Alarm", open.getStringExtra("screen"));
        assertTrue(vibrating());
        assertTrue(tracked("fired"));
        // While the alarm rings, back does not finish the activity; after a dismiss it does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dismissActionStopsAndReschedulesRepeatingAlarm() throws Exception {
        MainActivity activity = ringing();
        // Action 0 is the Stop button.
        notification(401).actions[0].actionIntent.send();
        TestApp.run();
        assertNull(TestApp.service(RNAlarmService.class));
        assertFalse(vibrating());
        assertNotNull(TestApp.sent("RNAlarm.onCloseModal"));
        assertNotNull(TestApp.sent("RNAlarm.onMustUpdate"));
        TestApp.call("RNAlarm", "getAll", "[]");
        ReadableArray all = (ReadableArray) TestApp.sent("RNAlarm.getAll");
        assertEquals(1, all.size());
        // The repeating alarm is stored again as a new row with id 2, and row 1 is gone, leaving a
        // single row.
        assertEquals(2, all.getMap(0).getInt("id"));
        // Repeating on the same weekday puts the next trigger at 10:30 seven days on, and it is
        // the only alarm scheduled.
        assertEquals(at(7, 10, 30), alarms().peekNextScheduledAlarm().triggerAtTime, 1000);
        assertEquals(1, alarms().getScheduledAlarms().size());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsDismissStopsRingingService() throws Exception {
        ringing();
        TestApp.call("RNAlarm", "dismiss", "[]");
        // The JS dismiss is checked through the service having stopped itself.
        assertTrue(shadowOf(TestApp.service(RNAlarmService.class)).isStoppedBySelf());
        assertNotNull(TestApp.sent("RNAlarm.onCloseModal"));
        assertNotNull(TestApp.sent("RNAlarm.onMustUpdate"));
    }

    @Test
    public void snoozeActionSchedulesSnoozeMinutesAhead() throws Exception {
        ringing();
        // Action 1 is the Later (snooze) button.
        notification(401).actions[1].actionIntent.send();
        // Taken right after the tap and before the posted work runs.
        long now = System.currentTimeMillis();
        TestApp.run();
        // The 5-minute snooze from alarm() gives now + 300 000 ms; any scheduled alarm within 61 s
        // of that passes.
        assertTrue(alarms().getScheduledAlarms().stream().anyMatch(a -> Math.abs(a.triggerAtTime - (now + 300_000)) < 61_000));
        Notification n = notification(401);
        // The same notification id now shows the snoozed title with a single action, and the
        // service keeps running.
        assertEquals("Notificação do Alarme silenciada", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, n.actions.length);
        assertNotNull(TestApp.service(RNAlarmService.class));
        assertTrue(tracked("snoozed"));
    }

    @Test
    public void bootReschedulesInactiveAlarms() throws Exception {
        TestApp.call("RNAlarm", "schedule", "[" + alarm(0, 10, 30, "g1", "") + "]");
        TestApp.call("RNAlarm", "schedule", "[" + alarm(0, 10, 50, "g1", "") + "]");
        // getNextScheduledAlarm takes the 10:30 alarm off the shadow's list. Cancelling its
        // PendingIntent leaves that row inactive, while 10:50 stays scheduled.
        alarms().getNextScheduledAlarm().operation.cancel();
        TestApp.call("RNAlarm", "getAll", "[]");
        assertFalse(((ReadableArray) TestApp.sent("RNAlarm.getAll")).getMap(0).getBoolean("active"));
        // Reports no running processes, as after a reboot, before the boot broadcast is sent.
        shadowOf((ActivityManager) TestApp.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of());
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestApp.idle();
        Intent start = shadowOf(TestApp.app()).getNextStartedService();
        assertEquals(BootService.class.getName(), start.getComponent().getClassName());
        // The test builds the BootService from the recorded start intent and runs its start
        // command itself.
        ServiceController<BootService> boot = Robolectric.buildService(BootService.class, start).create().startCommand(0, 1);
        // The boot service goes foreground with notification id 103.
        assertEquals(103, shadowOf(boot.get()).getLastForegroundNotificationId());
        TestApp.idle();
        assertNotNull(TestApp.sent("onBoot"));
        assertTrue(shadowOf(boot.get()).isStoppedBySelf());
        // Both alarms are scheduled again with 10:30 first, and both rows are listed.
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertEquals(at(0, 10, 30), alarms().peekNextScheduledAlarm().triggerAtTime, 1000);
        TestApp.call("RNAlarm", "getAll", "[]");
        assertEquals(2, ((ReadableArray) TestApp.sent("RNAlarm.getAll")).size());
        // Destroys the service that was built by hand.
        boot.destroy();
    }

    @Test
    public void openAndRedirectToPermissionsStartSettings() throws Exception {
        TestApp.call("RNAlarm", "open", "[]");
        Intent open = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        // The settings screen targets this app through a package: URI.
        assertEquals("package:" + TestApp.app().getPackageName(), open.getDataString());
        TestApp.call("RNAlarm", "redirectToPermissions", "[]");
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(TestApp.app()).getNextStartedActivity().getAction());
    }
}
