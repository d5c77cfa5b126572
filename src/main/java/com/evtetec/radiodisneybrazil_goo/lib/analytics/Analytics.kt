/*
 * Wraps a TealiumHelper built from the Application and forwards country, view and event tracking
 * calls to it unchanged; trackEvent accepts either a plain string map or a React Native
 * ReadableMap.
 */
package com.evtetec.radiodisneybrazil_goo.lib.analytics

import android.app.Application

import com.facebook.react.bridge.ReadableMap

class Analytics(application: Application) {
    private val tealiumHelper: TealiumHelper = TealiumHelper(application)

    fun setCountry(country: String) {
        tealiumHelper.setCountry(country)
    }

    fun trackView(viewName: String, data: ReadableMap) {
        tealiumHelper.trackView(viewName, data)
    }

    fun trackEvent(eventName: String, data: MutableMap<String, String>) {
        tealiumHelper.trackEvent(eventName, data)
    }

    fun trackEvent(eventName: String, data: ReadableMap) {
        tealiumHelper.trackEvent(eventName, data)
    }
}
