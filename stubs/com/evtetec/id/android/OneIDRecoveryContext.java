// Stand-in for the sign-in SDK's OneIDRecoveryContext: only the field its given injector sets.
package com.evtetec.id.android;

import com.evtetec.id.android.localdata.LocalStorage;

public class OneIDRecoveryContext {
    LocalStorage storage;
}
