/*
 * Base for playlist players such as ExoPlaylistPlayer that holds the listener receiving integer
 * states and list-index changes; release sets it to null.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

public abstract class MediaPlaylistPlayer {
  MediaPlayerListener mMediaPlayerListener;

  MediaPlaylistPlayer(MediaPlayerListener mediaPlayerListener) {
    mMediaPlayerListener = mediaPlayerListener;
  }

  public interface MediaPlayerListener {
    // Audio state
    void onStateChanged(final int playbackState, final String event);

    // Fired when the current playlist item changes
    void playlistItemIndexChanged(final int nextIndex);
  }

  public void release() {
    mMediaPlayerListener = null;
  }
}
