// Stand-in for the sign-in SDK's OptionalConfigs: only the field its given injector sets.
package com.evtetec.id.android;

import com.evtetec.id.android.logging.Logger;

public class OptionalConfigs {
    Logger logger;
}
