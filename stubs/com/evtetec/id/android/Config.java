// Stand-in for the sign-in SDK's Config: only the field its given injector sets.
package com.evtetec.id.android;

import com.evtetec.id.android.logging.Logger;

public class Config {
    Logger logger;
}
