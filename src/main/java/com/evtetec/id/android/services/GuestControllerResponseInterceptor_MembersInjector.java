/*
 * Sets the tracker and session fields of a GuestControllerResponseInterceptor, with one static
 * method per field.
 */
package com.evtetec.id.android.services;

import com.evtetec.id.android.Session;
import com.evtetec.id.android.tracker.Tracker;

import dagger.Lazy;

public final class GuestControllerResponseInterceptor_MembersInjector {
  public static void injectTracker(GuestControllerResponseInterceptor instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  /**
   * The session arrives wrapped in Dagger's Lazy, so the Session itself is obtained only when the
   * interceptor calls get().
   */
  public static void injectSession(GuestControllerResponseInterceptor instance,
      Lazy<Session> session) {
    instance.session = session;
  }
}
