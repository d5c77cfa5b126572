package com.evtetec.radiodisneybrazil_goo;

import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @After
    public void tearDown() {
        TestApp.stop();
    }

    @Test
    public void starts() throws Exception {
        TestApp.start(null);
        TestApp.call("RNAlarm", "getDays", "[]");
        assertNotNull(TestApp.sent("RNAlarm.getDays"));
    }
}
