// Stand-in for the sign-in SDK's entry point. Sign-in is not available here: initializing succeeds
// (state Ready), launching login or profile update reports failure, and nobody is ever logged in.
package com.evtetec.id.android;

import android.util.Log;

public final class OneID {
    private static final String TAG = "OneID";

    private OneID() {
    }

    public static void initialize(OneIDStateCallback callback) {
        Log.i(TAG, "initialized without sign-in service");
        callback.stateChange(OneIDState.Ready);
    }

    public static void launchLogin(OneIDCallback<GuestCallbackData> callback) {
        Log.w(TAG, "login refused: sign-in is not available here");
        callback.onFailure(new GuestCallbackData());
    }

    public static void launchProfileUpdate(OneIDCallback<UpdateProfileCallbackData> callback) {
        Log.w(TAG, "profile update refused: sign-in is not available here");
        callback.onFailure(new UpdateProfileCallbackData());
    }

    /** Always false: no login ever succeeds here, so there is no session. */
    public static boolean isLoggedIn() {
        return false;
    }
}
