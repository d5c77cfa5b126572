package com.evtetec.radiodisneybrazil_goo.lib.media;

/**
 * Lets MetadataPooling ask whether to start, and tell the owner when to fetch again.
 */
public interface MetadataPoolingCallbacks {

    boolean hasAsyncMetadata();

    /**
     * ignoreInvalidResponse is false at start and true on each tick.
     */
    boolean validAsyncMetadata(boolean ignoreInvalidResponse);

    void onMetadataPoolingElapsedTime();
}
