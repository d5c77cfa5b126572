/*
 * Stores the given Logger into an OptionalConfigs instance's logger field.
 */
package com.evtetec.id.android;

import com.evtetec.id.android.logging.Logger;

public final class OptionalConfigs_MembersInjector {
   public static void injectLogger(OptionalConfigs instance, Logger logger) {
      instance.logger = logger;
   }
}
