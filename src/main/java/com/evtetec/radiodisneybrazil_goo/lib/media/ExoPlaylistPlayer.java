/*
 * Plays a list of PlaylistTrack audio items through one ExoPlayer as a single concatenated source.
 * It reports item changes, errors, the end of playback and play/pause changes to a
 * MediaPlaylistPlayer listener as integer state codes. The constructor builds the player and media
 * session, then loads the playlist. Tracks whose source cannot be built are skipped, so player
 * indexes and list indexes can differ and are translated through mValidTracksIndexes. Navigation
 * methods set playFiredByUser before moving, so onIsPlayingChanged stays quiet for changes this
 * class starts and reports only the others.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;

import com.evtetec.radiodisneybrazil_goo.MainApplication;
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.EventHelper;
import com.evtetec.radiodisneybrazil_goo.rnpackages.podcast.PodcastDataSourceFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

public class ExoPlaylistPlayer extends MediaPlaylistPlayer {
  /**
   * Passing these with true in init lets ExoPlayer handle audio focus for media usage.
   */
  private final static AudioAttributes AUDIO_ATTRIBUTES = new AudioAttributes.Builder()
    .setUsage(C.USAGE_MEDIA)
    .build();

  private Context mContext;
  private ExoPlayer mExoPlayer;
  private final ArrayList<PlaylistTrack> mTracks;
  /**
   * Maps each player window index to the list index of a track whose source was built. For
   * example, tracks A, B and C where B fails give [0, 2], so player window 1 is list track 2.
   */
  private final ArrayList<Integer> mValidTracksIndexes = new ArrayList<>();
  /**
   * Set before each transition this class starts itself, so onIsPlayingChanged does not report it
   * as state 9 or 10. It is cleared by the next playing transition, or by a seek that none
   * follows.
   */
  private boolean playFiredByUser = false;
  /**
   * Created in connectMediaSession and released in release.
   */
  private MediaSessionCompat mSession;

  /**
   * Order matters: init must create the player before loadPlaylist gives it a source. The tracks
   * list is kept by reference and read again by getDuration using list indexes.
   */
  public ExoPlaylistPlayer(final ArrayList<PlaylistTrack> tracks, MediaPlayerListener mediaPlayerListener, Context context) {
    super(mediaPlayerListener);

    mContext = context;
    mTracks = tracks;

    init(context);
    loadPlaylist();
  }

  private void init(final Context context) {
    mContext = context;

    // Noisy-audio handling pauses playback when output switches, for example when headphones are
    // unplugged.
    mExoPlayer = new ExoPlayer.Builder(context)
      .setAudioAttributes(AUDIO_ATTRIBUTES, true)
      .setHandleAudioBecomingNoisy(true)
      .build();

    // Registered before any source is set, so transitions after prepare are reported.
    mExoPlayer.addListener(playerListener);

    connectMediaSession();
  }

  private void loadPlaylist() {
    try {
      Iterator<PlaylistTrack> iterator;
      // Starts at -1 and is incremented before each track, so it equals the track's list position
      // even when earlier tracks were skipped.
      int media_index = -1;

      playFiredByUser = true;


      iterator = mTracks.iterator();
      ConcatenatingMediaSource concat = new ConcatenatingMediaSource();

      while (iterator.hasNext()) {
        media_index++;

        try {
          PlaylistTrack track = iterator.next();
          // Encrypted tracks are read from getAudioPath parsed as a Uri, and the others from
          // getAudioUrl.
          MediaSource source = track.getAudioEncrypted() ?
            buildEncryptedMediaSource(Uri.parse(track.getAudioPath())) :
            buildMediaSource(track.getAudioUrl());
          concat.addMediaSource(source);

          // Recorded only after the source was added, so a skipped track leaves no entry and the
          // next valid track takes its player position.
          mValidTracksIndexes.add(media_index);

        } catch (IllegalArgumentException exception) {
          Timber.tag("RN:RadioDisney").e(exception);
        }
      }

      // With false, the player keeps its current item index and position instead of resetting
      // them.
      mExoPlayer.setMediaSource(concat, false);

      // prepare only loads the source; playback starts when resume sets playWhenReady.
      mExoPlayer.prepare();
    } catch (Exception exception) {
      Timber.tag("RN:RadioDisney").e(exception);
      mMediaPlayerListener.onStateChanged(6, null);

      playFiredByUser = false;
    }
  }

  private MediaSource buildMediaSource(String url) {
    return ExoMediaPlayer.buildMediaSource(mContext, url);
  }

  private MediaSource buildEncryptedMediaSource(Uri uri) {
    DefaultDataSource.Factory baseDataSourceFactory = new DefaultDataSource.Factory(mContext);

    // This DefaultDataSource is wrapped by PodcastDataSourceFactory, which ProgressiveMediaSource
    // then uses to read the item.
    DefaultDataSource dataSource = new DefaultDataSource.Factory(mContext, baseDataSourceFactory).createDataSource();

    PodcastDataSourceFactory podcastDataSourceFactory = new PodcastDataSourceFactory(mContext, dataSource);

    // This is the MediaSource representing the media to be played.
    MediaItem mediaItem = MediaItem.fromUri(uri);
    return new ProgressiveMediaSource.Factory(podcastDataSourceFactory).createMediaSource(mediaItem);
  }

  private final Player.Listener playerListener = new Player.Listener() {
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
      // getCurrentIndex gives the new window's list index, or -1 when the timeline is empty.
      int nextIndex = getCurrentIndex();
      mMediaPlayerListener.playlistItemIndexChanged(nextIndex);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
      Timber.tag("RN:RadioDisney").e(error);

      mMediaPlayerListener.onStateChanged(6, null);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
      // Only STATE_ENDED is reported, as state 5; idle, buffering and ready changes are ignored.
      switch (state) {
        case Player.STATE_ENDED:
          mMediaPlayerListener.onStateChanged(5, null);
          break;
      }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
      Player.Listener.super.onIsPlayingChanged(isPlaying);

      // A pause is reported as state 9 unless this class caused it. A flagged start only clears
      // the flag; an unflagged one reports state 10. Example: pause() sets the flag, so the pause
      // goes unreported, and the flag then stays set until the next start, which is also
      // swallowed.
      if (!isPlaying) {
        if (!playFiredByUser) mMediaPlayerListener.onStateChanged(9, null);

      } else {
        // Skip the playing event when playback was started by a user action
        if (playFiredByUser) {
          playFiredByUser = false;
          return;
        }

        mMediaPlayerListener.onStateChanged(10, null);
      }
    }
  };

  public boolean isLoaded() {
    return mExoPlayer != null;
  }

  public boolean isPlaying() {
    return mExoPlayer.isPlaying();
  }

  /**
   * index is a list index that playerIndex maps to a player window. The result is the list index
   * of the item current after the seek, or -1 when no track is loaded.
   */
  public int resume(Integer index) {
    playFiredByUser = true;
    if (mExoPlayer.getCurrentTimeline().isEmpty()) return -1;

    // A null or negative index resumes the current item where it stopped.
    if (index != null && index >= 0) seekTo(playerIndex(index));

    mExoPlayer.setPlayWhenReady(true);
    return listIndex(mExoPlayer.getCurrentMediaItemIndex());
  }

  @Override
  public void release() {
    // Suppress the paused event that onIsPlayingChanged fires while releasing
    playFiredByUser = true;

    // A RuntimeException from these steps is logged and does not prevent super.release from
    // clearing the listener.
    if (mExoPlayer != null) {
      try {
        // Released in any state, with the media session.
        mExoPlayer.release();

        mExoPlayer.removeListener(playerListener);
        if (mSession != null) mSession.release();
      } catch (RuntimeException e) {
        Timber.tag("RN:RadioDisney").e(e);
      }
    }

    // The superclass nulls mMediaPlayerListener, so this runs after the player that calls into it
    // is released.
    super.release();
  }

  public void pause() {
    // Acts only while playing, so pausing when already paused sets no flag that would swallow the
    // next start.
    if (isPlaying()) {
      playFiredByUser = true;

      mExoPlayer.setPlayWhenReady(false);
    }
  }

  public boolean hasTracks() {
    if (mExoPlayer == null) return false;

    return !mExoPlayer.getCurrentTimeline().isEmpty();
  }

  /**
   * Counts timeline windows, which is the number of valid tracks, not mTracks.size().
   */
  public int amountTracks() {
    return hasTracks() ? mExoPlayer.getCurrentTimeline().getWindowCount() : 0;
  }

  public int getCurrentIndex() {
    return hasTracks() ? listIndex(mExoPlayer.getCurrentMediaItemIndex()) : -1;
  }

  /**
   * Seeks to the next item when there is one and returns its list index. On the last item it stays
   * put and returns the current list index.
   */
  public int getNextIndex() {
    if (hasTracks()) {
      int next = mExoPlayer.getNextMediaItemIndex();
      if (next != -1) {
        seekTo(next);

        return listIndex(next);
      }

      return listIndex(mExoPlayer.getCurrentMediaItemIndex());
    }

    return -1;
  }

  public int previous() {
    if (hasTracks()) {
      playFiredByUser = true;
      sendEvent("previous");

      mExoPlayer.setPlayWhenReady(true);

      // When user clicks the previous button, if the position of the current track is greater than 5 seconds,
      // reload the current track from zero. Otherwise, load the previous track
      int previous = mExoPlayer.getPreviousMediaItemIndex();
      if (previous == -1 || mExoPlayer.getCurrentPosition() > 5000L) {
        EventHelper.sendJsEvent("RNPlaylist.onPositionChanged");

        rewind();
        return listIndex(mExoPlayer.getCurrentMediaItemIndex());
      }

      // Move to previous track in the range of zero and 5 seconds
      seekTo(previous);
      return listIndex(previous);
    }

    return -1;
  }

  public int next() {
    if (hasTracks()) {
      playFiredByUser = true;
      sendEvent("next");

      mExoPlayer.setPlayWhenReady(true);
      int next = mExoPlayer.getNextMediaItemIndex();
      // On the last item there is no next window, so the current track jumps to 500 ms before its
      // end instead of wrapping.
      if (next == -1) {
        fastForward();
        return listIndex(mExoPlayer.getCurrentMediaItemIndex());
      }

      seekTo(next);

      return listIndex(next);
    }

    return -1;
  }

  private void sendEvent(final String action) {
    Map<String, String> map = new HashMap<String, String>();
    map.put("type", "playlist");
    map.put("action", action);
    // The index is a list index and the position is in milliseconds, both taken before the move.
    map.put("index", String.valueOf(listIndex(mExoPlayer.getCurrentMediaItemIndex())));
    map.put("position", String.valueOf(getCurrentPosition()));

    MainApplication.analytics.trackEvent("playlist", map);
  }

  /**
   * seconds is absolute from the track start. playWhenReady is set before the range check, so even
   * an out-of-range seek starts playback.
   */
  public void seek(int seconds) {
    if (hasTracks()) {
      playFiredByUser = true;

      mExoPlayer.setPlayWhenReady(true);

      long duration_in_millis = getDuration();
      long seek_in_milliseconds = seconds * 1000L;
      // Example: 90 seconds on a 60000 ms track gives 90000 >= 60000, so no seek happens.
      if (seek_in_milliseconds >= duration_in_millis) {
        // No transition follows while already playing, so nothing else would clear the flag.
        if (isPlaying()) playFiredByUser = false;
        return;
      }

      seekTo(seek_in_milliseconds);
      // The JS side is notified only after a real seek.
      EventHelper.sendJsEvent("RNPlaylist.onPositionChanged");
    }
  }

  public double getTrackLength() {
    // The result is in milliseconds, taken from getDuration.
    return hasTracks() ? getDuration() : 0;
  }

  public double getCurrentPosition() {
    return hasTracks() ? mExoPlayer.getCurrentPosition() : 0;
  }

  private void rewind() {
    // Send to timeline zero
    seekTo(0L);
  }

  private void fastForward() {
    // Send to almost the end of the timeline
    seekTo(getDuration() - 500);
  }

  // Find the real index of the player with the filtered index
  private int playerIndex(Integer index) {
    // Example: with [0, 2], list index 2 gives player index 1. List index 1, a skipped track,
    // makes indexOf return -1, so the current item is used.
    if (index != null) {
      int playerIndex = mValidTracksIndexes.indexOf(index);

      return playerIndex >= 0 ? playerIndex : mExoPlayer.getCurrentMediaItemIndex();
    }

    return mExoPlayer.getCurrentMediaItemIndex();
  }

  // Translate the player track index to list track index
  private int listIndex(int index) {
    int list_index = -1;

    // Negative or out-of-range player indexes give -1.
    if (index < 0 || mValidTracksIndexes.size() <= index) return list_index;

    Integer trackIndex = mValidTracksIndexes.get(index);
    if (trackIndex != null) list_index = trackIndex;

    return list_index;
  }

  private long getDuration() {
    if (hasTracks()) {
      long duration = mExoPlayer.getDuration();
      // ExoPlayer returns a non-positive value such as C.TIME_UNSET while the duration is unknown.
      // The code then uses the track's declared duration as seconds, so 215 gives 215000 ms.
      if (duration > 0) return duration;

      // Fall back to the duration declared by the track
      int currentIndex = getCurrentIndex();
      if (currentIndex >= 0 && mTracks.size() > currentIndex) {
        PlaylistTrack track = mTracks.get(currentIndex);
        return track.getDuration() * 1000L;
      }
    }

    return 0;
  }

  // Private methods
  private void seekTo(long position) {
    // Moves within the current item, in milliseconds. Callers pass long values such as 0L and
    // seconds * 1000L, so Java picks this overload over the window one.
    mExoPlayer.seekTo(position);
  }

  private void seekTo(int windowIndex) {
    // C.TIME_UNSET starts the given window at its default position.
    mExoPlayer.seekTo(windowIndex, C.TIME_UNSET);
  }

  // Media Session Methods
  private void connectMediaSession() {
    if (mExoPlayer != null) {
      // The session is tagged with the package name. The connector forwards session transport
      // controls to mExoPlayer and publishes its state, and the session is activated so system
      // media controls see it.
      MediaSessionCompat sessionCompat = new MediaSessionCompat(mContext, mContext.getPackageName());
      MediaSessionConnector connector = new MediaSessionConnector(sessionCompat);
      connector.setPlayer(mExoPlayer);
      sessionCompat.setActive(true);
      mSession = sessionCompat;
    }
  }
}
