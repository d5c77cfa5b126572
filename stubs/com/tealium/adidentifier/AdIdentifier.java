// Stand-in for Tealium's AdIdentifier module, which adds the device's advertising id to an
// instance's data. There is no advertising id service here, so it only logs that none is added.
package com.tealium.adidentifier;

import android.content.Context;
import android.util.Log;

public final class AdIdentifier {
    private static final String TAG = "Tealium";

    private AdIdentifier() {
    }

    public static void setIdPersistent(String instanceName, Context context) {
        Log.i(TAG, "[" + instanceName + "] no advertising id to keep (persistent)");
    }

    public static void setIdVolatile(String instanceName, Context context) {
        Log.i(TAG, "[" + instanceName + "] no advertising id to keep (volatile)");
    }
}
