/*
 * Turns dot-separated key paths read from a Bundle into string arrays, then follows them through
 * nested JSON objects to pull out track and pre-roll fields. Callers run setMappers first. They
 * then ask for a field by its numeric type through getValue, which maps the number to one stored
 * path, walks it with getValueFromJson, and falls back to a default when nothing is found.
 * validMappers and hasPreroll report whether the stored paths can be used.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

import android.os.Bundle;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MetadataMappers {
    /**
     * Each field holds one path split on dots, so a mapper such as "a.b.c" becomes {"a", "b",
     * "c"}.
     */
    String[] artistName;
    String[] songId;
    String[] songTitle;
    String[] albumUri;
    String[] prerollUrl;
    String[] prerollTitle;
    String[] prerollSlogan;
    String[] prerollAlbumUri;

    MetadataMappers() {
        artistName = "".split("\\.");
        songId = "".split("\\.");
        songTitle = "".split("\\.");
        albumUri = "".split("\\.");
        prerollUrl = "".split("\\.");
        prerollTitle = "".split("\\.");
        prerollSlogan = "".split("\\.");
        prerollAlbumUri = "".split("\\.");
    }

    void setMappers(Bundle mappers, boolean isPreRollEnabled) {
        artistName = getMapper(mappers, "artistNameMapper");
        // The song id path is fixed and does not come from the Bundle; it is read as data, then
        // song, then _id.
        songId = getMapper("data.song._id");
        songTitle = getMapper(mappers, "songTitleMapper");
        albumUri = getMapper(mappers, "albumUriMapper");
        prerollUrl = getMapper(mappers, "prerollUrlMapper");

        // The three pre-roll display paths are replaced only when pre-roll is enabled; otherwise
        // they keep their earlier values.
        if (isPreRollEnabled) {
            prerollTitle = getMapper(mappers, "prerollTitleMapper");
            prerollSlogan = getMapper(mappers, "prerollSloganMapper");
            prerollAlbumUri = getMapper(mappers, "prerollAlbumUriMapper");

            // The warning fires only when all three pre-roll paths came back empty.
            if (prerollTitle.length == 0 && prerollSlogan.length == 0 && prerollAlbumUri.length == 0) {
                Timber.tag("RN:RadioDisney").w("[MetadataMappers, setMappers] Warning no preRoll mappers found (needed to parse response)");
            }
        }
    }

    boolean hasPreroll() {
        return prerollUrl != null && prerollUrl.length > 0;
    }

    boolean validMappers() {
        // True when the artist, title or album path has at least one segment; the song id and
        // pre-roll paths do not count.
        return  (artistName.length > 0 || songTitle.length > 0 || albumUri.length > 0);
    }

    String getValue(int mapperType, JSONObject metadata) {
        return getValue(mapperType, metadata,"");
    }

    String getValue(int mapperType, JSONObject metadata, String defaultString) {
        return getValue(getMapper(mapperType), metadata, defaultString);
    }

    private String getValue(String[] path, JSONObject metadata) {
        return getValueFromJson(path, metadata);
    }

    private String getValue(String[] path, JSONObject metadata, String defaultString) {
        String metadataString = getValue(path, metadata);
        // Both a null and an empty lookup result give defaultString.
        return metadataString == null || metadataString.isEmpty() ? defaultString : metadataString;
    }

    /**
     * Walks the path one segment at a time: every segment but the last must name a nested object,
     * and the last must name a string. For {"data":{"song":{"_id":"42"}}} and path data.song._id,
     * it descends into data, then song, then returns "42". A missing or wrongly typed segment is
     * logged and ends the walk with an empty result, as does an empty path.
     */
    private String getValueFromJson(String[] path, JSONObject metadata) {
        int segmentCount = path.length;
        if (segmentCount > 0) {
            String segment = path[0];

            if (segmentCount > 1) {
                try {
                    JSONObject nextMetadata = metadata.getJSONObject(segment);
                    // Recurses on a copy of the path without its first segment.
                    return getValueFromJson(Arrays.copyOfRange(path, 1, segmentCount), nextMetadata);

                } catch (JSONException jsonException) {
                    Timber.tag("RN:RadioDisney").e("[MetadataMappers, getValue] Warning (" + segment + ") should be a valid JSON");
                }
            }

            else {
                try {
                    return metadata.getString(segment);

                } catch (JSONException jsonException) {
                    Timber.tag("RN:RadioDisney").e("[MetadataMappers, getValue] Warning (" + segment + ") should be a string in JSON");
                }
            }
        }
        return "";
    }

    private String[] getMapper(Bundle mappers, String key) {
        String rawMapper = mappers.getString(key);
        return getMapper(rawMapper);
    }

    private String[] getMapper(String rawMapper) {
        String[] emptyArray = new String[]{};
        // Null or empty input gives a zero-length array instead of being split, so unset Bundle
        // keys produce empty paths.
        return rawMapper != null && !rawMapper.isEmpty() ? rawMapper.split("\\.") : emptyArray;
    }

    /**
     * Maps the numeric field type to its stored path: 1 artist, 2 song id, 3 title, 4 album, 5
     * pre-roll URL, 6 pre-roll title, 7 pre-roll slogan, 8 pre-roll album; any other number is
     * logged.
     */
    private String[] getMapper(int mapperType) {
        switch (mapperType) {
            case 1:
                return artistName;
            case 2:
                return songId;
            case 3:
                return songTitle;
            case 4:
                return albumUri;
            case 5:
                return prerollUrl;
            case 6:
                return prerollTitle;
            case 7:
                return prerollSlogan;
            case 8:
                return prerollAlbumUri;
            default:
                Timber.tag("RN:RadioDisney").w("key " + mapperType + "is not valid");
                return "".split("\\.");
        }
    }
}
