package com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Notes on using this class.
 * Lifecycle events:
 *      onHostResume => register
 *      onHostPause => unregister
 *      onHostDestroy => unregister
 * Any other event => sendJsEvent
 * */

public class EventHelper extends ReactContextBaseJavaModule implements LifecycleEventListener {

    // region Const
    public EventHelper(ReactApplicationContext reactContext) {
        super(reactContext);
        // Ties the EventBus subscription to host resume, pause and destroy.
        reactContext.addLifecycleEventListener(this);
    }
    // endregion

    // region Lifecycle Methods
    @Override
    public void onHostResume() {
        try {
            // Registering an already registered subscriber throws. It is caught and logged so a
            // repeated resume does not crash.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            Timber.tag("RN:RadioDisney").w(e);
        }
    }

    @Override
    public void onHostPause() {
        // While paused this module has no subscription. Events posted then are not delivered to JS
        // later.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHostDestroy() {
        EventBus.getDefault().unregister(this);
    }
    // endregion

    // region Event Bus Methods
    /**
     * Note: register(this) on the default EventBus instance throws an exception
     * if this subscriber has been registered before.
     * Thus, make sure EventBus.unregister is called on pause or destroy.
     * */

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(EventHelperEvent event) {
        // MAIN_ORDERED queues delivery on the main thread, so emit runs after the posting call
        // returns, even when it was posted from the main thread.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event.name, getParams(event.data));
    }

    /**
     * An event without extras carries an empty Bundle, so JS receives an empty map.
     */
    public static void sendJsEvent(final String eventName){
        try {
            EventBus.getDefault().post(new EventHelperEvent(eventName));
        } catch (EventBusException e) {
            Timber.tag("RN:RadioDisney").w(e);
        }
    }

    /**
     * Sends an event to JS/TypeScript Module
     * @param eventName the name of the event string, make sure it is the same in the TypeScript module
     * @param extras Bundle values of the send command to the TypeScript module
     * */
    public static void sendJsEvent(final String eventName, final Bundle extras){
        try {
            EventBus.getDefault().post(new EventHelperEvent(eventName, extras));
        } catch (EventBusException e) {
            Timber.tag("RN:RadioDisney").w(e);
        }
    }

    public static void sendJsEvent(final String eventName, final Bundle extras, final int delayMillis){
        // The event is posted only after the delay, so it reaches JS only if the module is
        // registered at that moment.
        new Handler(Looper.getMainLooper()).postDelayed(() -> sendJsEvent(eventName, extras), delayMillis);
    }

    /**
     * True only when the process named exactly like the package is IMPORTANCE_FOREGROUND. A null
     * manager or a null process list counts as background.
     */
    public static boolean isOnForeground(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return  false;
        }

        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;

    }
    // endregion

    // region Private methods

    private WritableMap getParams(Bundle extras) {
        WritableMap params = new WritableNativeMap();
        // Null extras give an empty map.
        if (extras != null) {
            // Note: checks all values of extras bundle, otherwise causes unknown errors in the TypeScript module
            for (String key : extras.keySet()) {
                // Only String, Integer, Double and Boolean are copied. Every other type, Long and
                // Float included, is logged and left out.
                Object value = extras.get(key);
                if (value instanceof String) {
                    params.putString(key, extras.getString(key));
                }
                else if (value instanceof Integer) {
                    params.putInt(key, extras.getInt(key));
                }
                else if (value instanceof Double) {
                    params.putDouble(key, extras.getDouble(key));
                }
                else if (value instanceof Boolean) {
                    params.putBoolean(key, extras.getBoolean(key));
                }
                else if (value instanceof Bundle) {
                    logTypeError("Bundle", key);
                }
                else if (value instanceof Binder) {
                    logTypeError("Binder", key);
                }
                else if (value instanceof Byte) {
                    logTypeError("Byte", key);
                }
                else if (value instanceof Character) {
                    logTypeError("Character", key);
                }
                else if (value instanceof Parcelable) {
                    // Checked after Bundle, which is also Parcelable, so a Bundle is logged under
                    // its own name.
                    logTypeError("Parcelable", key);
                }
                else {
                    logTypeError("unknown", key);
                }
            }
        }
        return params;
    }

    private void logTypeError(String typeName, String key) {
        Timber.tag("RN:RadioDisney").w("[EventHelper, getIntentParams] type '%s' of key (%s) not implemented", typeName, key);
    }

    // endregion

    // region Overridden Methods

    @Override
    public String getName() {
        // Name under which JS looks up this module.
        return "EventHelper";
    }

    // endregion
}
