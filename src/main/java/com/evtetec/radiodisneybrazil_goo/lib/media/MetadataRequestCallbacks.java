/*
 * Receives the outcome of each metadata fetch: a failure flag, the parsed metadata and the
 * streaming URL.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

import org.json.JSONObject;

public interface MetadataRequestCallbacks {
    void onMetadataRequestResponse(final boolean hasFailed, final JSONObject metadata, final String streamingUrl);
}
