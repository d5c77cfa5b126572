/*
 * Keeps station settings read from a Bundle and turns either a parsed metadata JSON response or
 * ExoPlayer MediaMetadata into a MetadataStructure. Missing artist or song names are replaced by
 * configured defaults. load must run first, because mLoaded gates the preroll and validity checks,
 * which report false until then. JSON values are picked through MetadataMappers by numeric key,
 * and when preroll is configured and a response carries a preroll URL, a preroll structure
 * replaces the normal one. Like and dislike endpoints are built from the metadata URL, the
 * metadata station id and the current song id.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

import android.os.Bundle;

import com.google.android.exoplayer2.MediaMetadata;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONObject;

import timber.log.Timber;

// Metadata extraction format
class MetadataMapper {
  private boolean mMediaMetadataActive = false;
  private String mCountryCode = "";
  private String mStationId = "";
  private String mMetadataStationId = "";
  private String mDefaultArtistName = "";
  private String mDefaultSongTitle = "";

  private boolean mHasLikeAction = false;
  private String mActionLikeLabel = "";
  private boolean mHasDislikeAction = false;
  private String mActionDislikeLabel = "";

  private String mPreRollUrl = "";
  private String mStreamingUrl = "";
  private String mMetadataUrl = "";
  private String mPreRollMetadataUrl = "";
  private String mArtistName = "";
  private String mPreviousArtistName = "";
  private String mSongId = "";
  private String mSongTitle = "";
  private String mAlbumUri = "";

  /**
   * Set only by setInvalidAsyncMetadata and never reset here, so validAsyncMetadata() stays false
   * afterwards unless asked to ignore it.
   */
  private boolean mInvalidResponse = false;
  private boolean mLoaded = false;

  private final MetadataMappers mMetadataMappers = new MetadataMappers();

  void load(Bundle options) {
    // Bundle.getString returns null for absent keys, so these fields can become null despite their
    // "" initial values, and the getters below check for null.
    mMetadataUrl = options.getString("metadataUrl");
    mPreRollMetadataUrl = options.getString("preRollMetadataUrl");
    mStreamingUrl = options.getString("url");


    mArtistName = options.getString("artistName");
    // Previous artist starts equal to the current one, so getLastArtist matches getArtist until
    // the first response.
    mPreviousArtistName = options.getString("artistName");

    mCountryCode = options.getString("countryCode");
    mStationId = options.getString("stationId");
    mMetadataStationId = options.getString("metadataStationId");
    mDefaultArtistName = options.getString("default_artist_name");
    mDefaultSongTitle = options.getString("default_song_title");

    mMediaMetadataActive = options.getBoolean("mediaMetadataActive");

    setMappers(options);
    mLoaded = true;
  }

  private void setMappers(Bundle options) {
    // The mappers are told whether a preroll metadata URL was given.
    mMetadataMappers.setMappers(options, mPreRollMetadataUrl != null);

    // Like/Dislike event
    mHasLikeAction = options.getBoolean("actionsLikeActive", false);
    if (mHasLikeAction) {
      mActionLikeLabel = options.getString("actionsLikeLabel");
      // Labels are read only when their action is active. A missing label becomes "Like" or
      // "Dislike", while inactive actions keep "".
      if (mActionLikeLabel == null) mActionLikeLabel = "Like";
    }

    mHasDislikeAction = options.getBoolean("actionsDislikeActive", false);
    if (mHasDislikeAction) {
      mActionDislikeLabel = options.getString("actionsDislikeLabel");
      if (mActionDislikeLabel == null) mActionDislikeLabel = "Dislike";
    }
  }

  // Flags
  boolean hasPreroll() {
    return mLoaded && mPreRollMetadataUrl != null && mMetadataMappers.hasPreroll();
  }

  boolean validPreroll() {
    // mPreRollUrl is set only by getPreRollMetadata, so this stays false until a response has been
    // mapped with preroll enabled.
    return hasPreroll() && mPreRollUrl != null && !mPreRollUrl.isEmpty();
  }

  boolean validMappers() {
    // If data is not loaded yet, ignore any validation
    return mLoaded && mMetadataMappers.validMappers();
  }

  MetadataStructure getMetadata(final JSONObject responseJson, final boolean preRolled) {
    // setArtistName also moves the old name into mPreviousArtistName. The values read with keys 1
    // to 4 replace the artist, song id, title and album art even when they are empty.
    setArtistName(mMetadataMappers.getValue(1, responseJson));
    mSongId = mMetadataMappers.getValue(2, responseJson);
    mSongTitle = mMetadataMappers.getValue(3, responseJson);
    mAlbumUri = mMetadataMappers.getValue(4, responseJson);

    // A preroll structure is built only when preroll is configured and preRolled is false.
    if (preRolled || !hasPreroll()) return getMetadata();

    return getPreRollMetadata(responseJson);
  }

  MetadataStructure getMetadata(final MediaMetadata mediaMetadata) {
    // Artist and title are cleared first so values from an earlier item do not survive, while
    // album art is kept when the new metadata has none.
    mArtistName = "";
    mSongTitle = "";

    String artist_name = getArtistFromMetadata(mediaMetadata);
    String song_name = getSongFromMetadata(mediaMetadata);

    if (artist_name != null) mArtistName = artist_name;

    // Example: metadata with only the title "Song X" gives "Song X" as both artist and song. Since
    // they are equal, the song is dropped and the default title is used.
    if (song_name != null && !song_name.equals(artist_name)) mSongTitle = song_name;

    String albumUri = mediaMetadata.artworkUri != null ? mediaMetadata.artworkUri.toString() : null;
    if (albumUri != null) mAlbumUri = albumUri;

    // If both artist and song are empty, do not change the player metadata
    if ((mArtistName == null || mArtistName.isEmpty()) &&
      (mSongTitle == null || mSongTitle.isEmpty())) {

      // Returns null instead of a structure filled only with defaults.
      return null;
    }

    return getMetadata();
  }

  private String getArtistFromMetadata(final MediaMetadata mediaMetadata) {
    // Fields are tried in this order and the first usable one wins, so title serves as artist only
    // when every artist-like field is empty.
    String artist = getString(mediaMetadata.artist);
    if (artist != null) return artist;

    artist = getString(mediaMetadata.composer);
    if (artist != null) return artist;

    artist = getString(mediaMetadata.writer);
    if (artist != null) return artist;

    artist = getString(mediaMetadata.conductor);
    if (artist != null) return artist;

    artist = getString(mediaMetadata.title);
    if (artist != null) return artist;

    artist = getString(mediaMetadata.displayTitle);
    if (artist != null) return artist;

    return getString(mediaMetadata.subtitle);
  }

  private String getSongFromMetadata(final MediaMetadata mediaMetadata) {
    // albumTitle is preferred over subtitle and title for the song name.
    String song = getString(mediaMetadata.albumTitle);
    if (song != null) return song;

    song = getString(mediaMetadata.subtitle);
    if (song != null) return song;

    return getString(mediaMetadata.title);
  }

  private String getString(CharSequence str) {
    if (str == null) return null;

    String string = str.toString();
    if (string.isEmpty()) return null;

    // Text starting with a brace, such as a raw JSON string, is treated as absent.
    if (string.startsWith("{") || string.startsWith("}")) return null;

    return string;
  }

  MetadataStructure getMetadata() {
    // Null or empty values fall back to the defaults here, unlike getArtist and getSong, which
    // replace only null.
    String artist = (mArtistName == null || mArtistName.isEmpty()) ? mDefaultArtistName : mArtistName;
    String title = (mSongTitle == null || mSongTitle.isEmpty()) ? mDefaultSongTitle : mSongTitle;

    return new MetadataStructure(mMetadataUrl, mStreamingUrl, artist, title, mAlbumUri,
      mHasLikeAction, mHasDislikeAction,
      mActionLikeLabel, mActionDislikeLabel,
      mCountryCode, mStationId);
  }

  void setInvalidAsyncMetadata() {
    mInvalidResponse = true;
  }

  String getMetadataEndpoint() {
    return mMetadataUrl;
  }

  private String getActionEndpoint(final String action) {
    try {
      // Returns "" when the URL, song id or metadata station id is missing, or when the URL cannot
      // be parsed.
      if (mMetadataUrl == null || mMetadataUrl.isEmpty()) return "";

      if (mSongId == null ||
        mMetadataStationId == null ||
        mSongId.isEmpty() ||
        mMetadataStationId.isEmpty()) {

        return "";
      }

      URI uri = new URI(mMetadataUrl);
      return uri.getScheme() +
        "://" +
        uri.getAuthority() +
        "/api/v1/station/" +
        mMetadataStationId +
        "/" +
        action +
        "/" +
        mSongId;

    } catch (URISyntaxException e) {
      Timber.tag("RN:RadioDisney").e("[MetadataMapper, getActionEndpoint] Invalid url");
    }

    return "";
  }

  String getLikeEndpoint() {
    return getActionEndpoint("like");
  }

  String getDislikeEndpoint() {
    return getActionEndpoint("dislike");
  }

  String getPreRollMetadataEndpoint() {
    return mPreRollMetadataUrl;
  }

  String getStreamingUrl() {
    return mStreamingUrl;
  }

  String getArtist() {
    // An empty artist is returned as is; only null falls back to the default.
    return mArtistName != null ? mArtistName : (mDefaultArtistName != null ? mDefaultArtistName : "");
  }

  String getLastArtist() {
    return mPreviousArtistName != null ? mPreviousArtistName : "";
  }

  String getSong() {
    return mSongTitle != null ? mSongTitle : (mDefaultSongTitle != null ? mDefaultSongTitle : "");
  }

  String getDefaultArtistName() {
    return mDefaultArtistName;
  }

  // Events and errors
  boolean hasAsyncMetadata() {
    return mMetadataUrl != null && !mMetadataUrl.isEmpty();
  }

  boolean validAsyncMetadata() {
    return validAsyncMetadata(false);
  }

  boolean validAsyncMetadata(boolean ignoreInvalidResponse) {
    // Example: after setInvalidAsyncMetadata, validAsyncMetadata() is false, while
    // validAsyncMetadata(true) can still be true.
    return mLoaded && hasAsyncMetadata() && validMappers() && (ignoreInvalidResponse || !mInvalidResponse);
  }

  JSONObject parseResponse(final String response) {
    return MetadataResponse.parse(mMetadataUrl, response);
  }

  boolean mediaMetadataUpdateActive() {
    return mMediaMetadataActive;
  }

  // Private method
  private MetadataStructure getPreRollMetadata(final JSONObject responseJSON) {
    mPreRollUrl = mMetadataMappers.getValue(5, responseJSON);

    // An empty preroll URL in the response yields the normal metadata.
    if (mPreRollUrl.isEmpty()) return getMetadata();

    // Keys 6 to 8 fall back to the artist, title and album art just read from the same response.
    // The structure carries mPreRollUrl where the normal one carries the streaming URL.
    String artist = mMetadataMappers.getValue(6, responseJSON, mArtistName);
    String title = mMetadataMappers.getValue(7, responseJSON, mSongTitle);
    String albumArt = mMetadataMappers.getValue(8, responseJSON, mAlbumUri);

    return new MetadataStructure(mMetadataUrl, mPreRollUrl, artist, title, albumArt,
      mHasLikeAction, mHasDislikeAction,
      mActionLikeLabel, mActionDislikeLabel,
      mCountryCode, mStationId);
  }

  private void setArtistName(final String artistName) {
    // The previous name is replaced even when the new one is empty; in that case a warning is only
    // logged.
    mPreviousArtistName = mArtistName;
    mArtistName = artistName;

    if (artistName == null || artistName.isEmpty()) {
      Timber.tag("RN:RadioDisney").w("[MetadataMapper, setArtistName] Warning: artist name not found in response");
    }
  }
}
