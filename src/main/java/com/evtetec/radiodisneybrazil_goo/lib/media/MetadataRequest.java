/*
 * Sends one GET request per fetch call through a Volley queue built at construction, choosing
 * between the regular and the pre-roll endpoint that the MetadataMapper supplies. The mapper
 * parses the reply, and the result goes with the streaming URL to MetadataRequestCallbacks.
 * Network errors reach the same callback with hasFailed true and both values null.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import timber.log.Timber;

public class MetadataRequest {

    private final MetadataMapper mMapper;

    private final MetadataRequestCallbacks mCallbacks;

    private final RequestQueue mQueue;

    public MetadataRequest(Context context, final MetadataMapper mapper, final MetadataRequestCallbacks callbacks) {
        mQueue = Volley.newRequestQueue(context);
        mMapper = mapper;
        mCallbacks = callbacks;
    }

    public void fetch(final boolean preRolled) {
        String endPoint;

        // The pre-roll endpoint is used only when this fetch is not already pre-rolled, the mapper
        // reports valid async metadata and a pre-roll path exists; every other case uses the
        // regular endpoint.
        if (preRolled || !mMapper.validAsyncMetadata() || !mMapper.hasPreroll()) {
            endPoint = mMapper.getMetadataEndpoint();

        } else {
            endPoint = mMapper.getPreRollMetadataEndpoint();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, endPoint,
                getMetadataSuccessCB(),
                getMetadataErrorCB());

        mQueue.add(stringRequest);
    }

    private Response.Listener<String> getMetadataSuccessCB() {
        return response -> {
            Timber.tag("RN:RadioDisney").d(response);

            String streamingUrl = mMapper.getStreamingUrl();
            JSONObject metadata = mMapper.parseResponse(response);

            // A null or empty parsed object is passed on as null metadata, still with hasFailed
            // false.
            if (metadata != null && metadata.length() != 0) {
                mCallbacks.onMetadataRequestResponse(false, metadata, streamingUrl);
            } else {
                mCallbacks.onMetadataRequestResponse(false, null, streamingUrl);
            }
        };
    }

    private Response.ErrorListener getMetadataErrorCB() {
        return error -> {
            Timber.tag("RN:RadioDisney").e("[MetadataRequest, getMetadataErrorCB] (" + mMapper.getMetadataEndpoint() + ") failed");
            mCallbacks.onMetadataRequestResponse(true, null, null);
        };
    }
}
