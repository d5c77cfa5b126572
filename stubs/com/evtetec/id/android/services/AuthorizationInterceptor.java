// Stand-in for the sign-in SDK's services.AuthorizationInterceptor: only the fields its given
// injector sets.
package com.evtetec.id.android.services;

import com.evtetec.id.android.GuestHandler;
import com.evtetec.id.android.RecoveryContext;
import com.evtetec.id.android.logging.Logger;

public class AuthorizationInterceptor {
    Logger logger;
    GuestHandler guestHandler;
    RecoveryContext recoveryContext;
}
