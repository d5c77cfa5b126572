// Stand-in for the sign-in SDK's OneIDState: the states reported to a OneIDStateCallback.
package com.evtetec.id.android;

public enum OneIDState {
    /** Set up and usable. */
    Ready,
    /** Could not be set up and will not become usable. */
    PermanentFailure
}
