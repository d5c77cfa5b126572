// Stands in for React Native's ReactInstanceEventListener: told when the React context exists.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactInstanceEventListener {
  void onReactContextInitialized(ReactContext context);
}
