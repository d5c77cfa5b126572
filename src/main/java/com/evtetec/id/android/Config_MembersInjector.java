/*
 * Assigns the given Logger to a Config instance's logger field.
 */
package com.evtetec.id.android;

import com.evtetec.id.android.logging.Logger;

public final class Config_MembersInjector {
   public static void injectLogger(Config config, Logger logger) {
      config.logger = logger;
   }
}
