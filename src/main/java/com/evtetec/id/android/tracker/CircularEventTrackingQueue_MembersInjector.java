/*
 * Stores the given logger in a CircularEventTrackingQueue's logger field.
 */
package com.evtetec.id.android.tracker;

import com.evtetec.id.android.logging.Logger;

public final class CircularEventTrackingQueue_MembersInjector {
  public static void injectLogger(CircularEventTrackingQueue instance, Logger logger) {
    instance.logger = logger;
  }
}
