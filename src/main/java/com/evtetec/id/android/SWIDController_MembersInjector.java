/*
 * Stores the given LocalStorage into an SWIDController instance's storage field; a null argument
 * is stored as it is.
 */
package com.evtetec.id.android;

import com.evtetec.id.android.localdata.LocalStorage;

public final class SWIDController_MembersInjector {
   public static void injectStorage(SWIDController instance, LocalStorage storage) {
      instance.storage = storage;
   }
}
