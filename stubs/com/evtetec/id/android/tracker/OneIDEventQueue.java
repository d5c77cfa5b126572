// Stand-in for the sign-in SDK's tracker.OneIDEventQueue: only the fields its given injector sets.
package com.evtetec.id.android.tracker;

import com.evtetec.id.android.Connectivity;
import com.evtetec.id.android.logging.Logger;

public class OneIDEventQueue {
    Logger logger;
    Sender sender;
    Connectivity connectivity;
}
