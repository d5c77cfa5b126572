/*
 * Fills a LogGoSender's logger and LogGoService fields, one static setter per field, overwriting
 * whatever each field held before.
 */
package com.evtetec.id.android.tracker;

import com.evtetec.id.android.logging.Logger;
import com.evtetec.id.android.services.LogGoService;

public final class LogGoSender_MembersInjector {
  public static void injectLogger(LogGoSender instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectLogGoService(LogGoSender instance, LogGoService logGoService) {
    instance.logGoService = logGoService;
  }
}
