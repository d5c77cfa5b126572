/*
 * Copies a logger, a guest handler and a recovery context into the matching fields of an
 * AuthorizationInterceptor. Each static method sets one field, and a field stays null until its
 * method is called.
 */
package com.evtetec.id.android.services;

import com.evtetec.id.android.GuestHandler;
import com.evtetec.id.android.RecoveryContext;
import com.evtetec.id.android.logging.Logger;

public final class AuthorizationInterceptor_MembersInjector {
  public static void injectLogger(AuthorizationInterceptor instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectGuestHandler(AuthorizationInterceptor instance,
      GuestHandler guestHandler) {
    instance.guestHandler = guestHandler;
  }

  public static void injectRecoveryContext(AuthorizationInterceptor instance,
      RecoveryContext recoveryContext) {
    instance.recoveryContext = recoveryContext;
  }
}
