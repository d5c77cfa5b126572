// Stands in for React Native's DeviceEventManagerModule: its JS module that takes app events.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
