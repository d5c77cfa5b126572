// Stands in for React Native's WritableNativeArray: a ReadableNativeArray native code adds to.
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {
  @Override public void pushMap(ReadableMap map) { add(map); }
}
