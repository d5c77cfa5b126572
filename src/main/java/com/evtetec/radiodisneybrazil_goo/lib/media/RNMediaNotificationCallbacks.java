package com.evtetec.radiodisneybrazil_goo.lib.media;

/**
 * Implemented by the notification side to learn of new metadata.
 */
public interface RNMediaNotificationCallbacks {

    void onMetadataChanged();

    /**
     * Called when pre-roll metadata is ready, with its title and artist.
     */
    void onPreRollMetadataReady(final String songTitle, final String artistName);

    void onStreamingMetadataReady(String streamingUrl);
}
