// Stands in for React Native's RCTEventEmitter: the JS module that takes a view's events.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
  void receiveEvent(int targetTag, String eventName, WritableMap event);
}
