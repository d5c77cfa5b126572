// Stand-in for the sign-in SDK's tracker.LogGoSender: only the fields its given injector sets.
package com.evtetec.id.android.tracker;

import com.evtetec.id.android.logging.Logger;
import com.evtetec.id.android.services.LogGoService;

public class LogGoSender {
    Logger logger;
    LogGoService logGoService;
}
