package com.evtetec.radiodisneybrazil_goo.rnpackages.oneid

import com.evtetec.id.android.OneIDState
import com.evtetec.id.android.OneIDStateCallback
import com.facebook.react.bridge.Promise

/**
 * Listen to the current OneID state callback
 *
 * @property oneID: RNOneID class that has the OneID methods
 * @property promise: Promise that is resolved with the login status once the OneID state is Ready or PermanentFailure
 */
class RNOneIDStateCallback(private val oneID: RNOneID, private val promise: Promise) : OneIDStateCallback {

    /**
     * Stores the new OneID state and resolves the promise when it is Ready or PermanentFailure
     */
    override fun stateChange(state: OneIDState) {
        // Stored on every change, including intermediate states that do not settle the promise.
        oneID.mOneIDState = state

        // PermanentFailure also resolves rather than rejects, so JS reads the outcome from the
        // login status.
        if (oneID.mOneIDState == OneIDState.Ready || oneID.mOneIDState == OneIDState.PermanentFailure) {
            promise.resolve(oneID.loginStatus)
        }
    }
}
