/*
 * Exposes alarm scheduling to React Native JavaScript as a native module. Each alarm map from JS
 * is wrapped in an RNRadioAlarm and handed to RNRadioScheduler, whose callback resolves the JS
 * promise with the resulting id. Removal, listing and the permission check also go through the
 * scheduler or RNRadioAlarm. Dismiss and snooze call AlarmActions.clear; snooze calls it only
 * after its promise has resolved. Two methods open system settings screens from the application
 * context.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.alarm

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.evtetec.radiodisneybrazil_goo.jobs.RNRadioAlarm
import com.evtetec.radiodisneybrazil_goo.jobs.RNRadioScheduler
import com.evtetec.radiodisneybrazil_goo.lib.alarm.AlarmActions
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import java.util.Calendar

class RNAlarm(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Holds the same context passed to the superclass; only open uses it, while the other methods
     * use reactApplicationContext.
     */
    private val rc: ReactContext

    init {
        rc = reactContext
    }

    /**
     * JS looks the module up by this returned name, so changing it breaks every JS caller.
     */
    override fun getName(): String {
        return "RNAlarm"
    }

    @ReactMethod
    fun removeListeners(count: Int?) {
        /*
          Keep: Required for RN built in Event Emitter Calls.
         */
    }

    @ReactMethod
    fun addListener(eventName: String) {
        /*
          Keep: Required for RN built in Event Emitter Calls.
         */
    }

    @ReactMethod
    fun open() {
        val intent = Intent()
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, here and
        // in redirectToPermissions.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package: URI selects this app's own details page.
        intent.data = Uri.parse("package:${rc.packageName}")
        rc.startActivity(intent)
    }

    @ReactMethod
    fun getDays(promise: Promise) {
        val map = WritableNativeMap()
        // JS receives Calendar numbering, where SUNDAY is 1 and SATURDAY is 7, not a Monday-first
        // order.
        map.putInt("MONDAY", Calendar.MONDAY)
        map.putInt("TUESDAY", Calendar.TUESDAY)
        map.putInt("WEDNESDAY", Calendar.WEDNESDAY)
        map.putInt("THURSDAY", Calendar.THURSDAY)
        map.putInt("FRIDAY", Calendar.FRIDAY)
        map.putInt("SATURDAY", Calendar.SATURDAY)
        map.putInt("SUNDAY", Calendar.SUNDAY)
        promise.resolve(map)
    }

    @ReactMethod
    fun withPermission(promise: Promise) {
        promise.resolve(RNRadioScheduler.appCanSchedule(reactApplicationContext))
    }

    @ReactMethod
    fun redirectToPermissions() {
        // Exact alarm permission screen only exists from Android 12
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
            reactApplicationContext.startActivity(intent)
        }
    }

    @ReactMethod
    fun schedule(alarm: ReadableMap, promise: Promise) {
        val rnRadioAlarm = RNRadioAlarm(reactApplicationContext, alarm)

        // The promise settles only when scheduleJob invokes this callback; until then the JS call
        // stays pending.
        RNRadioScheduler.scheduleJob(reactApplicationContext, rnRadioAlarm) { id ->
            promise.resolve(id)
        }
    }

    @ReactMethod
    fun remove(groupByArray: ReadableArray, promise: Promise) {
        RNRadioScheduler.removeAlarms(reactApplicationContext, groupByArray)
        // Resolves true as soon as removeAlarms returns, without any result from it.
        promise.resolve(true)
    }

    @ReactMethod
    fun dismiss() {
        AlarmActions.clear()
    }

    @ReactMethod
    fun snooze(alarm: ReadableMap, promise: Promise) {
        val rnRadioAlarm = RNRadioAlarm(reactApplicationContext, alarm)
        RNRadioScheduler.snoozeJob(reactApplicationContext, rnRadioAlarm) { id ->
            promise.resolve(id)
            // Clearing runs inside the callback, after the id has gone back to JS.
            AlarmActions.clear()
        }
    }

    @ReactMethod
    fun getAll(promise: Promise) {
        // An RNRadioAlarm built from the context alone reads the stored alarms, and its callback
        // value goes straight to JS.
        RNRadioAlarm(reactApplicationContext).getAlarmsForReactNative() {
            promise.resolve(it)
        }
    }
}
