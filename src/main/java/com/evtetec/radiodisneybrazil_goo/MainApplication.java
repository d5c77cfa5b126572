/*
 * Sets up the process-wide React Native host and app services. The host combines autolinked
 * packages with the app's own native packages and loads the index JS entry, with developer support
 * and the new architecture turned off. onCreate loads native libraries, then creates the shared
 * Analytics instance.
 */
package com.evtetec.radiodisneybrazil_goo;

import androidx.multidex.MultiDexApplication;

import com.evtetec.radiodisneybrazil_goo.lib.analytics.Analytics;
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.RNEventHelperPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.ads.RNAdMobPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.alarm.RNAlarmPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.analytics.RNAnalyticsPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.filemanager.RNFileManagerPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.hardware.RNHardwareAccelerationPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.nativeads.RNAdmobNativeViewPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.notification.RNNotificationPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.oneid.RNOneIDPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.RNPlaylistPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.podcast.PodcastEncoderPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.radio.RNRadioPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.ringtones.RNRingtonesPackage;
import com.evtetec.radiodisneybrazil_goo.rnpackages.settings.RNSettingsPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;

import java.util.List;

public class MainApplication extends MultiDexApplication implements ReactApplication {

  /**
   * Static and null until onCreate assigns it, so code that runs earlier sees no Analytics
   * instance.
   */
  public static Analytics analytics;

  private final ReactNativeHost mReactNativeHost =
      new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // False turns off the developer menu and dev-server loading, so the JS bundle packaged
          // with the app is used.
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          packages.add(new RNRadioPackage());
          packages.add(new RNPlaylistPackage());
          packages.add(new RNAnalyticsPackage());
          packages.add(new RNNotificationPackage());
          packages.add(new RNSettingsPackage());
          packages.add(new RNAlarmPackage());
          packages.add(new RNRingtonesPackage());
          packages.add(new RNOneIDPackage());
          packages.add(new RNHardwareAccelerationPackage());
          packages.add(new RNEventHelperPackage());
          packages.add(new PodcastEncoderPackage());
          packages.add(new RNFileManagerPackage());
          packages.add(new RNAdMobPackage());
          packages.add(new RNAdmobNativeViewPackage());

          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          // The JS entry module name, resolved as index.js.
          return "index";
        }

        @Override
        protected boolean isNewArchEnabled() {  
          // False keeps this host on the bridge-based old architecture.
          return false;
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs before anything else here so React Native can load its native libraries.
    SoLoader.init(this, /* native exopackage */ false);
    // Created after super.onCreate and SoLoader, with the application as its context.
    analytics = new Analytics(this);
  }
}
