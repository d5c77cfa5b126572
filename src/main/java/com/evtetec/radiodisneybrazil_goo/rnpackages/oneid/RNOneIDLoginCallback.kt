package com.evtetec.radiodisneybrazil_goo.rnpackages.oneid

import com.evtetec.id.android.GuestCallbackData
import com.evtetec.id.android.OneIDCallback
import com.facebook.react.bridge.Promise

/**
 * Listen to OneID callback
 *
 * @param promise: Promise that is resolved with the login status when the OneID login finishes
 * @property oneID: RNOneID class that has the OneID methods
 */
class RNOneIDLoginCallback(private val promise: Promise, private val oneID: RNOneID) :
    OneIDCallback<GuestCallbackData> {

    /**
     * Resolves the promise with the current login status
     */
    override fun onSuccess(data: GuestCallbackData) {
        promise.resolve(oneID.loginStatus)
    }

    /**
     * Resolves the promise with the current login status as well
     */
    override fun onFailure(data: GuestCallbackData) {
        // Failure also resolves instead of rejecting, so JS callers never see a rejection and must
        // check the returned login status; data is ignored.
        promise.resolve(oneID.loginStatus)
    }
}
