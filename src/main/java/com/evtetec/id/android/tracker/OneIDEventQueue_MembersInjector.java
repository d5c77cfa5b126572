/*
 * Assigns a logger, an event sender and a connectivity object to the matching fields of a
 * OneIDEventQueue; each static method writes exactly one field and returns nothing.
 */
package com.evtetec.id.android.tracker;

import com.evtetec.id.android.Connectivity;
import com.evtetec.id.android.logging.Logger;

public final class OneIDEventQueue_MembersInjector {
  public static void injectLogger(OneIDEventQueue instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectSender(OneIDEventQueue instance, Sender sender) {
    instance.sender = sender;
  }

  public static void injectConnectivity(OneIDEventQueue instance, Connectivity connectivity) {
    instance.connectivity = connectivity;
  }
}
