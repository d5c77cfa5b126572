// Stands in for React Native's UiThreadUtil: the main (UI) thread checks.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {
  public static boolean isOnUiThread() {
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

  public static void assertOnUiThread() {
    if (!isOnUiThread()) throw new AssertionError("Expected to run on UI thread!");
  }

  /** Runs the runnable now when on the UI thread, else posts it there. */
  public static void runOnUiThread(Runnable runnable) {
    if (isOnUiThread()) runnable.run();
    else new Handler(Looper.getMainLooper()).post(runnable);
  }
}
