/*
 * Tests MetadataMapper, which loads its options from a Bundle and reads artist, title, album and
 * stream from a JSON response along dot-separated paths. Also tests MetadataResponse.parse, which
 * turns a response body into a JSONObject from JSON, from plain XML or from now-playing XML. The
 * mapper helper builds the same options each time, adding the pre-roll paths only when an endpoint
 * is given. The boolean passed to getMetadata says whether the pre-roll has been used. The like
 * and dislike endpoints come from the last song mapped.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the radio metadata: response parsing (JSON, XML, now-playing) and the mapper paths. */
@RunWith(RobolectricTestRunner.class)
public class MetadataTest {

    private static MetadataMapper mapper(String preRollEndpoint) {
        Bundle options = new Bundle();
        options.putString("url", "http://radio.test/live");
        options.putString("metadataUrl", "https://meta.test:8443/now?station=1");
        options.putString("metadataStationId", "77");
        options.putString("default_artist_name", "Default");
        options.putString("default_song_title", "Radio");
        // Each dot steps into a nested object: data, then song, then artist.
        options.putString("artistNameMapper", "data.song.artist");
        options.putString("songTitleMapper", "data.song.title");
        options.putString("albumUriMapper", "art");
        options.putBoolean("actionsLikeActive", true);
        if (preRollEndpoint != null) {
            options.putString("preRollMetadataUrl", preRollEndpoint);
            options.putString("prerollUrlMapper", "ad.url");
            options.putString("prerollTitleMapper", "ad.title");
            options.putString("prerollSloganMapper", "ad.slogan");
            options.putString("prerollAlbumUriMapper", "ad.art");
        }
        MetadataMapper mapper = new MetadataMapper();
        mapper.load(options);
        return mapper;
    }

    @Test
    public void mapperPathsReadNestedValuesWithDefaults() throws Exception {
        MetadataMapper mapper = mapper(null);
        MetadataStructure data = mapper.getMetadata(new JSONObject(
                "{\"art\":\"http://img/1.png\",\"data\":{\"song\":{\"_id\":\"s1\",\"artist\":\"Ana\",\"title\":\"Song\"}}}"), false);
        assertEquals("Ana", data.artist);
        assertEquals("Song", data.title);
        assertEquals("http://img/1.png", data.album);
        assertEquals("http://radio.test/live", data.streaming);
        // actionsLikeActive gives a like action labelled "Like" and no dislike.
        assertTrue(data.hasLike);
        assertFalse(data.hasDislike);
        assertEquals("Like", data.likeLabel);
        // The endpoint keeps the scheme, host and port of metadataUrl and drops its path and
        // query, then adds /api/v1/station/77/like/s1, built from metadataStationId and the song's
        // _id.
        assertEquals("https://meta.test:8443/api/v1/station/77/like/s1", mapper.getLikeEndpoint());
        assertEquals("https://meta.test:8443/api/v1/station/77/dislike/s1", mapper.getDislikeEndpoint());

        // a missing leaf, a leaf inside a string and a missing branch fall back to the defaults
        data = mapper.getMetadata(new JSONObject("{\"data\":{\"song\":\"Song\"}}"), false);
        // "song" here is a string, so the paths stop there and the Bundle defaults are used.
        assertEquals("Default", data.artist);
        assertEquals("Radio", data.title);
        // With no "art", the album is empty, and with no _id there is no like endpoint.
        assertEquals("", data.album);
        assertEquals("", mapper.getLikeEndpoint());
        assertEquals("Default", mapper.getMetadata(new JSONObject("{}"), false).artist);
    }

    @Test
    public void mappersDecideTheSources() {
        // hasPreroll is true only when preRollMetadataUrl is set.
        assertTrue(mapper(null).validMappers());
        assertFalse(mapper(null).hasPreroll());
        assertTrue(mapper("http://ads.test/next").hasPreroll());

        // no mapper at all: the metadata can't be read, the bundle's defaults are shown
        Bundle options = new Bundle();
        options.putString("metadataUrl", "http://meta.test/now");
        MetadataMapper bare = new MetadataMapper();
        bare.load(options);
        // A metadataUrl alone, with no paths, gives neither valid mappers nor valid async
        // metadata.
        assertFalse(bare.validMappers());
        assertFalse(bare.validAsyncMetadata());
    }

    @Test
    public void preRollMetadataUntilThePreRollIsUsed() throws Exception {
        MetadataMapper mapper = mapper("http://ads.test/next");
        JSONObject response = new JSONObject("{\"ad\":{\"url\":\"http://ads.test/1.mp3\",\"title\":\"Spot\","
                + "\"slogan\":\"Buy\",\"art\":\"http://ads.test/1.png\"},\"data\":{\"song\":{\"artist\":\"Ana\",\"title\":\"Song\"}}}");
        // Before the pre-roll is used, the ad URL is streamed, with its title as the artist, its
        // slogan as the title and its art as the album.
        MetadataStructure data = mapper.getMetadata(response, false);
        assertEquals("http://ads.test/1.mp3", data.streaming);
        assertEquals("Spot", data.artist);
        assertEquals("Buy", data.title);
        assertEquals("http://ads.test/1.png", data.album);
        assertTrue(mapper.validPreroll());

        // Once the pre-roll has been used, the same response maps to the stream and the song.
        data = mapper.getMetadata(response, true);
        assertEquals("http://radio.test/live", data.streaming);
        assertEquals("Ana", data.artist);

        // no pre-roll URL in the answer: the stream's metadata
        data = mapper.getMetadata(new JSONObject("{\"data\":{\"song\":{\"artist\":\"Ana\"}}}"), false);
        assertEquals("http://radio.test/live", data.streaming);
        assertEquals("Ana", data.artist);
        // validPreroll follows the last response, which had no ad URL.
        assertFalse(mapper.validPreroll());
    }

    @Test
    public void responsesAreJsonXmlOrNowPlaying() throws Exception {
        assertEquals("Ana", MetadataResponse.parse("e", "{\"artist\":\"Ana\"}").getString("artist"));
        // An empty body, or one that is neither JSON nor XML, gives null.
        assertNull(MetadataResponse.parse("e", ""));
        assertNull(MetadataResponse.parse("e", "not json <nor xml"));

        // In plain XML the root becomes a key and attributes become fields. Repeated elements
        // become an array, and an element with both attributes and text puts its text under
        // "content".
        JSONObject xml = MetadataResponse.parse("e", "<song id=\"s1\"><artist>Ana</artist><tag>a</tag><tag>b</tag>"
                + "<title lang=\"pt\">Song</title></song>");
        assertEquals("{\"song\":{\"id\":\"s1\",\"artist\":\"Ana\",\"tag\":[\"a\",\"b\"],"
                + "\"title\":{\"lang\":\"pt\",\"content\":\"Song\"}}}", xml.toString());

        // In now-playing XML, each property becomes name → CDATA text, and the nowplaying-info
        // attributes are dropped.
        JSONObject nowPlaying = MetadataResponse.parse("e", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<nowplaying-info-list>\n  <nowplaying-info mountName=\"X\" type=\"track\">\n"
                + "    <property name=\"cue_title\"><![CDATA[Song]]></property>\n"
                + "    <property name=\"track_artist_name\"><![CDATA[Ana & Bia]]></property>\n"
                + "  </nowplaying-info>\n</nowplaying-info-list>");
        // The & inside CDATA comes through as is.
        assertEquals("{\"cue_title\":\"Song\",\"track_artist_name\":\"Ana & Bia\"}", nowPlaying.toString());
    }
}
