/*
 * Tests of RNRadioAlarm objects built from JSON that AlarmTest.alarm produces, converted to a
 * ReadableMap with Arguments.fromJson. They check the missed rule, the title and actions of the
 * notification AlarmNotification builds, blacklist days, and the ids of new rows in the app
 * database. setUp calls AlarmTest.reset(10, 40) before each test, and the expected results below
 * are read against 10:40. tearDown restores the default time zone that was captured when JUnit
 * created the instance, which happens before setUp runs.
 */
package com.evtetec.radiodisneybrazil_goo.jobs;

import static com.evtetec.radiodisneybrazil_goo.rnpackages.alarm.AlarmTest.alarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.evtetec.radiodisneybrazil_goo.db.Database;
import com.evtetec.radiodisneybrazil_goo.db.models.alarm.AlarmDao;
import com.evtetec.radiodisneybrazil_goo.db.models.alarm.AlarmModel;
import com.evtetec.radiodisneybrazil_goo.lib.alarm.AlarmNotification;
import com.evtetec.radiodisneybrazil_goo.rnpackages.alarm.AlarmTest;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** RNRadioAlarm's rules: missed, the notification title and actions, the blacklist; new rows' ids. */
@RunWith(RobolectricTestRunner.class)
public class RNRadioAlarmTest {
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * extra is pasted inside the alarm object, so callers start it with ", "; every alarm here is
     * in group "g".
     */
    private static RNRadioAlarm radioAlarm(int days, int hour, int minutes, String extra) throws Exception {
        return new RNRadioAlarm(TestApp.app(), (ReadableMap) Arguments.fromJson(new JSONObject(alarm(days, hour, minutes, "g", extra))));
    }

    private static Notification notification(RNRadioAlarm alarm) {
        return new AlarmNotification(TestApp.app(), alarm).get();
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /**
     * Formats the date that lies days from today as yyyy-MM-dd, the form the blacklist entries
     * use; Locale.US keeps the digits ASCII.
     */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @Before
    public void setUp() throws Exception {
        AlarmTest.reset(10, 40);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void missedFromThirtyMinutesLateOrALaterHour() throws Exception {
        // Against 10:40: an alarm at 10:10 is exactly thirty minutes late and counts as missed,
        // while 10:11 is twenty-nine minutes late and does not.
        assertTrue(radioAlarm(0, 10, 10, "").getMissed());
        assertFalse(radioAlarm(0, 10, 11, "").getMissed());
        // An alarm at 9:00 is missed; one at 11:00 has not come yet.
        assertTrue(radioAlarm(0, 9, 0, "").getMissed());
        assertFalse(radioAlarm(0, 11, 0, "").getMissed());
    }

    @Test
    public void notificationTitleAndSnoozeActionFollowMissedAndSnoozed() throws Exception {
        // An on-time alarm gets the "Wake up" title and two actions.
        Notification onTime = notification(radioAlarm(0, 10, 50, ""));
        assertEquals("Wake up", title(onTime));
        assertEquals(2, onTime.actions.length);
        // A missed alarm loses one action, and without a country code its title is the Portuguese
        // one.
        Notification missed = notification(radioAlarm(0, 10, 5, ""));
        assertEquals("Notificação do Alarme perdido", title(missed));
        assertEquals(1, missed.actions.length);
        // Country code "ar" switches the missed title to Spanish.
        assertEquals("Alarma perdida", title(notification(radioAlarm(0, 10, 5, ", \"notificationCountryCode\": \"ar\""))));
        RNRadioAlarm snoozed = radioAlarm(0, 10, 50, ", \"notificationCountryCode\": \"mx\"");
        // Once snoozed, the alarm gets its own title (here the "mx" Spanish one) and a single
        // action.
        snoozed.snooze();
        Notification n = notification(snoozed);
        assertEquals("Alarma silenciada", title(n));
        assertEquals(1, n.actions.length);
    }

    @Test
    public void blacklistedOnlyOnAListedDay() throws Exception {
        // The entry "soon" is not a date and does not stop the match. Today in the list makes the
        // alarm blacklisted, while tomorrow alone does not.
        assertTrue(radioAlarm(0, 10, 50, ", \"blacklist\": [\"soon\", \"" + day(0) + "\"]").isBlacklisted());
        assertFalse(radioAlarm(0, 10, 50, ", \"blacklist\": [\"soon\", \"" + day(1) + "\"]").isBlacklisted());
    }

    @Test
    public void newAlarmRowsGetFreshIds() throws Exception {
        AlarmDao dao = Database.Companion.getInstance(TestApp.app()).alarmDao();
        // A one-slot array lets the lambda hand its result out, because captured locals must be
        // effectively final.
        AlarmModel[][] rows = new AlarmModel[1][];
        // The DAO calls run on their own thread; join makes rows[0] set before the assertion reads
        // it.
        Thread insert = new Thread(() -> {
            dao.add(new AlarmModel());
            dao.add(new AlarmModel());
            rows[0] = dao.searchAll();
        });
        insert.start();
        insert.join();
        // Two rows after two adds of default models means the second insert did not collide with
        // the first one's id.
        assertEquals(2, rows[0].length);
    }
}
