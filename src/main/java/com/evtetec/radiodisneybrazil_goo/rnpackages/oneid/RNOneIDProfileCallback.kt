package com.evtetec.radiodisneybrazil_goo.rnpackages.oneid

import com.evtetec.id.android.OneIDCallback
import com.evtetec.id.android.UpdateProfileCallbackData
import com.facebook.react.bridge.Promise

/**
 * Listen to OneID callback
 *
 * @param promise: Promise that is resolved with the login status when the OneID profile flow finishes
 * @property oneID: RNOneID class that has the OneID methods
 */
class RNOneIDProfileCallback(private val promise: Promise, private val oneID: RNOneID) :
    OneIDCallback<UpdateProfileCallbackData> {

    /**
     * Resolves with the current login status; the callback data is not passed to JS.
     */
    override fun onSuccess(data: UpdateProfileCallbackData) {
        promise.resolve(oneID.loginStatus)
    }

    /**
     * Resolves the promise with the current login status as well
     */
    override fun onFailure(data: UpdateProfileCallbackData) {
        // Failure resolves too, so the caller tells the outcomes apart only by the returned
        // status.
        promise.resolve(oneID.loginStatus)
    }
}
