package com.evtetec.radiodisneybrazil_goo.rnpackages.oneid

import com.evtetec.id.android.OneID
import com.evtetec.id.android.OneIDState
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Lets JS initialize the sign-in SDK, launch its login and profile-update flows and read the login
 * status. Every promise resolves with the login status, whatever the outcome.
 */
class RNOneID(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * The last state the SDK reported; null until initialize runs.
     */
    var mOneIDState: OneIDState? = null

    /**
     * Whether a user is logged in, asked of the SDK on every read.
     */
    val loginStatus: Boolean
        get() = OneID.isLoggedIn()

    override fun getName(): String {
        return "RNOneID"
    }

    /**
     * Resolves once the SDK reaches Ready or PermanentFailure.
     */
    @ReactMethod
    fun initialize(promise: Promise) {
        OneID.initialize(RNOneIDStateCallback(this, promise))
    }

    @ReactMethod
    fun login(promise: Promise) {
        OneID.launchLogin(RNOneIDLoginCallback(promise, this))
    }

    @ReactMethod
    fun updateProfile(promise: Promise) {
        OneID.launchProfileUpdate(RNOneIDProfileCallback(promise, this))
    }
}
