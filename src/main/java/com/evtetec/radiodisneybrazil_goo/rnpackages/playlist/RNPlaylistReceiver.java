/*
 * Receives broadcasts and only logs a warning for each one, reading neither the context nor the
 * intent.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class RNPlaylistReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Timber.tag("RN:RadioDisney").w("[RNPlaylistReceiver, onReceive] onReceive method called!!!");
	}

}
