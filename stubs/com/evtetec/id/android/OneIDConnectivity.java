// Stand-in for the sign-in SDK's OneIDConnectivity: only the fields its given injector sets.
package com.evtetec.id.android;

import android.content.Context;

import com.evtetec.id.android.logging.Logger;

public class OneIDConnectivity {
    Context appContext;
    Logger logger;
}
