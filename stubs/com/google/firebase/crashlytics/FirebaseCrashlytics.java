// Stand-in for Firebase Crashlytics' FirebaseCrashlytics: keeps the custom keys and the recorded
// exceptions in this process and logs them (nothing is sent anywhere).
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
        Log.i(TAG, "custom keys " + customKeys);
    }

    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.e(TAG, "recorded exception #" + exceptions.size() + " (custom keys " + customKeys + ")",
                throwable);
    }
}
