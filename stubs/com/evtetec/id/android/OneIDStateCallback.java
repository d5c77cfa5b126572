// Stand-in for the sign-in SDK's OneIDStateCallback: told each state the SDK enters.
package com.evtetec.id.android;

public interface OneIDStateCallback {
    void stateChange(OneIDState state);
}
