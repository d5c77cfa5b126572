// Stands in for React Native's ReactActivityDelegate: starts the JS app (the application's
// ReactInstanceManager) with the launch options and passes on the activity's lifecycle.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  /** The initial props of the JS app; none unless overridden. */
  protected Bundle getLaunchOptions() {
    return null;
  }

  private ReactInstanceManager manager() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  public void onCreate(Bundle savedInstanceState) {
    manager().startApplication(activity, mainComponentName, getLaunchOptions());
  }

  public void onResume() {
    manager().onHostResume(activity);
  }

  public void onPause() {
    manager().onHostPause();
  }

  public void onDestroy() {
    manager().onHostDestroy(activity);
  }
}
