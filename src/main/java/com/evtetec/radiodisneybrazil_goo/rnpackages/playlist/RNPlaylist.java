package com.evtetec.radiodisneybrazil_goo.rnpackages.playlist;

import android.content.Intent;
import android.os.Bundle;

import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.EventHelper;
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.ServicesHelper;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import timber.log.Timber;

/**
 * JS bridge for playlist control. prepare() starts RNPlaylistService with the tracks; every other
 * command reaches the service as a PlaylistEvent on the default EventBus.
 */
public class RNPlaylist extends ReactContextBaseJavaModule{

	RNPlaylist(ReactApplicationContext context) {
		super(context);
	}

	@ReactMethod
	public void addListener(String eventName) {
		// Keep: Required for RN built in Event Emitter Calls.
	}

	@ReactMethod
	public void removeListeners(Integer count) {
		// Keep: Required for RN built in Event Emitter Calls.
	}

	@ReactMethod
	public void prepare(final ReadableArray tracks, final String countryCode, final String shuffle, final String loop) {

		ReactApplicationContext reactApplicationContext = getReactApplicationContext();

		//create intent
		Intent intent = new Intent(reactApplicationContext, RNPlaylistService.class);
		intent.setAction("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.build");

		//attach data
		intent.putExtra("tracks", RNPlaylistData.get(tracks));

		Timber.tag("RN:RadioDisney").w("[RNPlaylist, startService] Running action: (%s)", "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.build");

		//start service
		ServicesHelper.startForegroundService(reactApplicationContext, intent);
	}

	@ReactMethod
	public void getPlaylistStatus() {

		//1. does service exists?
		if (ServicesHelper.serviceIsRunning(getReactApplicationContext(), RNPlaylistService.class)) {
			// The running service answers; when it is not running, the "stopped" status is sent to
			// JS directly below.
			sendEventToService(Constants.EVENTS.PLAYLIST_STATUS);
			return;
		}

		//2. send stopped status to js side
		Bundle data = new Bundle();
		data.putString("status", "stopped");

		EventHelper.sendJsEvent("RNPlaylist.onPlaylistStatus", data);
	}

	@ReactMethod
	public void resume() {
		// Commands like this one post without checking the service; if no subscriber is
		// registered, the event is not delivered.
		sendEventToService(Constants.EVENTS.RESUME_EVENT);
	}

	@ReactMethod
	public void play(final Integer index) {
		Bundle data = new Bundle();
		data.putInt("index", index);
		sendEventToService(Constants.EVENTS.PLAY_EVENT, data);
	}

	@ReactMethod
	public void pause() {
		sendEventToService(Constants.EVENTS.PAUSE_EVENT);
	}

	@ReactMethod
	public void isLoaded() {

		//1. does service exists?
		if (ServicesHelper.serviceIsRunning(getReactApplicationContext(), RNPlaylistService.class)) {
			sendEventToService(Constants.EVENTS.ISLOADED_EVENT);
		} else {
			// With no service running, JS is answered with false here instead.
			RNPlaylistService.sendIsLoadedResponse(false);
		}
	}

	@ReactMethod
	public void getCurrentTrack() {
		sendEventToService(Constants.EVENTS.CURRENTTRACK_EVENT);
	}

	@ReactMethod
	public void seek(int seconds) {
		Bundle data = new Bundle();
		data.putInt("seconds", seconds);
		sendEventToService(Constants.EVENTS.SEEK_EVENT, data);
	}

	@ReactMethod
	public void releasePlayer() {
		release();
	}

	@ReactMethod
	public void next() {
		sendEventToService(Constants.EVENTS.NEXT_EVENT);
	}

	@ReactMethod
	public void previous() {
		sendEventToService(Constants.EVENTS.PREVIOUS_EVENT);
	}

	@Override
	public String getName() {
		return "RNPlaylist";
	}

	/**
	 * Envía evento para que liberemos los recursos del player.
	 */
	public static void release() {
		// Static so it can be called without a module instance, which is why the one-argument
		// sender is static too.
		sendEventToService(Constants.EVENTS.SELF_DESTROY_EVENT);
	}

	/**
	 * Envia evento al servicio mediante EventBus
	 * @param eventName el evento
	 */
	private static void sendEventToService(Constants.EVENTS eventName) {

		// Posting failures are only logged; JS receives no error.
		try {
			EventBus.getDefault().post(new PlaylistEvent(eventName));
		} catch (EventBusException e) {
			Timber.tag("RN:RadioDisney").w(e);
		}

	}

	/**
	 * Envia evento al servicio mediante EventBus
	 * @param eventName el evento
	 */
	private void sendEventToService(Constants.EVENTS eventName, Bundle data) {

		try {
			EventBus.getDefault().post(new PlaylistEvent(eventName, data));
		} catch (EventBusException e) {
			Timber.tag("RN:RadioDisney").w(e);
		}

	}

}
