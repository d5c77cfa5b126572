/*
 * Mutable holder for one snapshot of station metadata: the metadata and streaming URLs, artist,
 * title, album, like and dislike flags with their labels, country code and station id.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

public class MetadataStructure {
    public String url;
    public String streaming;
    public String artist;
    public String title;
    public String album;
    public boolean hasLike;
    public boolean hasDislike;
    public String likeLabel;
    public String dislikeLabel;
    public String countryCode;
    public String stationId;

    /**
     * Copies each argument, in order, into the public field of the matching name without any
     * checks, so null strings stay null.
     */
    MetadataStructure(
            final String _url,
            final String _streaming,
            final String _artist,
            final String _title,
            final String _album,
            final boolean _hasLike,
            final boolean _hasDislike,
            final String _likeLabel,
            final String _dislikeLabel,
            final String _countryCode,
            final String _stationId) {

        url = _url;
        streaming = _streaming;
        artist = _artist;
        title = _title;
        album = _album;
        hasLike = _hasLike;
        hasDislike = _hasDislike;
        likeLabel = _likeLabel;
        dislikeLabel = _dislikeLabel;
        countryCode = _countryCode;
        stationId = _stationId;
    }
}
