// Stand-in for the react-native-bootsplash library's RNBootSplash: there is no splash screen here,
// so init only logs which activity asked for it.
package com.zoontek.rnbootsplash;

import android.app.Activity;
import android.util.Log;

public final class RNBootSplash {
    private RNBootSplash() {
    }

    public static void init(Activity activity) {
        Log.i("RNBootSplash", "no splash screen for " + activity.getClass().getSimpleName());
    }
}
