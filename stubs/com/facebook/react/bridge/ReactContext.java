// Stands in for React Native's ReactContext: the host's lifecycle listeners and the JS modules
// (event emitters) whose calls reach "JS", i.e. are recorded and printed by the host.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
  private final Set<LifecycleEventListener> listeners = new CopyOnWriteArraySet<>();

  public ReactContext(Context base) {
    super(base);
  }

  public void addLifecycleEventListener(LifecycleEventListener listener) {
    listeners.add(listener);
  }

  public void onHostResume() {
    for (LifecycleEventListener l : listeners) l.onHostResume();
  }

  public void onHostPause() {
    for (LifecycleEventListener l : listeners) l.onHostPause();
  }

  public void onHostDestroy() {
    for (LifecycleEventListener l : listeners) l.onHostDestroy();
  }

  /** RCTDeviceEventEmitter.emit is a JS event, RCTEventEmitter.receiveEvent a view's event. */
  public <T> T getJSModule(Class<T> type) {
    Object module = type == RCTEventEmitter.class
        ? (RCTEventEmitter) (tag, name, event) -> ReactInstanceManager.record("view-event", tag, name, event)
        : (RCTDeviceEventEmitter) (name, data) -> ReactInstanceManager.record("event", -1, name, data);
    return type.cast(module);
  }
}
