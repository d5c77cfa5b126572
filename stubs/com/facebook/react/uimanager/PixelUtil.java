// Stands in for React Native's PixelUtil: pixel / density-independent pixel conversion.
package com.facebook.react.uimanager;

import android.content.res.Resources;

public class PixelUtil {
  public static float toDIPFromPixel(float value) {
    return value / Resources.getSystem().getDisplayMetrics().density;
  }
}
