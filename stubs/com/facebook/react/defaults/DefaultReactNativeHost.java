// Stands in for React Native's DefaultReactNativeHost: a ReactNativeHost that may choose the new
// architecture (not loaded here).
package com.facebook.react.defaults;

import android.app.Application;

import com.facebook.react.ReactNativeHost;

public abstract class DefaultReactNativeHost extends ReactNativeHost {
  protected DefaultReactNativeHost(Application application) {
    super(application);
  }

  protected abstract boolean isNewArchEnabled();
}
