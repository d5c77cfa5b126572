package com.evtetec.radiodisneybrazil_goo.rnpackages.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.view.View;

import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerViewsTest {
    private static final String EMULATOR_ID = "B3EEABB8EE11C2BE770B684D95219ECB";

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** The view events of that React tag, as "name width x height" (or the name alone). */
    private static List<String> viewEvents(int tag) {
        List<String> events = new ArrayList<>();
        for (ReactInstanceManager.Sent s : ReactInstanceManager.sent) {
            if (!s.kind.equals("view-event") || s.tag != tag) continue;
            ReadableMap size = (ReadableMap) s.data;
            events.add(size == null ? s.name : s.name + " " + size.getInt("width") + "x" + size.getInt("height"));
        }
        return events;
    }

    private static View loadBanner(String manager, String props) throws Exception {
        View view = TestApp.host().createView(manager, props);
        TestApp.host().command(view.getId(), "loadBanner", "[]");
        TestApp.idle();
        return view;
    }

    /** Job 20: both banner managers load their ad on loadBanner and report size and load to their tag. */
    @Test
    public void bannersLoadAndReportToTheirTag() throws Exception {
        TestApp.start(null);
        View banner = loadBanner("RNADBannerView",
                "{\"adSize\": \"largeBanner\", \"adUnitID\": \"unit/1\", \"testDevices\": [\"EMULATOR\", \"device-2\"]}");
        assertEquals(List.of("onSizeChange 320x100", "onAdLoaded"), viewEvents(banner.getId()));
        assertEquals(List.of(EMULATOR_ID, "device-2"), MobileAds.getRequestConfiguration().getTestDeviceIds());

        View adaptive = loadBanner("RNADAdaptiveBannerView",
                "{\"containerWidth\": 384, \"adUnitID\": \"unit/2\", \"testDevices\": []}");
        assertEquals(List.of("onSizeChange 384x60", "onAdLoaded"), viewEvents(adaptive.getId()));

        assertThrows(RuntimeException.class, () -> new RNADBannerViewManager().addView(null, new View(TestApp.app()), 0));
        assertThrows(RuntimeException.class, () -> new RNAdAdaptiveBannerView().addView(null, new View(TestApp.app()), 0));
    }

    /** getTestDevices: only "EMULATOR" is replaced, order kept; a missing list stays missing. */
    @Test
    public void testDevicesMapping() {
        assertEquals(List.of("a", EMULATOR_ID, "b"), BannerHelpers.Companion.getTestDevices(List.of("a", "EMULATOR", "b")));
        assertNull(BannerHelpers.Companion.getTestDevices((List<String>) null));
    }
}
