/*
 * Builds an ExoPlaylistPlayer over a three-track list whose middle track throws while its source
 * is built. It checks that the player's index calls speak in list indexes while the player holds
 * only two windows. The listener records each index given to playlistItemIndexChanged. release in
 * finally frees the player even when an assertion fails.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

import static org.junit.Assert.assertEquals;

import com.evtetec.radiodisneybrazil_goo.TestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExoPlaylistPlayerTest {

    private static PlaylistTrack track(String name) {
        return new PlaylistTrack("asset:///audios/" + name, null, false, name, "Artist", "", 1);
    }

    /**
     * With ExoPlayer 2.19.1 no source builder throws IllegalArgumentException, the one failure the
     * player skips a track for, so the broken track here throws it as such a builder would.
     */
    @Test
    public void aSkippedTrackKeepsListIndexesApartFromPlayerWindows() {
        // Overriding the package-private getAudioUrl makes this track fail when its source is
        // built.
        PlaylistTrack broken = new PlaylistTrack("", null, false, "broken", "Artist", "", 1) {
            @Override
            String getAudioUrl() {
                throw new IllegalArgumentException("no source");
            }
        };
        List<Integer> changes = new ArrayList<>();
        ExoPlaylistPlayer player = new ExoPlaylistPlayer(new ArrayList<>(Arrays.asList(track("Alarma01.wav"), broken, track("Alarma02.wav"))),
                new MediaPlaylistPlayer.MediaPlayerListener() {
                    @Override
                    public void onStateChanged(int playbackState, String event) {
                    }

                    @Override
                    public void playlistItemIndexChanged(int nextIndex) {
                        changes.add(nextIndex);
                    }
                }, TestApp.app());
        try {
            // The broken track is left out, which leaves two tracks.
            assertEquals(2, player.amountTracks());
            // resume takes and returns list index 2, even though that track is the player's second
            // window.
            assertEquals(2, player.resume(2));
            assertEquals(2, player.getCurrentIndex());
            assertEquals(Integer.valueOf(2), changes.get(changes.size() - 1));
            // Resuming the skipped index 1 lands on 2, the next playable track.
            assertEquals(2, player.resume(1));
            // previous from 2 skips index 1 and gives 0, and next from 0 gives 2 again.
            assertEquals(0, player.previous());
            assertEquals(2, player.next());
            // At the last track, the next index is the current one, 2.
            assertEquals(2, player.getNextIndex());
        } finally {
            player.release();
        }
    }
}
