// Stand-in for the Tealium analytics library's Tealium: an instance per name that logs each
// tracked view and event with its data (nothing is sent anywhere).
package com.tealium.library;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public final class Tealium {
    private static final String TAG = "Tealium";

    private final String name;
    private final Config config;

    private Tealium(String name, Config config) {
        this.name = name;
        this.config = config;
    }

    public static Tealium createInstance(String name, Config config) {
        Log.i(TAG, "[" + name + "] created for " + config);
        return new Tealium(name, config);
    }

    public void trackView(String title, Map<String, ?> data) {
        track("view", title, data);
    }

    public void trackEvent(String title, Map<String, ?> data) {
        track("event", title, data);
    }

    private void track(String kind, String title, Map<String, ?> data) {
        Log.i(TAG, "[" + name + " " + config + "] " + kind + " " + title + " " + data);
    }

    /** The account, profile and environment an instance reports to. */
    public static final class Config {
        private final String account;
        private final String profile;
        private final String environment;

        private Config(String account, String profile, String environment) {
            this.account = account;
            this.profile = profile;
            this.environment = environment;
        }

        public static Config create(Application application, String account, String profile,
                String environment) {
            return new Config(account, profile, environment);
        }

        @Override
        public String toString() {
            return account + "/" + profile + "/" + environment;
        }
    }
}
