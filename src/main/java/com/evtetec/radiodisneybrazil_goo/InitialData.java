/*
 * Turns a launching Intent into a Bundle holding a screen name and that screen's data as a JSON
 * string, under the keys screenName and screenData. A plain screen extra wins; otherwise a
 * loadData extra holding a JSON object is parsed. A missing or unparsable loadData falls back to
 * screenName default with screenData {}.
 */
package com.evtetec.radiodisneybrazil_goo;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class InitialData {
    public static Bundle get(Intent intent) {
        // A screen extra takes priority even when loadData is also present, and its data then
        // comes from the separate data extra.
        if (intent.hasExtra("screen")) {
            return buildResponse(
                    intent.getStringExtra("screen"),
                    getDataFromIntent(intent)
            );
        } else {
            return getFromLoadDataExtra(intent);
        }
    }

    private static Bundle getFromLoadDataExtra(Intent intent) {
        if (!intent.hasExtra("loadData")) {
            Timber.tag("RN:RadioDisney")
                    .e("[InitialData, get] no extra data to pass");
            return loadDefault();
        }
        try {
            String extraString = intent.getStringExtra("loadData");
            JSONObject jo = new JSONObject(extraString);
            // Only screen is required here; a missing data key just yields an empty object. For
            // example loadData {"screen":"Alarm","data":{"id":3}} gives screenName Alarm and
            // screenData {"id":3}.
            if (!jo.has("screen")) {
                Timber.tag("RN:RadioDisney")
                        .e("[InitialData, get] extraData invalid, without 'screen' or 'data' property");
                return loadDefault();
            } else {
                return buildResponse(
                        jo.getString("screen"),
                        getDataFromJSON(jo)
                );
            }
        } catch (JSONException e) {
            Timber.tag("RN:RadioDisney")
                    .e("[InitialData, get] invalid JSON structure");
            return loadDefault();
        }
    }

    private static JSONObject getDataFromIntent(Intent intent) {
        try {
            if (intent.hasExtra("data")) {
                return new JSONObject(intent.getStringExtra("data"));
            }
        } catch (JSONException e) {
            Timber.tag("RN:RadioDisney")
                    .e("[InitialData, getDataFromIntent] INVALID JSON");
        }
        // Reached when the data extra is absent or is not valid JSON, so the caller still gets an
        // object to serialize.
        return new JSONObject();
    }

    private static JSONObject getDataFromJSON(JSONObject jo) {
        try {
            if (jo.has("data")) {
                    return jo.getJSONObject("data");
            }
        } catch (JSONException e) {}
        // Also reached when data exists but is not a JSON object, because getJSONObject throws and
        // the exception is ignored.
        return new JSONObject();
    }

    private static Bundle buildResponse(
            String screen,
            JSONObject data
    ) {
        String screenData = data.toString();
            Bundle bundle = new Bundle();
        bundle.putString("screenName", screen);
        bundle.putString("screenData", screenData);
        return bundle;
    }

    private static Bundle loadDefault() {
        Bundle bundle = new Bundle();
        bundle.putString("screenName","default");
        bundle.putString("screenData","{}");
        return bundle;
    }
}
