/*
 * Assigns a logger and a tracker to a ReportingInterceptor's fields, one static method each;
 * nothing is checked, so a null argument is stored as is.
 */
package com.evtetec.id.android.services;

import com.evtetec.id.android.logging.Logger;
import com.evtetec.id.android.tracker.Tracker;

public final class ReportingInterceptor_MembersInjector {
  public static void injectLogger(ReportingInterceptor instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectTracker(ReportingInterceptor instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
