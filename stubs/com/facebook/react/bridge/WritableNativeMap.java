// Stands in for React Native's WritableNativeMap: a JS object kept in an ordered map; numbers are
// doubles, as in JS.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
  private final Map<String, Object> values = new LinkedHashMap<>();

  void put(String key, Object value) {
    values.put(key, value instanceof Number ? (Object) ((Number) value).doubleValue() : value);
  }

  @Override public boolean hasKey(String name) { return values.containsKey(name); }
  /**
   * A missing key counts as null here, whereas React Native's map throws NoSuchKeyException.
   */
  @Override public boolean isNull(String name) { return values.get(name) == null; }
  @Override public boolean getBoolean(String name) { return (Boolean) values.get(name); }
  @Override public double getDouble(String name) { return ((Number) values.get(name)).doubleValue(); }
  @Override public int getInt(String name) { return ((Number) values.get(name)).intValue(); }
  /**
   * A missing key gives null here and getType gives Null, where React Native throws
   * NoSuchKeyException.
   */
  @Override public String getString(String name) { return (String) values.get(name); }
  @Override public ReadableArray getArray(String name) { return (ReadableArray) values.get(name); }
  @Override public ReadableMap getMap(String name) { return (ReadableMap) values.get(name); }
  @Override public ReadableType getType(String name) { return ReadableType.of(values.get(name)); }

  @Override public Iterator<Map.Entry<String, Object>> getEntryIterator() {
    return values.entrySet().iterator();
  }

  /** Nested maps and arrays become HashMaps and ArrayLists; the key order is kept. */
  @Override public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> map = new LinkedHashMap<>();
    values.forEach((k, v) -> map.put(k, ReadableNativeArray.plain(v)));
    return map;
  }

  @Override public void putBoolean(String key, boolean value) { put(key, value); }
  @Override public void putDouble(String key, double value) { put(key, value); }
  @Override public void putInt(String key, int value) { put(key, value); }
  @Override public void putString(String key, String value) { put(key, value); }
  @Override public void putArray(String key, ReadableArray value) { put(key, value); }
}
