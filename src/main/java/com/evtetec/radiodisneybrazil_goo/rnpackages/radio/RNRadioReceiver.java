/*
 * Broadcast receiver that takes no action on any intent: onReceive only writes a debug log line
 * and ignores both the context and the intent.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class RNRadioReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs the call
        Timber.tag("RN:RadioDisney").d("[RNRadioReceiver, onReceive] onReceive method called!!!");
    }
}
