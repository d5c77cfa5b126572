// Stands in for React Native's Arguments: builds bridge values from Bundles and JSON, and renders
// them as JSON (as JS would see them).
package com.facebook.react.bridge;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableMap fromBundle(Bundle bundle) {
    WritableNativeMap map = new WritableNativeMap();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (value instanceof Bundle) value = fromBundle((Bundle) value);
      else if (value != null && !(value instanceof String || value instanceof Number || value instanceof Boolean))
        throw new IllegalArgumentException("Could not convert " + value.getClass());
      map.put(key, value);
    }
    return map;
  }

  public static ArrayList<Object> toList(ReadableArray array) {
    return array == null ? null : array.toArrayList();
  }

  /** JSON object → WritableNativeMap, array → WritableNativeArray, null → null; others as they are. */
  public static Object fromJson(Object json) {
    if (json instanceof JSONObject) {
      WritableNativeMap map = new WritableNativeMap();
      for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, fromJson(((JSONObject) json).opt(key)));
      }
      return map;
    }
    if (json instanceof JSONArray) {
      WritableNativeArray array = new WritableNativeArray();
      for (int i = 0; i < ((JSONArray) json).length(); i++) array.add(fromJson(((JSONArray) json).opt(i)));
      return array;
    }
    return json == JSONObject.NULL ? null : json;
  }

  /** The JSON text of a bridge value as JS prints it (whole numbers without ".0", "/" as is). */
  public static String toJson(Object value) {
    String one = new JSONArray().put(JSONObject.wrap(ReadableNativeArray.plain(value))).toString();
    return one.substring(1, one.length() - 1).replace("\\/", "/");
  }
}
