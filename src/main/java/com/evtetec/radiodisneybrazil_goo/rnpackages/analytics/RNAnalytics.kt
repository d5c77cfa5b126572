/*
 * Exposes analytics and crash reporting to JavaScript as a React Native module. Country, view and
 * event calls go straight to the shared analytics object held by MainApplication, passing the
 * JavaScript map through unchanged. The Crashlytics methods call Firebase directly instead: one
 * stores custom keys, and one throws to produce a test crash.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.analytics

import com.evtetec.radiodisneybrazil_goo.MainApplication
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

class RNAnalytics(reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript finds the module by this name, so renaming it breaks the JavaScript side.
     */
    override fun getName(): String {
        return "RNAnalytics"
    }

    @ReactMethod
    fun setCountry(country: String) {
        MainApplication.analytics.setCountry(country)
    }

    @ReactMethod
    fun trackView(viewName: String, data: ReadableMap) {
        MainApplication.analytics.trackView(viewName, data)
    }

    @ReactMethod
    fun trackEvent(eventName: String, data: ReadableMap) {
        MainApplication.analytics.trackEvent(eventName, data)
    }

    @ReactMethod
    fun testCrashlytics() {
        // Throws on purpose and never returns, so the crash can be seen in the Firebase console.
        throw RuntimeException("[Crashlytics, Test] Testing if crashlytics sends crash to firebase console")
    }

    @ReactMethod
    fun setCrashlyticsCustomKeys(data: ReadableMap) {
        val crashlytics = Firebase.crashlytics
        // Each value is stored as its toString form, so nested maps and arrays arrive as text, and
        // an empty map sets no keys.
        data.toHashMap().forEach {
            crashlytics.setCustomKey(it.key, it.value.toString())
        }
    }


    // RCTEventEmitter
    @ReactMethod
    fun addListener(eventName: String) {
    }

    /**
     * Empty like addListener: both exist only so JavaScript event-emitter subscribe and
     * unsubscribe calls find a method, since this module emits no events.
     */
    @ReactMethod
    fun removeListeners(count: Int) {
    }
}
