/*
 * Runs a playlist player as an Android service that takes commands from two sources: PlaylistEvent
 * messages over EventBus, and start intents that carry either a build action with a serialized
 * track list or a notification button action. A build intent puts the service in the foreground
 * with a PlaylistNotification, converts the tracks, creates an ExoPlaylistPlayer and tells the JS
 * side it is prepared. Player callbacks for state and track changes are passed on as JS events and
 * mirrored on the notification. Play and pause rebuild the player from the stored tracks when
 * needed, and selfDestroy unregisters, releases the player and stops the service.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.playlist;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.EventHelper;
import com.evtetec.radiodisneybrazil_goo.lib.media.ExoPlaylistPlayer;
import com.evtetec.radiodisneybrazil_goo.lib.media.MediaPlaylistPlayer;
import com.evtetec.radiodisneybrazil_goo.lib.media.PlaylistNotification;
import com.evtetec.radiodisneybrazil_goo.lib.media.PlaylistTrack;
import com.evtetec.radiodisneybrazil_goo.rnpackages.radio.RNRadio;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class RNPlaylistService extends Service implements MediaPlaylistPlayer.MediaPlayerListener {
    
    /**
     * Null until a build or reset creates it, and set back to null by releasePlayer; every method
     * treats null as "no player".
     */
    private ExoPlaylistPlayer mPlayer;
    /**
     * Replaced on each build and kept when the player is released, so reset can rebuild a player
     * from the same list.
     */
    private ArrayList<PlaylistTrack> mTracks;
    /**
     * Created only by the build action and cleared by selfDestroy, so each use checks it for null
     * first.
     */
    private PlaylistNotification mNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets events reach the service from creation on, before any build action
        // has created a player.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Going through selfDestroy releases the player even when the system, not a stop command,
        // ends the service.
        this.selfDestroy();
        super.onDestroy();
    }

    /**
     * MAIN_ORDERED queues each event on the main thread, so events run one at a time in the order
     * they were posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(PlaylistEvent event) {
        switch (event.name) {
            case PLAYLIST_STATUS: this.getPlaylistStatus(); break;
            case PLAY_EVENT: {
                // a negative index means "no specific track"
                final int index = this.getExtra(event, "index", -1);
                // Example: index 2 becomes play(2, ...); a missing extra gives -1, which becomes
                // null and resumes without choosing a track.
                this.play(index >= 0 ? Integer.valueOf(index) : null, "RNPlaylist.onEventPlay");
                break;
            }
            case PAUSE_EVENT: this.pause(); break;
            case RESUME_EVENT: this.play(null, "RNPlaylist.onEventResume"); break;
            case NEXT_EVENT: this.next("RNPlaylist.onPlaylistNext"); break;
            case PREVIOUS_EVENT: this.previous("RNPlaylist.onPlaylistPrevious"); break;
            case SEEK_EVENT: this.seek(this.getExtra(event, "seconds", 0)); break;
            // With no player the reported index falls back to 0.
            case CURRENTTRACK_EVENT: this.sendTrack("RNPlaylist.onPlaylistCurrentTrack", (this.mPlayer != null ? this.mPlayer.getCurrentIndex() : 0)); break;
            case ISLOADED_EVENT: this.isLoaded(); break;
            case SELF_DESTROY_EVENT: this.selfDestroy(); break;
            default: Timber.tag("RN:RadioDisney").w("[RNPlaylistService, reactToRNPlaylistEvent] event (%s) is not valid", event.name); break;
        }
    }
    /**
     * Returns defaultValue when the event's bundle has no int under extraName.
     */
    private int getExtra(PlaylistEvent event, String extraName, int defaultValue) {
        return event.data.getInt(extraName, defaultValue);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart a sticky service with a null intent; nothing is rebuilt then, and
        // the service asks to stay sticky.
        if (intent == null) return START_STICKY;
        final String action = intent.getAction();
        if (action != null) {
            if (action.equals("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.build")) {
                // Each build makes a new notification and enters the foreground before the player
                // is built.
                startForeground(PlaylistNotification.RN_PLAYLIST_NOTIFICATION_ID, (this.mNotification = new PlaylistNotification(this.getApplicationContext())).get());
                this.build(intent);
            }
            else if(this.isNotificationAction(action)) this.reactToNotificationAction(action);
        }
        return START_STICKY;
    }
    private boolean isNotificationAction(final String action) {
        return action.equals("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notplay") ||
                action.equals("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notpause") ||
                action.equals("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notnext") ||
                action.equals("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notprev") ||
                action.equals("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notstop");
    }
    private void reactToNotificationAction(final String action) {
        switch (action) {
            case "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notplay": this.play(null, "RNPlaylist.onPlaylistPlay"); break;
            // The notification's pause button sends onPlaylistPause right away, besides any event
            // the player's own state callback sends.
            case "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notpause": this.pause(); EventHelper.sendJsEvent("RNPlaylist.onPlaylistPause"); break;
            // A null event name makes sendTrack skip its JS event, so only the notification and
            // metadata steps in notificationPlay run.
            case "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notnext": this.next(null); break;
            case "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notprev": this.previous(null); break;
            case "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notstop":
                // The stop event is sent before selfDestroy clears the player and the
                // notification.
                EventHelper.sendJsEvent("RNPlaylist.onPlaylistStop");
                this.selfDestroy();
                break;
        }
    }
    private void build(Intent intent) {
        ArrayList<PlaylistTrack> tracks = new ArrayList<>();
        // Without the extra the list stays empty, so a later play finds no tracks and ends in
        // onPlaylistStop.
        if (intent.getSerializableExtra("tracks") != null) {
            ArrayList jsTracks = (ArrayList) intent.getSerializableExtra("tracks");
            if (jsTracks != null) tracks = PlaylistTrack.getFrom(jsTracks);
            else Timber.tag("RN:RadioDisney").w("Empty tracks array");
        }
        // The old player must be released first, because loadExoplayer only creates a player when
        // mPlayer is null.
        if (this.mPlayer != null) this.releasePlayer();
        this.mTracks = tracks;
        this.loadExoplayer();
        EventHelper.sendJsEvent("RNPlaylist.onEventPrepare", new Bundle());
        RNRadio.release();
    }
    private void loadExoplayer() {
        // The service is passed both as the context and as the listener that gets state and index
        // callbacks.
        if (this.mPlayer == null) this.mPlayer = new ExoPlaylistPlayer(this.mTracks, this, this);
    }
    @Override
    public void onStateChanged(int state, String url) {
        switch (state) {
            case 5:
                // playlist ended
                EventHelper.sendJsEvent("RNPlaylist.onPlaylistEnd");
                break;
            case 10:
                // playing
                EventHelper.sendJsEvent("RNPlaylist.onPlaylistPlay");
                if (this.mNotification != null) this.mNotification.play();
                break;
            case 9:
                // paused
                EventHelper.sendJsEvent("RNPlaylist.onPlaylistPause");
                if (this.mNotification != null) this.mNotification.pause();
                break;
            case 6:
                // error
                EventHelper.sendJsEvent("RNPlaylist.onPlaylistError");
                break;
        }
    }
    @Override
    public void playlistItemIndexChanged(int index) {
        // Index changes that arrive before the player reports loaded are ignored.
        final boolean exoPlayerLoaded = this.mPlayer != null && this.mPlayer.isLoaded();
        if (exoPlayerLoaded) {
            this.sendCurrentTrack(index);
            this.setMetadata(index);
        }
    }
    private void setMetadata(int index) {
        // The player's own current index wins over the callback's index unless it is -1.
        index = this.mPlayer.getCurrentIndex() != -1 ? this.mPlayer.getCurrentIndex() : index;
        int tracksCount = this.mTracks.size();
        // Example: with 3 tracks the count drops to 2, so index 2 updates the notification and
        // index 3 is skipped.
        if (tracksCount > 0 && (--tracksCount) >= index) {
            PlaylistTrack track = this.mTracks.get(index);
            if (this.mNotification != null) this.mNotification.setMetadata(track.getArtistName(), track.getSongTitle(), track.getAlbum());
        }
    }
    private void getPlaylistStatus() {
        final Bundle msg = new Bundle();
        String status;
        // "stopped" covers both a missing player and one that is not loaded; otherwise isPlaying
        // picks "playing" or "paused".
        if (this.mPlayer != null && this.mPlayer.isLoaded()) status = (this.mPlayer.isPlaying() ? "playing" : "paused");
        else status = "stopped";
        msg.putString("status", status);
        EventHelper.sendJsEvent("RNPlaylist.onPlaylistStatus", msg);
    }
    /**
     * If the player is missing or not loaded, it is rebuilt from mTracks first. When no tracks
     * exist, -1 goes straight to validateTrack, which stops playback.
     */
    private void play(Integer index, String event) {
        final int trackIndex;
        final boolean exoPlayerLoaded = this.mPlayer != null && this.mPlayer.isLoaded();
        // resume returns the index it started, and validateTrack treats a negative value as a
        // failure.
        if (exoPlayerLoaded) trackIndex = this.mPlayer.resume(index);
        else {
            final boolean resetExoPlayer = this.reset();
            if (resetExoPlayer) trackIndex = this.mPlayer.resume(index);
            else trackIndex = -1;
        }
        this.validateTrack(event, trackIndex);
    }
    private void pause() {
        if (this.mNotification != null) this.mNotification.pause();
        if (this.mPlayer != null) this.mPlayer.pause();
        else {
            // With no player, pause rebuilds it from mTracks and pauses it only if the rebuild
            // succeeded.
            final boolean resetExoPlayer = this.reset();
            if (resetExoPlayer) this.mPlayer.pause();
        }
    }
    private void isLoaded() {
        RNPlaylistService.sendIsLoadedResponse(this.mPlayer != null && this.mPlayer.isLoaded());
    }
    /**
     * Static, so the reply can be sent without a service instance; the flag travels as the string
     * "yes" or "no".
     */
    public static void sendIsLoadedResponse(boolean loaded) {
        final Bundle msg = new Bundle();
        msg.putString("loaded", loaded ? "yes" : "no");
        EventHelper.sendJsEvent("RNPlaylist.onPlaylistIsLoaded", msg);
    }
    private void next(String event) {
        // With no player, next and previous do nothing and send no event.
        if (this.mPlayer != null) this.validateTrack(event, this.mPlayer.next());
    }
    private void previous(String event) {
        if (this.mPlayer != null) this.validateTrack(event, this.mPlayer.previous());
    }
    private void seek(int seconds) {
        if (this.mPlayer != null) this.mPlayer.seek(seconds);
    }
    private boolean reset() {
        // reset always releases the player; it returns true only when tracks exist and a new
        // player was made, so callers must check it before using mPlayer.
        this.releasePlayer();
        if (this.mTracks != null && this.mTracks.size() > 0) {
            this.loadExoplayer();
            return true;
        }
        return false;
    }
    public void releasePlayer() {
        if (this.mPlayer != null) {
            this.mPlayer.release();
            this.mPlayer = null;
        }
        else Timber.tag("RN:RadioDisney").w("[RNPlaylistService, releasePlayer] Can't release player (mPlayer is null)");
    }
    /**
     * Unregistering first stops further events from reaching a player that is being released. On
     * API 24 and later, stopForeground(STOP_FOREGROUND_REMOVE) also removes the notification.
     */
    private void selfDestroy() {
        EventBus.getDefault().unregister(this);
        this.releasePlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        stopSelf();
        // Cleared only after the service has been told to stop.
        if (this.mNotification != null) this.mNotification = null;
    }
    private void validateTrack(String eventName, int trackIndex) {
        // A non-negative index means the player took the track, so only the events and
        // notification need updating.
        if (trackIndex >= 0) {
            this.notificationPlay(eventName, trackIndex);
        }
        else if(this.mPlayer == null || !this.mPlayer.hasTracks()) {
            this.releasePlayer();
            EventHelper.sendJsEvent("RNPlaylist.onPlaylistStop");
        }
        else {
            // look for the next playable track, trying at most once per track
            int nextTrackIndex = this.mPlayer.getNextIndex();
            final int playlistSize = this.mPlayer.amountTracks();
            int currentCount = 0;
            // Example: with 4 tracks and getNextIndex returning -1 every time, there is the first
            // call plus 4 retries, then playback stops.
            while (nextTrackIndex == -1 && currentCount < playlistSize) {
                nextTrackIndex = this.mPlayer.getNextIndex();
                currentCount++;
            }
            // play calls validateTrack again, so if this track also fails, the search for a
            // playable track starts over.
            if (nextTrackIndex >= 0) this.play(nextTrackIndex, eventName);
            else {
                this.releasePlayer();
                EventHelper.sendJsEvent("RNPlaylist.onPlaylistStop");
            }
        }
    }
    private void notificationPlay(String eventName, int trackIndex) {
        this.sendTrack(eventName, trackIndex);
        // The notification is refreshed, and the index and metadata events sent, only when the
        // player or the notification reports that it is not playing.
        if (this.mNotification != null && (!this.mPlayer.isPlaying() || !this.mNotification.isPlaying())) {
            this.mNotification.play();
            this.playlistItemIndexChanged(trackIndex);
        }
    }
    private void sendCurrentTrack(Integer index) {
        if (this.mPlayer != null) {
            final Bundle msg = new Bundle();
            // A null index falls back to the player's current index.
            msg.putInt("index", index != null ? index : this.mPlayer.getCurrentIndex());
            msg.putDouble("length", this.getTrackLength());
            EventHelper.sendJsEvent("RNPlaylist.onPlaylistIndexChanged", msg);
        }
    }
    private void sendTrack(String eventName, int trackIndex) {
        if (eventName != null) {
            final Bundle msg = new Bundle();
            // An index of -1 is reported to JS as 0.
            msg.putInt("index", (trackIndex != -1 ? trackIndex : 0));
            msg.putDouble("length", this.getTrackLength());
            msg.putDouble("position", (this.mPlayer != null ? this.mPlayer.getCurrentPosition() : 0.0));
            EventHelper.sendJsEvent(eventName, msg);
        }
    }
    private double getTrackLength() {
        return this.mPlayer == null ? 0d : this.mPlayer.getTrackLength();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is controlled only through start intents and
        // EventBus.
        return null;
    }
}
