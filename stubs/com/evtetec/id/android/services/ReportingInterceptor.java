// Stand-in for the sign-in SDK's services.ReportingInterceptor: only the fields its given injector
// sets.
package com.evtetec.id.android.services;

import com.evtetec.id.android.logging.Logger;
import com.evtetec.id.android.tracker.Tracker;

public class ReportingInterceptor {
    Logger logger;
    Tracker tracker;
}
