/*
 * Calls each of the three OneID methods from JS and checks that each resolves with false.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.oneid;

import static org.junit.Assert.assertEquals;

import com.evtetec.radiodisneybrazil_goo.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNOneIDTest {
    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** Every call resolves with the login status (the stand-in refuses sign-in: false). */
    @Test
    public void callsResolveTheLoginStatus() throws Exception {
        TestApp.start(null);
        for (String method : new String[] {"initialize", "login", "updateProfile"}) {
            TestApp.call("RNOneID", method, "[]");
            // The method name is the failure message, so a failing method is identified.
            assertEquals(method, false, TestApp.sent("RNOneID." + method));
        }
    }
}
