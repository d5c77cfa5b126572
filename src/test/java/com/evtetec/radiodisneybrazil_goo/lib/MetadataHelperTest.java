/*
 * Builds a MetadataHelper on the Robolectric test application and reads the merged manifest's
 * meta-data through it.
 */
package com.evtetec.radiodisneybrazil_goo.lib;

import static org.junit.Assert.assertEquals;

import com.evtetec.radiodisneybrazil_goo.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetadataHelperTest {
    /** A manifest meta-data string, or the default when the key is missing. */
    @Test
    public void readsManifestMetaData() {
        MetadataHelper metadata = new MetadataHelper(TestApp.app());
        // The expected value has to match the manifest's entry for this key.
        assertEquals("ca-app-pub-3940256099942544~3347511713", metadata.get("com.google.android.gms.ads.APPLICATION_ID"));
        assertEquals("fallback", metadata.get("missing.key", "fallback"));
        // With no default, a missing key gives an empty string rather than null.
        assertEquals("", metadata.get("missing.key"));
    }
}
