/*
 * Pairs a playlist event name with a Bundle payload for posting on EventBus. The one-argument
 * constructor supplies an empty Bundle.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.playlist;

import android.os.Bundle;

public class PlaylistEvent {

	public final Constants.EVENTS name;
	public final Bundle data;

	public PlaylistEvent(Constants.EVENTS name) {
		this.name = name;
		this.data = new Bundle();
	}

	public PlaylistEvent(Constants.EVENTS name, Bundle data) {
		this.name = name;
		this.data = data;
	}

}
