// Stands in for React Native's DefaultNewArchitectureEntryPoint: the new architecture (Fabric) is
// never loaded here, so it is off.
package com.facebook.react.defaults;

public class DefaultNewArchitectureEntryPoint {
  public static boolean getFabricEnabled() {
    return false;
  }
}
