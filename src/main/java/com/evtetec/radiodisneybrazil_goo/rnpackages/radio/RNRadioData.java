/*
 * Converts the arguments of RNRadio.prepare into the Bundle extras carried by the service start
 * intent. get copies the stream URL, country code and station ID directly, then reads the optional
 * preroll and metadata settings from the two ReadableMaps. It hands each mapper entry to addKey,
 * which accepts either a per-platform map or a plain value. Missing optional keys are logged and
 * skipped, except the default artist and title, which fall back to empty strings.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.radio;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import timber.log.Timber;

class RNRadioData {
    /**
     * Map react native variables in a Bundle
     *
     * @param streamUrl
     * @param countryCode
     * @param stationId
     * @param metadataParams
     * @param prerollMetadataParams
     * @return Bundle
     */
    static Bundle get(
            final String streamUrl,
            final String countryCode,
            final String stationId,
            final ReadableMap metadataParams,
            final ReadableMap prerollMetadataParams
    )
    {
        Bundle data = new Bundle();
        data.putString("url", streamUrl);
        data.putString("countryCode", countryCode);
        data.putString("stationId", stationId);
        // False when the key is absent, so an omitted flag turns media metadata off rather than
        // failing inside getBoolean.
        data.putBoolean(
                "mediaMetadataActive",
                metadataParams.hasKey("mediaMetadataActive") && metadataParams.getBoolean("mediaMetadataActive")
        );

        // PreRoll
        if (prerollMetadataParams.hasKey("endpoint")) {
            data.putString("preRollMetadataUrl", prerollMetadataParams.getString("endpoint"));
            ReadableMap mapper = prerollMetadataParams.getMap("mapper");

            if (mapper != null) {
                addKey(data, mapper, "preroll_reset", "prerollReset");
                addKey(data, mapper, "preroll_url", "prerollUrlMapper");
                addKey(data, mapper, "preroll_url", "prerollUrlMapper");
                addKey(data, mapper, "preroll_art", "prerollAlbumUriMapper");
                addKey(data, mapper, "preroll_title", "prerollTitleMapper");
                addKey(data, mapper, "preroll_slogan", "prerollSloganMapper");
            }
        }

        // Metadata
        if (metadataParams.hasKey("artist")) {
            // Both defaults are written in every case, as empty strings when absent, so readers of
            // the Bundle always find these two keys.
            data.putString("default_artist_name", metadataParams.getString("artist"));
        } else {
            data.putString("default_artist_name", "");
            Timber.tag("RN:RadioDisney").w("[RNRadioIntent, construct] Warning: default artist name not found");
        }
        if (metadataParams.hasKey("title")) {
            data.putString("default_song_title", metadataParams.getString("title"));
        } else {
            data.putString("default_song_title", "");
            Timber.tag("RN:RadioDisney").w("[RNRadioIntent, construct] Warning: default song title not found");
        }
        if (metadataParams.hasKey("stationId")) {
            data.putString("metadataStationId", metadataParams.getString("stationId"));
        }
        // As with preroll, mapper entries are only copied under an endpoint; an endpoint without a
        // mapper key is logged, but metadataUrl is still set.
        if (metadataParams.hasKey("endpoint")) {
            data.putString("metadataUrl", metadataParams.getString("endpoint"));
            if (metadataParams.hasKey("mapper")) {
                ReadableMap mapper = metadataParams.getMap("mapper");
                if (mapper != null) {
                    addKey(data, mapper, "streaming_album_art", "albumUriMapper");
                    addKey(data, mapper, "streaming_artist_name", "artistNameMapper");
                    addKey(data, mapper, "streaming_song_title", "songTitleMapper");
                    addKey(data, mapper, "actions_like_active", "actionsLikeActive");
                    addKey(data, mapper, "actions_like_label", "actionsLikeLabel");
                    addKey(data, mapper, "actions_dislike_active", "actionsDislikeActive");
                    addKey(data, mapper, "actions_dislike_label", "actionsDislikeLabel");
                }
            } else {
                Timber.tag("RN:RadioDisney").w("[RNRadio, prepare] mapper key needed not found");
            }
        }

        return data;
    }

    /**
     * Add a key to data from a source key
     *
     * @param data to write Bundle
     * @param fromKeys to read ReadableMap
     * @param fromKey name of the key to read
     * @param toKey name of the key to save
     */
    private static void addKey(Bundle data, ReadableMap fromKeys, String fromKey, String toKey) {
        // A missing source key logs a warning and leaves toKey unset, so readers must treat every
        // mapped key as optional.
        if (fromKeys.hasKey(fromKey)) {
            try {
                String fromAndroidKey = "";
                ReadableMap map = fromKeys.getMap(fromKey);

                // "both" is checked after "android", so when a map has both entries the "both"
                // value wins; e.g. {android: "a", both: "b"} stores "b" under toKey.
                if (map != null && map.hasKey("android")) {
                    fromAndroidKey = map.getString("android");
                }
                if (map != null && map.hasKey("both")) {
                    fromAndroidKey = map.getString("both");
                }
                // An empty or null result, such as a map with neither entry, writes nothing and is
                // only logged.
                if (fromAndroidKey != null && !fromAndroidKey.isEmpty()) {
                    data.putString(toKey, fromAndroidKey);
                } else {
                    Timber.tag("RN:RadioDisney").w("[RNRadio, getKey] Key (" + fromKey + ") without android or both key");
                }
            } catch (ClassCastException e) {
                // Reached when the entry is not a map, so the raw value is copied by its JS type;
                // e.g. a mapper entry of true is stored with putBoolean rather than as a string.
                ReadableType type = fromKeys.getType(fromKey);
                switch (type) {
                    case String:
                        data.putString(toKey, fromKeys.getString(fromKey));
                        break;
                    case Number:
                        // Numbers are stored as an int, so readers must use getInt for these keys.
                        data.putInt(toKey, fromKeys.getInt(fromKey));
                        break;
                    case Boolean:
                        data.putBoolean(toKey, fromKeys.getBoolean(fromKey));
                        break;
                    default:
                        Timber.tag("RN:RadioDisney")
                                .w("[RNRadio, getKey] Key (" + fromKey + ") is not of a supported type");
                        break;
                }
            } catch (RuntimeException e) {
                Timber.tag("RN:RadioDisney").e("[RNRadio, getKey] Key (" + fromKey + ") is not of a supported type");
            }
        } else {
            Timber.tag("RN:RadioDisney").w("[RNRadio, getKey] Key (" + fromKey + ") does not exists");
        }
    }
}
