package com.evtetec.radiodisneybrazil_goo.lib.media;

/**
 * Implemented by the notification side to learn of new metadata.
 */
public interface RNMediaNotificationCallbacks {

    void onMetadataChanged();

    /**
     * Called when pre-roll metadata is ready, with the pre-roll URL and the streaming URL.
     */
    void onPreRollMetadataReady(final String preRollUrl, final String streamingUrl);

    void onStreamingMetadataReady(String streamingUrl);
}
