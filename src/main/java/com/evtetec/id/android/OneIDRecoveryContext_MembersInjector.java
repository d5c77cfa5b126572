/*
 * Stores the given LocalStorage into the storage field of a OneIDRecoveryContext instance,
 * replacing any earlier value.
 */
package com.evtetec.id.android;

import com.evtetec.id.android.localdata.LocalStorage;

public final class OneIDRecoveryContext_MembersInjector {
   public static void injectStorage(OneIDRecoveryContext instance, LocalStorage storage) {
      instance.storage = storage;
   }
}
