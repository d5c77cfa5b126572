/*
 * Exposes radio controls to React Native as the RNRadio module. prepare packs the stream settings
 * into a Bundle through RNRadioData, then starts RNRadioService as a foreground service with a
 * prepare action. Every other command (play, pause, like, dislike, the toggles and release) is
 * posted as a RadioEvent on the default EventBus instead of being sent as an intent. isLoaded and
 * toggleIsPlaying decide what to do by asking whether RNRadioService is currently running.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.radio;

import android.content.Intent;
import android.os.Bundle;

import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.EventHelper;
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.ServicesHelper;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import timber.log.Timber;

/**
 * RN Radio plugin, using native libs through a service + eventBus, able to run in Background
 */
public class RNRadio extends ReactContextBaseJavaModule {

    RNRadio(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "RNRadio";
    }

    @ReactMethod
    public void prepare(final String streamUrl,
                 final String countryCode,
                 final String stationId,
                 final ReadableMap metadataParams,
                 final ReadableMap prerollMetadataParams) {

        // The extras are built before the intent so the service receives stream URL, station and
        // mapper keys in one Bundle; RNRadioData sets the defaults for missing keys.
        Bundle data = RNRadioData.get(streamUrl, countryCode, stationId, metadataParams, prerollMetadataParams);

        ReactApplicationContext context = getReactApplicationContext();
        Intent intent = new Intent(context, RNRadioService.class);
        final String action = "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnradio.action.prepare";
        intent.setAction(action);
        intent.putExtras(data);
        Timber.tag("RN:RadioDisney").w("[RNRadio, runOnService] Running action: (%s)", action);
        // Goes through the helper so the service is started as a foreground service and can keep
        // playing in the background.
        ServicesHelper.startForegroundService(context, intent);
    }

    @ReactMethod
    public void play() {
        sendEventToService(Constants.EVENTS.PLAY_EVENT);
    }

    @ReactMethod
    public void pause() {
        sendEventToService(Constants.EVENTS.PAUSE_EVENT);
    }

    @ReactMethod
    public void releasePlayer() {
        sendEventToService(Constants.EVENTS.SELF_DESTROY_EVENT);
    }

    @ReactMethod
    public void like() {
        sendEventToService(Constants.EVENTS.LIKE_EVENT);
    }

    @ReactMethod
    public void dislike() {
        sendEventToService(Constants.EVENTS.DISLIKE_EVENT);
    }

    @ReactMethod
    public void isLoaded(final Promise promise) {
        boolean isLoaded = ServicesHelper.serviceIsRunning(getReactApplicationContext(), RNRadioService.class);
        promise.resolve(isLoaded ? "yes" : "no");
    }

    @SuppressWarnings("unused")
    @ReactMethod
    public void addListener(String eventName) { /* No-op, required by the RN event emitter */ }

    @ReactMethod
    public void removeListeners(Integer count) { /* No-op, required by the RN event emitter */ }

    @ReactMethod
    public void toggleIsPlaying() {
        boolean isLoaded = ServicesHelper.serviceIsRunning(getReactApplicationContext(), RNRadioService.class);

        // When the service is not running there is nothing to toggle, so JS is told the radio
        // stopped via RNRadio.onStop instead of a toggle event being posted.
        if (isLoaded) {
            sendEventToService(Constants.EVENTS.STATUS_TOGGLE_IS_PLAYING);
        } else {
            EventHelper.sendJsEvent("RNRadio.onStop");
        }
    }

    @ReactMethod
    public void toggleIsPaused() {
        sendEventToService(Constants.EVENTS.STATUS_TOGGLE_IS_PAUSED);
    }

    /**
     * Static so it can be called without a module instance; it posts the same SELF_DESTROY_EVENT
     * that releasePlayer sends.
     */
    public static void release() {
        try {
            EventBus.getDefault().post(new RadioEvent(Constants.EVENTS.SELF_DESTROY_EVENT));
        } catch (EventBusException e) {
            Timber.tag("RN:RadioDisney").w(e);
        }
    }

    // Generic methods
    private void sendEventToService(final Constants.EVENTS eventName) {
        // A failed post is only logged, so JS callers get no error back from any command sent this
        // way.
        try {
            EventBus.getDefault().post(new RadioEvent(eventName));
        } catch (EventBusException e) {
            Timber.tag("RN:RadioDisney").w(e);
        }
    }
}
