/*
 * Hosts the React Native app and adapts its start to the launching Intent: InitialData's bundle
 * becomes the JS launch options, and an Alarm screen wakes and unlocks the display. On create it
 * takes a CPU wake lock and a Wi-Fi lock and subscribes to the default EventBus, so that the
 * static setShouldAllowBack can switch the back button off while an alarm rings. onDestroy
 * releases the locks, the radio, playlist and alarm state, and the subscription.
 */
package com.evtetec.radiodisneybrazil_goo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import com.evtetec.radiodisneybrazil_goo.lib.alarm.AlarmActions;
import com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.RNPlaylist;
import com.evtetec.radiodisneybrazil_goo.rnpackages.radio.RNRadio;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.facebook.react.modules.core.PermissionListener;
import com.zoontek.rnbootsplash.RNBootSplash;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is
   * used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "com.evtetec.radiodisneybrazil_goo";
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}. There the RootView
   * is created and
   * you can specify the renderer you wish to use - the new renderer (Fabric) or
   * the old
   * renderer (Paper).
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new DefaultReactActivityDelegate(
        this,
        getMainComponentName(),
        // If you opted-in for the New Architecture, we enable the Fabric Renderer.
        DefaultNewArchitectureEntryPoint.getFabricEnabled()) {
      @Override
      protected Bundle getLaunchOptions() {
        // The initial props reach the JS app as its launch options.
        return getInitialProps();
      }
    };
  }

  /**
   * Static, so the locks are shared by every instance; a later onCreate overwrites the reference,
   * and onDestroy releases whatever is stored at that time.
   */
  private static PowerManager.WakeLock wakeLock;
  private static WifiManager.WifiLock wifiLock;
  /**
   * Set by requestPermissions and cleared once it reports a result as handled.
   */
  private PermissionListener mPermissionListener;
  /**
   * False while a ringing alarm asks for the back button to be ignored.
   */
  private boolean shouldAllowBack = true;

  @SuppressLint("SourceLockedOrientationActivity")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    RNBootSplash.init(this);
    // Passing null discards any saved instance state, so a recreated activity starts fresh instead
    // of restoring old view state.
    super.onCreate(null);    
    wakeUpIfAlarm();
    setWakelocks();
    setShouldAllowBackReceiver();
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
  }

  @Override
  public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    mPermissionListener = listener;
    requestPermissions(permissions, requestCode);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    PermissionListener listener = this.mPermissionListener;
    // Drop the listener once it reports the request as handled
    if (listener != null
        && listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
      this.mPermissionListener = null;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  private void wakeUpIfAlarm() {
    // Only an exact Alarm screen name adds the flags; any other name, including the default
    // launch, leaves the window unchanged.
    String screenName = getInitialProps().getString("screenName");
    if (screenName != null && screenName.equals("Alarm")) {
      Timber.tag("RN:RadioDisney").i("[MainActivity, onCreate] Waking up device");
      // These flags dismiss the keyguard, show over the lock screen, turn the screen on and keep
      // it on, so the alarm is visible on a locked, sleeping device.
      getWindow().addFlags(
              WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                      | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                      | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                      | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                      | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }
  }

  private void setWakelocks () {
    Timber.tag("RN:RadioDisney").d("[MainActivity, onCreate] WakeLock!!!!!!!!!!!!");
    acquireWakeLock();
    acquireWifiLock();
  }

  private void setShouldAllowBackReceiver() {
    try  {
      // An EventBusException, for example on a second registration, is logged rather than crashing
      // onCreate.
      EventBus.getDefault().register(this);
    } catch(EventBusException ex) {
      Timber.tag("RN:RadioDisney").w(ex);
    }
  }

  /**
   * MAIN_ORDERED delivers on the main thread after the post returns, so the flag is only written
   * on the UI thread where onBackPressed reads it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void onMessageEvent(MainActivityEvent event) {
    String doOrDont = event.shouldAllowBack ? "Enabling" : "Disabling";
    Timber.tag("RN:RadioDisney").i("[MainActivity, onMessageEvent] %s back button", doOrDont);
    shouldAllowBack = event.shouldAllowBack;
  }

  @Override
  public void onBackPressed() {
    // While false the press is swallowed and the activity stays in place.
    if (shouldAllowBack) {
      super.onBackPressed();
    }
  }

  public static void setShouldAllowBack(final boolean shouldAllowBack) {
    final String doOrDont = shouldAllowBack ? "enable" : "disable";
    Timber.tag("RN:RadioDisney").i("[MainActivity, setShouldAllowBack] Sending event to %s back button", doOrDont);
    try  {
      // Only a registered MainActivity receives this, so with none registered the post leaves the
      // back button unchanged.
      EventBus.getDefault().post(new MainActivityEvent(shouldAllowBack));
    } catch(EventBusException ex) {
      Timber.tag("RN:RadioDisney").w(ex);
    }
  }

  private Bundle getInitialProps() {
    Intent intent = getIntent();
    // Built fresh from the Intent on each call, so wakeUpIfAlarm and the launch options each parse
    // it separately.
    Bundle bundle = InitialData.get(intent);
    Timber.tag("RN:RadioDisney").i(
            "[MainActivity, getInitialProps] screenName (%s) screenData (%s)",
            bundle.get("screenName"),
            bundle.getString("screenData")
    );
    return bundle;
  }

  private void acquireWakeLock() {
    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    if (powerManager != null) {
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ReactNative:RadioDisney:WakeLock");
      // The wake lock expires after 5 * 60 * 1000 = 300000 ms even if onDestroy never runs.
      wakeLock.acquire(5 * 60 * 1000L /*5 minutes*/);
    }
  }

  private void acquireWifiLock() {
    // Taken from the application context; the Wi-Fi lock has no timeout and is held until
    // onDestroy releases it.
    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (wifiManager != null) {
      wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "RN:RDVWifiLock");
      wifiLock.acquire();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The isHeld check matters because the wake lock may already have timed out, and releasing an
    // unheld lock throws.
    if (wakeLock != null && wakeLock.isHeld()) {
      wakeLock.release();
    }
    if (wifiLock != null && wifiLock.isHeld()) {
      wifiLock.release();
    }
    RNRadio.release();
    RNPlaylist.release();
    AlarmActions.Companion.clear();
    // Unregisters so the bus drops its reference to this destroyed activity.
    EventBus.getDefault().unregister(this);
  }
}
