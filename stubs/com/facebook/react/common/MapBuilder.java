// Stands in for React Native's MapBuilder: small map-building helpers.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
  public static <K, V> Map<K, V> of(K key, V value) {
    return MapBuilder.<K, V>builder().put(key, value).build();
  }

  public static <K, V> Builder<K, V> builder() {
    return new Builder<>();
  }

  public static final class Builder<K, V> {
    private final Map<K, V> map = new HashMap<>();

    public Builder<K, V> put(K key, V value) {
      map.put(key, value);
      return this;
    }

    /**
     * Unlike React Native, which throws on put after build, this stub allows it and changes the
     * built map.
     */
    public Map<K, V> build() {
      return map;
    }
  }
}
