/*
 * Converts a raw metadata reply into a JSONObject, trying JSON first and XML second. A recognised
 * now-playing XML layout is flattened into plain name-to-content pairs. Null or empty input gives
 * null.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MetadataResponse {

    static JSONObject parse(String endPoint, String response) {
        JSONObject metadata = null;

        if (response != null && !response.isEmpty()) {
            try {
                metadata = new JSONObject(response);

            } catch (JSONException jsonException) {
                metadata = getJsonFromXML(endPoint, response);
            }
        }

        return metadata;
    }

    private static JSONObject getJsonFromXML(String endPoint, String xml) {
        XmlToJson.Builder builder = new XmlToJson.Builder(xml);
        JSONObject metadata = new XmlToJson(builder).toJson();

        return isTritonDigital(metadata) ? parseTritonDigital(metadata) : metadata;
    }

    private static boolean isTritonDigital(JSONObject metadata) {
        return metadata != null && metadata.length() > 0 && metadata.has("nowplaying-info-list");
    }

    /**
     * Reads nowplaying-info-list, then nowplaying-info, then its property array, and stores each
     * entry's content under its name, so {name: "title", content: "Song"} becomes "title": "Song".
     * Entries whose content contains their own name are skipped, and any missing element makes the
     * whole result null.
     */
    private static JSONObject parseTritonDigital(JSONObject xmlJson) {
        try {
            JSONObject parsedXml = new JSONObject();

            JSONObject nowPlayingInfoList = xmlJson.getJSONObject("nowplaying-info-list");
            JSONObject nowPlayingInfo = nowPlayingInfoList.getJSONObject("nowplaying-info");
            JSONArray properties = nowPlayingInfo.getJSONArray("property");

            for (int index = 0; index < properties.length(); index += 1) {
                JSONObject property = properties.getJSONObject(index);

                String key = property.getString("name");
                String value = property.getString("content");

                if (!value.contains(key)) {
                    parsedXml.put(key, value);
                }
            }
            return parsedXml;

        } catch (JSONException e) {
            return null;
        }
    }
}
