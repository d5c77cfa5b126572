/*
 * Event names for the playlist module, declared only as enum constants with no fields or methods.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.playlist;

public class Constants {

	public enum EVENTS {

		PLAYLIST_STATUS,
		PLAY_EVENT,
		RESUME_EVENT,
		PAUSE_EVENT,
		NEXT_EVENT,
		PREVIOUS_EVENT,
		ISLOADED_EVENT,
		CURRENTTRACK_EVENT,
		SEEK_EVENT,
		SELF_DESTROY_EVENT

	}
}
