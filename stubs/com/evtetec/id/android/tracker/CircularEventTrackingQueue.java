// Stand-in for the sign-in SDK's tracker.CircularEventTrackingQueue: only the field its given
// injector sets.
package com.evtetec.id.android.tracker;

import com.evtetec.id.android.logging.Logger;

public class CircularEventTrackingQueue {
    Logger logger;
}
