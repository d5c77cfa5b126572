/*
 * Checks that the two native ad view managers build the expected view types when created by their
 * JS names, and that the components wrapper accepts child views.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.evtetec.radiodisneybrazil_goo.rnpackages.nativeads.components.RNAdmobComponentsWrapperManager;
import com.evtetec.radiodisneybrazil_goo.rnpackages.nativeads.components.button.RNAdmobComponentsWrapper;
import com.google.android.gms.ads.nativead.AdChoicesView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewsTest {
    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** The native ad managers create their views under the names JS uses. */
    @Test
    public void managersCreateTheirViews() throws Exception {
        TestApp.start(null);
        // Each view is created under the name JS uses, with an empty props map.
        View choices = TestApp.host().createView("AdChoicesView", "{}");
        View wrapper = TestApp.host().createView("RNAdComponentWrapper", "{}");
        assertTrue(choices instanceof AdChoicesView);
        assertTrue(wrapper instanceof RNAdmobComponentsWrapper);
        // Unlike the banners, the wrapper takes the ad's components as children.
        new RNAdmobComponentsWrapperManager().addView((RNAdmobComponentsWrapper) wrapper, new View(wrapper.getContext()), 0);
        // Adding one child at index 0 leaves the wrapper with exactly one child.
        assertEquals(1, ((ViewGroup) wrapper).getChildCount());
    }
}
