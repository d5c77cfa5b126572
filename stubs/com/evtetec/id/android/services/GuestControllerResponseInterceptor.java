// Stand-in for the sign-in SDK's services.GuestControllerResponseInterceptor: only the fields its
// given injector sets.
package com.evtetec.id.android.services;

import com.evtetec.id.android.Session;
import com.evtetec.id.android.tracker.Tracker;

import dagger.Lazy;

public class GuestControllerResponseInterceptor {
    Tracker tracker;
    Lazy<Session> session;
}
