// Stands in for React Native's ViewManager: makes the views of one JS component, sets their
// @ReactProp props and takes their commands.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public void receiveCommand(T root, String commandId, ReadableArray args) {}

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }

  /** The host's part: the view gets its React tag as id, then each prop that has a setter. */
  public T createView(int reactTag, ThemedReactContext reactContext, ReadableMap props) throws Exception {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    for (Iterator<Map.Entry<String, Object>> it = props.getEntryIterator(); it.hasNext(); ) {
      Map.Entry<String, Object> prop = it.next();
      for (Method m : getClass().getMethods()) {
        ReactProp p = m.getAnnotation(ReactProp.class);
        if (p != null && p.name().equals(prop.getKey()))
          m.invoke(this, view, ReactInstanceManager.coerce(prop.getValue(), m.getParameterTypes()[1]));
      }
    }
    return view;
  }
}
