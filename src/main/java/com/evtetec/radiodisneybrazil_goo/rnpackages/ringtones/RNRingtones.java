/*
 * Exposes alarm ringtone listing and preview playback to React Native as the RNRingtones module.
 * getAll returns a fixed list of bundled asset URLs, and play builds a new ExoMediaPlayer for a
 * given URL with this module as its listener. At most one player is held in mPlayer. play, stop
 * and the end-or-failure callback all go through releasePlayer, which releases the current player
 * and clears the field.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.ringtones;

import com.evtetec.radiodisneybrazil_goo.lib.media.ExoMediaPlayer;
import com.evtetec.radiodisneybrazil_goo.lib.media.MediaPlayer;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.exoplayer2.MediaMetadata;

/**
 * Ringtones - RN plugin
 */
public class RNRingtones extends ReactContextBaseJavaModule implements MediaPlayer.MediaPlayerListener {

    private final ReactContext rc;
    /**
     * Null while nothing is held; only play sets it and only releasePlayer clears it.
     */
    private ExoMediaPlayer mPlayer;

    RNRingtones(ReactApplicationContext reactContext) {
        super(reactContext);

        this.rc = reactContext;
    }

    @Override
    public String getName() {
        return "RNRingtones";
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata metadata) {

    }

    @Override
    public void onStateChanged(int newState, String message) {
        // Release the player once playback has ended (5) or failed (6)
        if (newState == 5 || newState == 6) {
            this.releasePlayer();
        }
    }

    @SuppressWarnings("unused")
    @ReactMethod
    public void addListener(String eventName) { /* No-op, required by the RN event emitter */ }

    @SuppressWarnings("unused")
    @ReactMethod
    public void removeListeners(Integer count) { /* No-op, required by the RN event emitter */ }

    @ReactMethod
    public void getAll(final Promise promise) {

        final WritableArray ringTones = new WritableNativeArray();

        ringTones.pushMap(getLocalRingtone("Alarma01", "Alarma01.wav"));
        ringTones.pushMap(getLocalRingtone("Alarma02", "Alarma02.wav"));
        ringTones.pushMap(getLocalRingtone("Alarma03", "Alarma03.wav"));
        ringTones.pushMap(getLocalRingtone("Alarma04", "Alarma04.wav"));
        ringTones.pushMap(getLocalRingtone("Alarma05", "Alarma05.wav"));
        ringTones.pushMap(getLocalRingtone("Alarma06", "Alarma06.wav"));
        ringTones.pushMap(getLocalRingtone("Alarma07", "Alarma07.wav"));
        ringTones.pushMap(getLocalRingtone("Alarma08", "Alarma08.wav"));
        ringTones.pushMap(getLocalRingtone("Alarma09", "Alarma09.wav"));
        ringTones.pushMap(getLocalRingtone("Alarma10", "Alarma10.wav"));

        promise.resolve(ringTones);
    }

    @ReactMethod
    public void play(final String url) {
        // Releasing first stops any preview still playing, so a second play call replaces the
        // first instead of overlapping it.
        this.releasePlayer();

        // No separate start call follows construction, and this module is passed as listener so
        // onStateChanged can release the player when playback ends.
        this.mPlayer = new ExoMediaPlayer(url, this, false, this.rc);
    }

    @ReactMethod
    public void stop() {
        this.releasePlayer();
    }

    private WritableMap getLocalRingtone(final String name, final String file) {
        final String url = "asset:///audios/" + file;

        WritableMap ringTone = new WritableNativeMap();
        ringTone.putString("name", name);
        ringTone.putString("url", url);

        return ringTone;
    }

    private void releasePlayer() {
        // Release ExoMediaPlayer
        if (this.mPlayer != null) {
            this.mPlayer.release();
            this.mPlayer = null;
        }
    }
}
