/*
 * Base for single-stream players that holds the listener receiving integer playback states and
 * ExoPlayer metadata; release sets that listener to null.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

import com.google.android.exoplayer2.MediaMetadata;

public abstract class MediaPlayer {
  MediaPlayerListener mMediaPlayerListener;

  MediaPlayer(MediaPlayerListener mediaPlayerListener) {
    mMediaPlayerListener = mediaPlayerListener;
  }

  public interface MediaPlayerListener {
    // Audio state
    void onStateChanged(final int playbackState, final String event);

    // Metadata change
    void onMediaMetadataChanged(final MediaMetadata mediaMetadata);
  }

  public void release() {
    mMediaPlayerListener = null;
  }
}
