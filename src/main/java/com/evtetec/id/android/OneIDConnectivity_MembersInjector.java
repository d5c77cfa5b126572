/*
 * Sets a OneIDConnectivity instance's Context and Logger fields, one static method each; the two
 * assignments are independent, so their order does not matter.
 */
package com.evtetec.id.android;

import android.content.Context;

import com.evtetec.id.android.logging.Logger;

public final class OneIDConnectivity_MembersInjector {
   public static void injectAppContext(OneIDConnectivity instance, Context appContext) {
      instance.appContext = appContext;
   }

   public static void injectLogger(OneIDConnectivity instance, Logger logger) {
      instance.logger = logger;
   }
}
