/*
 * Describes one playlist entry: its audio URL and local path, an encryption flag, title, artist,
 * album and duration. A track is built either from a list of RNPlaylistData records through
 * getFrom or from an Android Parcel. All fields are exposed only through getters, and audioPath
 * and audioEncrypted are set only by the full constructor.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.RNPlaylistData;

import java.util.ArrayList;

public class PlaylistTrack implements Parcelable {

    private final String audioUrl;
    private       String audioPath;
    private       boolean audioEncrypted                        = false;
    private final int duration;
    private final String songTitle;
    private final String artistName;
    private final String album;

    /**
     * Reads values in the same order writeToParcel writes them. Because audioPath and
     * audioEncrypted are not in the parcel, a rebuilt track has a null path and a false encryption
     * flag.
     */
    private PlaylistTrack(Parcel in) {
        audioUrl    = in.readString();
        songTitle   = in.readString();
        artistName  = in.readString();
        album       = in.readString();
        duration    = in.readInt();
    }

    public PlaylistTrack(final String audio_url,
                         final String audio_path,
                         final boolean encrypted,
                         final String track_name,
                         final String artist_name,
                         final String album_art,
                         final int track_duration) {
        audioUrl        = audio_url;
        audioPath       = audio_path;
        audioEncrypted  = encrypted;
        songTitle       = track_name;
        artistName      = artist_name;
        album           = album_art;
        duration        = track_duration;
    }

    String getAudioUrl() {
        return audioUrl;
    }

    String getAudioPath() {
        return audioPath;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getAlbum() {
        return album;
    }

    boolean getAudioEncrypted() {
        return audioEncrypted;
    }

    int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioUrl);
        dest.writeString(songTitle);
        dest.writeString(artistName);
        dest.writeString(album);
        dest.writeInt(duration);
    }

    public static final Parcelable.Creator<PlaylistTrack> CREATOR = new Parcelable.Creator<PlaylistTrack>() {
        public PlaylistTrack createFromParcel(Parcel in) {
            return new PlaylistTrack(in);
        }

        public PlaylistTrack[] newArray(int size) {
            return new PlaylistTrack[size];
        }
    };

    /**
     * Builds one track per record, keeping input order; each record's album_art goes into album.
     */
    public static ArrayList<PlaylistTrack> getFrom(ArrayList<RNPlaylistData> playlistDataArrayList) {
        ArrayList<PlaylistTrack> list = new ArrayList<>();

        for (RNPlaylistData track : playlistDataArrayList) {
            list.add(new PlaylistTrack(
                    track.audio_url,
                    track.audio_path,
                    track.encrypted,
                    track.track_name,
                    track.artist_name,
                    track.album_art,
                    track.duration));
        }

        return list;
    }
}
