/*
 * Holds one track's playback fields. It is Serializable so that an ArrayList of tracks can travel
 * as the "tracks" intent extra to the playlist service. get() builds that list from the JS array,
 * filling in defaults for anything missing.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.playlist;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.Serializable;
import java.util.ArrayList;

public class RNPlaylistData implements Serializable {

	public boolean encrypted;
	public String audio_url;
	public String audio_path;
	public String track_name;
	public String artist_name;
	public String album_art;
	public int duration;

    RNPlaylistData(boolean encrypted, String audio_url, String audio_path, String track_name, String artist_name, String album_art, int duration) {
		this.encrypted = encrypted;
		this.audio_url = audio_url;
		this.audio_path = audio_path;
		this.track_name = track_name;
		this.artist_name = artist_name;
		this.album_art = album_art;
		this.duration = duration;
	}

	/**
	 * The result always has tracks.size() entries in the same order. A null entry still yields an
	 * all-default record, so positions stay aligned with the JS array.
	 */
	static ArrayList<RNPlaylistData> get(ReadableArray tracks) {

		//prepare tracks
		ArrayList<RNPlaylistData> playlistData = new ArrayList<>();

		//extract tracks
		for (int trackIndex = 0; trackIndex < tracks.size(); trackIndex++) {

			//items
			boolean encrypted;
			String audio_url;
			String audio_path;
			String track_name;
			String artist_name;
			String album_art;
			int duration;

			ReadableMap dataTrack = tracks.getMap(trackIndex);
			if (dataTrack != null) {
				// A missing key reads as false, and getBoolean runs only when the key exists.
				encrypted = dataTrack.hasKey("encrypted") && dataTrack.getBoolean("encrypted");
				// Missing strings become "" rather than null. For example, {track_name:"A",
				// duration:30} gives audio_url "", encrypted false and duration 30.
				audio_url = dataTrack.hasKey("audio_url") ? dataTrack.getString("audio_url") : "";
				audio_path = dataTrack.hasKey("audio_path") ? dataTrack.getString("audio_path") : "";
				track_name = dataTrack.hasKey("track_name") ? dataTrack.getString("track_name") : "";
				artist_name = dataTrack.hasKey("artist_name") ? dataTrack.getString("artist_name") : "";
				album_art = dataTrack.hasKey("album_art") ? dataTrack.getString("album_art") : "";
				// A missing duration becomes 0.
				duration = dataTrack.hasKey("duration") ? dataTrack.getInt("duration") : 0;
			} else {
				encrypted = false;
				audio_url = "";
				audio_path = "";
				track_name = "";
				artist_name = "";
				album_art = "";
				duration = 0;
			}

			//add data to playlist track
			playlistData.add(new RNPlaylistData(encrypted, audio_url, audio_path, track_name, artist_name, album_art, duration));

		}

		return playlistData;
	}
}
