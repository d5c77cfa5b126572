// Stands in for React Native's ReadableNativeArray: a JS array kept in a list; numbers are
// doubles, as in JS.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps values in a list, numbers as doubles; toArrayList converts contained maps and arrays to
 * plain collections.
 */
public class ReadableNativeArray implements ReadableArray {
  final List<Object> values = new ArrayList<>();

  void add(Object value) {
    values.add(value instanceof Number ? (Object) ((Number) value).doubleValue() : value);
  }

  static Object plain(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    return value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
  }

  @Override public int size() { return values.size(); }
  @Override public String getString(int index) { return (String) values.get(index); }
  @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }

  @Override public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    for (Object v : values) list.add(plain(v));
    return list;
  }
}
