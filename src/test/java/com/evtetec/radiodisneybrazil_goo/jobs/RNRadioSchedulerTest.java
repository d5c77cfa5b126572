/*
 * Tests that drive the RNAlarm native module through TestApp.call, with a JSON argument array, and
 * read the value it sent back with TestApp.sent. They also inspect the alarms held by
 * Robolectric's AlarmManager shadow, obtained through AlarmTest.alarms. trigger finds a scheduled
 * alarm by its PendingIntent request code, which these tests treat as the alarm id; ids here
 * follow the order of scheduling. setUp resets to 10:20, and tearDown stops TestApp and restores
 * the default zone.
 */
package com.evtetec.radiodisneybrazil_goo.jobs;

import static com.evtetec.radiodisneybrazil_goo.rnpackages.alarm.AlarmTest.alarm;
import static com.evtetec.radiodisneybrazil_goo.rnpackages.alarm.AlarmTest.alarms;
import static com.evtetec.radiodisneybrazil_goo.rnpackages.alarm.AlarmTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.evtetec.radiodisneybrazil_goo.rnpackages.alarm.AlarmTest;
import com.evtetec.radiodisneybrazil_goo.rnpackages.alarm.RNAlarmDismissService;
import com.facebook.react.bridge.ReadableArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** RNRadioScheduler's rules: the next date, snooze, reschedule on dismiss, remove by group. */
@RunWith(RobolectricTestRunner.class)
public class RNRadioSchedulerTest {
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * The alarm JSON is wrapped in brackets because the call takes the module's argument list.
     */
    private static Object schedule(String alarm) throws Exception {
        TestApp.call("RNAlarm", "schedule", "[" + alarm + "]");
        return TestApp.sent("RNAlarm.schedule");
    }

    private static ReadableArray all() throws Exception {
        TestApp.call("RNAlarm", "getAll", "[]");
        return (ReadableArray) TestApp.sent("RNAlarm.getAll");
    }

    private static long trigger(int id) {
        // Takes the first scheduled alarm whose request code equals id; get() throws
        // NoSuchElementException if there is none.
        return alarms().getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).getRequestCode() == id).findFirst().get().triggerAtTime;
    }

    @Before
    public void setUp() throws Exception {
        AlarmTest.reset(10, 20);
    }

    @After
    public void tearDown() {
        TestApp.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void nextDateFindsTheDayRollsOverAndSkipsRescheduleWeeks() throws Exception {
        schedule(alarm(2, 7, 0, "g", ""));
        schedule(alarm(0, 8, 0, "g", ""));
        schedule(alarm(0, 10, 40, "g", ", \"rescheduleAmount\": 2"));
        // Minutes of slack: what is checked is the day and the weeks.
        assertEquals(at(2, 7, 0), trigger(1), 300_000);
        // Against 10:20: the alarm two days ahead fires on day 2, and today's 8:00 has already
        // passed, so it rolls over a full week to day 7.
        assertEquals(at(7, 8, 0), trigger(2), 300_000);
        // Today's 10:40 is still ahead, yet with rescheduleAmount 2 it lands two weeks out, on day
        // 14.
        assertEquals(at(14, 10, 40), trigger(3), 300_000);
    }

    @Test
    public void snoozeIsSnoozeMinutesAheadWhateverTheRescheduleWeeks() throws Exception {
        long now = System.currentTimeMillis();
        // The snooze replies with the alarm's id, 1.
        TestApp.call("RNAlarm", "snooze", "[" + alarm(3, 7, 0, "g", ", \"rescheduleAmount\": 2") + "]");
        assertEquals(1, TestApp.sent("RNAlarm.snooze"));
        // The alarm fires 300 000 ms (five minutes) after now, with no regard to its day or
        // reschedule weeks; the 61 s slack covers clock rounding.
        assertEquals(now + 300_000, trigger(1), 61_000);
    }

    @Test
    public void dismissReschedulesOnlyARepeatingAlarmNotSnoozed() throws Exception {
        // Id 1 does not repeat, and id 2, a repeating alarm, is snoozed.
        schedule(alarm(0, 10, 30, "g", ", \"repeat\": false"));
        TestApp.call("RNAlarm", "snooze", "[" + alarm(0, 10, 30, "g", "") + "]");
        for (int id = 1; id <= 2; id++) {
            // Each dismiss goes through RNAlarmDismissService, and TestApp.run lets it finish
            // before the next one.
            TestApp.app().startService(new Intent(TestApp.app(), RNAlarmDismissService.class).putExtra("id", id));
            TestApp.run();
        }
        // Neither alarm is rescheduled on dismiss, so both leave the stored list and the
        // AlarmManager.
        assertEquals(0, all().size());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void removeKeepsTheListedGroupsOnly() throws Exception {
        schedule(alarm(0, 10, 30, "g1", ""));
        schedule(alarm(0, 10, 30, "g2", ""));
        schedule(alarm(0, 10, 30, null, ""));
        // Only alarms whose group is listed survive: g2 and the null group go, and g3 matches
        // nothing. The call answers true.
        TestApp.call("RNAlarm", "remove", "[[\"g1\", \"g3\"]]");
        assertEquals(true, TestApp.sent("RNAlarm.remove"));
        ReadableArray kept = all();
        assertEquals(1, kept.size());
        assertEquals("g1", kept.getMap(0).getString("groupby"));
        assertEquals(1, alarms().getScheduledAlarms().size());
        // An empty list keeps no group, so every alarm is removed.
        TestApp.call("RNAlarm", "remove", "[[]]");
        assertEquals(0, all().size());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
