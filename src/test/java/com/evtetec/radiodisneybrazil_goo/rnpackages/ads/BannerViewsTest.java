/*
 * Tests the two banner view managers through the TestApp host. createView builds a view from JSON
 * props, the "loadBanner" command loads it, and TestApp.idle is called before checking. viewEvents
 * reads the view events recorded in ReactInstanceManager.sent and keeps those of one view's tag,
 * so events of other views in the same test are skipped. Each test starts TestApp with null, and
 * tearDown stops it.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerViewsTest {
    /**
     * This id stands in for "EMULATOR" in test device lists.
     */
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
            // An event with no data is recorded by name alone; a sized event appears as "name
            // WxH", built from width and height.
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

    /** Both banner managers load their ad on loadBanner and report size and load to their tag. */
    @Test
    public void bannersLoadAndReportToTheirTag() throws Exception {
        TestApp.start(null);
        View banner = loadBanner("RNADBannerView",
                "{\"adSize\": \"largeBanner\", \"adUnitID\": \"unit/1\", \"testDevices\": [\"EMULATOR\", \"device-2\"]}");
        // largeBanner reports 320x100, and the size arrives before the load.
        assertEquals(List.of("onSizeChange 320x100", "onAdLoaded"), viewEvents(banner.getId()));
        // "EMULATOR" is replaced and "device-2" kept, in order, in MobileAds' global request
        // configuration.
        assertEquals(List.of(EMULATOR_ID, "device-2"), MobileAds.getRequestConfiguration().getTestDeviceIds());

        View adaptive = loadBanner("RNADAdaptiveBannerView",
                "{\"containerWidth\": 384, \"adUnitID\": \"unit/2\", \"testDevices\": []}");
        // The adaptive banner takes its width from containerWidth, 384, and reports a height of
        // 60.
        assertEquals(List.of("onSizeChange 384x60", "onAdLoaded"), viewEvents(adaptive.getId()));

        // Both views refuse React children: addView throws.
        assertThrows(RuntimeException.class, () -> new RNADBannerViewManager().addView(null, new View(TestApp.app()), 0));
        assertThrows(RuntimeException.class, () -> new RNAdAdaptiveBannerView().addView(null, new View(TestApp.app()), 0));
    }

    /** A new adUnitID, then a new size, each replace the AdView: the one child left is sized and loads. */
    @Test
    public void changedPropsReplaceTheAdView() throws Exception {
        TestApp.start(null);
        ReactAdBannerView banner = (ReactAdBannerView) loadBanner("RNADBannerView", "{\"adSize\": \"banner\", \"adUnitID\": \"unit/1\"}");
        banner.setReactAdUnitID("unit/3");
        TestApp.host().command(banner.getId(), "loadBanner", "[]");
        TestApp.idle();
        banner.setReactAdSize(AdSize.LARGE_BANNER);
        TestApp.host().command(banner.getId(), "loadBanner", "[]");
        TestApp.idle();
        // The unit change reloads at the same 320x50, and the size change to LARGE_BANNER gives
        // 320x100.
        assertEquals(List.of("onSizeChange 320x50", "onAdLoaded", "onSizeChange 320x50", "onAdLoaded", "onSizeChange 320x100", "onAdLoaded"),
                viewEvents(banner.getId()));
        // One child after two replacements means each old AdView was removed.
        assertEquals(1, banner.getChildCount());

        ReactAdAdaptiveBannerView adaptive = (ReactAdAdaptiveBannerView) loadBanner("RNADAdaptiveBannerView", "{\"containerWidth\": 384, \"adUnitID\": \"unit/2\"}");
        adaptive.setReactAdUnitID("unit/4");
        TestApp.host().command(adaptive.getId(), "loadBanner", "[]");
        TestApp.idle();
        adaptive.setReactWidth(400);
        TestApp.host().command(adaptive.getId(), "loadBanner", "[]");
        TestApp.idle();
        List<String> events = viewEvents(adaptive.getId());
        assertEquals(List.of("onSizeChange 384x60", "onAdLoaded", "onSizeChange 384x60", "onAdLoaded"), events.subList(0, 4));
        // At width 400 the height is not pinned, so only the prefix is checked.
        assertTrue(events.get(4).startsWith("onSizeChange 400x"));
        // Six events: a size and a load for each of the three loads.
        assertEquals(6, events.size());
        assertEquals(1, adaptive.getChildCount());
    }

    /** getTestDevices: only "EMULATOR" is replaced, order kept; a missing list stays missing. */
    @Test
    public void testDevicesMapping() {
        assertEquals(List.of("a", EMULATOR_ID, "b"), BannerHelpers.Companion.getTestDevices(List.of("a", "EMULATOR", "b")));
        // The cast gives the null a List type for the call, and a missing list comes back null.
        assertNull(BannerHelpers.Companion.getTestDevices((List<String>) null));
    }
}
