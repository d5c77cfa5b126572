// Stand-in for Google Mobile Ads' MobileAds: keeps the process-wide request configuration.
package com.google.android.gms.ads;

public final class MobileAds {
    private static volatile RequestConfiguration configuration =
            new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        configuration = requestConfiguration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return configuration;
    }
}
