/*
 * Static helpers for React Native headless JS tasks and Android services. They build task configs
 * from intent extras, and return no config while the app process is in the foreground. They also
 * start a service with the call that suits the API level and check by class name whether a service
 * is running.
 */
package com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class ServicesHelper extends HeadlessJsTaskService {

    // region Const
    public static int DEFAULT_DURATION = 5000;
    /**
     * Both values are public and mutable, so changing them affects every config built afterwards.
     * The duration is a timeout in milliseconds.
     */
    public static boolean FOREGROUND_ALLOWED = false;
    // endregion

    // region Public Methods
    public static HeadlessJsTaskConfig getHeadlessJsTaskConfig(String eventName, Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras, the task still gets a non-empty map that holds the event name as both
        // key and value, e.g. "play" gives {"play":"play"}.
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putString(eventName, eventName);
        }

        return new HeadlessJsTaskConfig(
                eventName,
                Arguments.fromBundle(bundle),
                DEFAULT_DURATION,
                FOREGROUND_ALLOWED
        );
    }

    public static HeadlessJsTaskConfig getHeadlessJsTaskConfig(Context context, String eventName, Intent intent){
        // A null config tells HeadlessJsTaskService to run no task, so nothing runs while the app
        // is in the foreground.
        return EventHelper.isOnForeground(context) ? null : getHeadlessJsTaskConfig(eventName, intent);
    }

    public static  void startForegroundService(Context context, Intent intent){
        try {
            // On Android O and later a service started in the background must go through
            // startForegroundService and then call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (IllegalStateException e) {
            Timber.tag("RN:RadioDisney").e(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static boolean serviceIsRunning(final Context context, Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.getName().equals(service.service.getClassName())) {
                        return true;
                    }
                }
        }catch (NullPointerException e){
            Timber.tag("RN:RadioDisney").w(e);
        }
        return false;
    }
    // endregion

}
