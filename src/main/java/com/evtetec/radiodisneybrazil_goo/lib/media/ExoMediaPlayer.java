/*
 * Wraps one ExoPlayer for three uses: an alarm, a single sample or looping fail-safe clip, and a
 * radio stream with an optional pre-roll played first. Each constructor calls init first, which
 * builds the player, attaches the shared listener and a media session, and then loads media.
 * Player callbacks become integer state codes for the listener inherited from MediaPlayer.
 * mAlarmIsRunning decides which error code is sent, mIsPreRolling and mPreRollUrl steer resume(),
 * and mUserResumed with mInterruptionResumed tell a user resume from any other restart. release()
 * must be called to free the player and session.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;

import com.evtetec.radiodisneybrazil_goo.jobs.RNRadioAlarm;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import timber.log.Timber;

/**
 * Codes sent to the listener: 4 ready, 5 ended, 6 error, 7 pre-roll handed over to the stream, 8
 * alarm error carrying the fail-safe URL, 9 stopped playing, 10 started playing.
 */
public class ExoMediaPlayer extends MediaPlayer {

    private ExoPlayer mExoPlayer;
    private Context mContext;
    /**
     * Set by init: true for the alarm and fail-safe constructors, false otherwise. It is cleared
     * when playback ends or an alarm load fails. While it is true, player errors send code 8
     * instead of 6.
     */
    private boolean mAlarmIsRunning;
    private String mPreRollUrl;
    private String mStreamingUrl;
    /**
     * True only after the constructor's pre-roll load. The pre-roll load done by resume() and any
     * player error set it back to false.
     */
    private boolean mIsPreRolling;
    private String mFailSafeAudioUrl;
    private String mSampleAudioUrl;
    /**
     * Set only by loadStreaming(true), so the next start is not treated as an interruption resume.
     * mInterruptionResumed limits the live-position seek to once per stop/start cycle.
     */
    private boolean mUserResumed = false;
    private boolean mInterruptionResumed = false;
    private MediaSessionCompat mMediaSession;
    /**
     * Normal streaming uses media usage and lets the player handle audio focus. Alarm paths use
     * setAlarmMediaPlayerAttributes instead.
     */
    private final static AudioAttributes AUDIO_ATTRIBUTES = new AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .build();

    /**
     * Translates player callbacks into listener state codes. Every instance, alarm or not, uses
     * this translation.
     */
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlayerError(PlaybackException error) {
            Timber.tag("RN:RadioDisney").e(error);
            // The error ends the first pre-roll load, so a resume loads the pre-roll and stream
            // again.
            mIsPreRolling = false;
            // The URL may be null if the alarm had no fail-safe audio, because loadAudioUrl leaves
            // the field unset.
            if (mAlarmIsRunning) {
                mMediaPlayerListener.onStateChanged(8, mFailSafeAudioUrl);
            } else {
                mMediaPlayerListener.onStateChanged(6, null);
            }
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // IDLE and BUFFERING send no code here.
            switch (state) {
                case Player.STATE_READY:
                    mMediaPlayerListener.onStateChanged(4, null);
                    break;
                case Player.STATE_ENDED:
                    // Clearing the flag makes any later error send 6 rather than 8.
                    mAlarmIsRunning = false;
                    mMediaPlayerListener.onStateChanged(5, null);
                    break;
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.Listener.super.onIsPlayingChanged(isPlaying);
            int state = mExoPlayer.getPlaybackState();
            // Changes while idle or buffering are ignored, so a buffering stall does not send
            // pause code 9.
            if (state == Player.STATE_IDLE || state == Player.STATE_BUFFERING) {
                return;
            }
            if(!isPlaying) {
                // Resetting here lets the next non-user start seek to the default position again.
                mInterruptionResumed = false;
                mMediaPlayerListener.onStateChanged(9, null);
            } else {
                // loadStreaming(true) has already sought, so the flag is consumed without a second
                // seek. Any other start, including the first start after a pre-roll or alarm load,
                // goes through interruptionResumeHandler.
                if (mUserResumed) {
                    mInterruptionResumed = false;
                    mUserResumed = false;
                } else {
                    interruptionResumeHandler();
                }
                mMediaPlayerListener.onStateChanged(10, null);
            }
        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
            mMediaPlayerListener.onMediaMetadataChanged(mediaMetadata);
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            // Playback passing from the pre-roll to the stream reports code 7.
            if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO && mPreRollUrl != null && mExoPlayer.getCurrentMediaItemIndex() == 1) {
                mMediaPlayerListener.onStateChanged(7, null);
            }
        }
    };

    /* Used to init alarm audio */
    public ExoMediaPlayer(final RNRadioAlarm radioAlarm, MediaPlayerListener mediaPlayerListener, Context context) {
        super(mediaPlayerListener);

        init(true, context);

        // Chosen in this order: master alarm, then a non-empty local audio URL, then a non-empty
        // greeting URL, otherwise the stream alone.
        if (radioAlarm.getHasMasterAlarm()) {
            loadAlarmWithMasterSound(radioAlarm);
        } else if (radioAlarm.getLocalAudioUrl() != null && !radioAlarm.getLocalAudioUrl().isEmpty()) {
            loadAlarmWithLocalSound(radioAlarm);
        } else if (radioAlarm.getGreetingUrl() != null && !radioAlarm.getGreetingUrl().isEmpty()) {
            loadAlarmWithGreeting(radioAlarm);
        } else {
            loadAlarmOnlyWithStreaming(radioAlarm);
        }
    }

    /* Used to play a local sample of audio alarm sound or fail safe */
    public ExoMediaPlayer(final String audioUrl, MediaPlayerListener mediaPlayerListener, final boolean failSafe, Context context) {
        super(mediaPlayerListener);

        // The fail-safe clip loops with the alarm flag set, so its own failure sends 8. The sample
        // plays once with the flag cleared. An empty URL leaves the field null, and
        // playLoadedAudio then plays nothing.
        if (failSafe) {
            init(true, context);
            loadAudioUrl(1, audioUrl);
            playLoadedAudio(mFailSafeAudioUrl, true);
        } else {
            init(false, context);
            loadAudioUrl(0, audioUrl);
            playLoadedAudio(mSampleAudioUrl, false);
        }
    }

    /* Used to init normal audio streaming */
    public ExoMediaPlayer(final String preRollUrl, final String streamingUrl, final MediaPlayerListener mediaPlayerListener, final Context context) {
        super(mediaPlayerListener);

        init(false, context);

        mStreamingUrl = streamingUrl;
        // A null or empty pre-roll loads the stream prepared but paused until resume(). With a
        // pre-roll, playback starts at once.
        if (preRollUrl != null && !preRollUrl.isEmpty()) {
            mPreRollUrl = preRollUrl;
            loadPreroll(true);
        } else {
            loadStreaming(false);
        }
    }

    /**
     * For a live stream the default position is near the live edge. The flag keeps repeated starts
     * from seeking until a stop resets it.
     */
    private void interruptionResumeHandler(){
        if(!mInterruptionResumed) {
            mInterruptionResumed = true;
            mExoPlayer.seekToDefaultPosition();
        }
    }

    /**
     * Must run before any load method, since those use mExoPlayer and mContext.
     * Audio-becoming-noisy handling makes the player pause when output switches back to the
     * speaker, for example when headphones are unplugged.
     */
    private void init(final boolean alarmIsRunning, final Context context) {
        mAlarmIsRunning = alarmIsRunning;
        mContext = context;
        mExoPlayer = new ExoPlayer.Builder(context)
                .setHandleAudioBecomingNoisy(true)
                .build();
        mExoPlayer.addListener(playerListener);
        connectMediaSession();
    }

    /**
     * Master sound and greeting share loadAlarmWithSound: the sound plays once, then the stream
     * follows.
     */
    private void loadAlarmWithMasterSound(final RNRadioAlarm radioAlarm) {
        final MediaSource mediaSource = buildMediaSource(mContext, radioAlarm.getMasterAlarmUrl());
        loadAlarmWithSound(radioAlarm.getStreamingUrl(), radioAlarm.getFailSafeAudioUrl(), mediaSource);
    }

    private void loadAlarmWithLocalSound(final RNRadioAlarm radioAlarm) {
        final MediaSource mediaSource = buildMediaSource(mContext, radioAlarm.getLocalAudioUrl());
        loadAlarmWithLocalSound(radioAlarm.getFailSafeAudioUrl(), mediaSource);
    }

    private void loadAlarmWithGreeting(final RNRadioAlarm radioAlarm) {
        final MediaSource mediaSource = buildMediaSource(mContext, radioAlarm.getGreetingUrl());
        loadAlarmWithSound(radioAlarm.getStreamingUrl(), radioAlarm.getFailSafeAudioUrl(), mediaSource);
    }

    /**
     * The fail-safe URL is stored first so that both the catch below and later player errors can
     * report it with code 8.
     */
    private void loadAlarmWithSound(final String streamingUrl, final String failSafeAudioUrl, final MediaSource soundMediaSource) {
        try {
            loadAudioUrl(1, failSafeAudioUrl);
            final MediaSource mediaSource = buildMediaSource(mContext, streamingUrl);
            ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(soundMediaSource, mediaSource);
            //Playing
            mExoPlayer.setMediaSource(concatenatingMediaSource, false);
            mExoPlayer.prepare();
            setAlarmMediaPlayerAttributes();
            mExoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Timber.tag("RN:RadioDisney").e(e);
            mMediaPlayerListener.onStateChanged(8, mFailSafeAudioUrl);
            mAlarmIsRunning = false;
        }
    }

    private void loadAlarmWithLocalSound(final String failSafeAudioUrl, final MediaSource soundMediaSource) {
        try {
            loadAudioUrl(1, failSafeAudioUrl);
            //Playing
            mExoPlayer.setMediaSource(soundMediaSource, false);
            mExoPlayer.prepare();
            setAlarmMediaPlayerAttributes();
            // Looping the local sound means STATE_ENDED is never reached, so the alarm flag stays
            // set until release.
            mExoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
            mExoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Timber.tag("RN:RadioDisney").e(e);
            mMediaPlayerListener.onStateChanged(8, mFailSafeAudioUrl);
            mAlarmIsRunning = false;
        }
    }

    private void loadAlarmOnlyWithStreaming(final RNRadioAlarm radioAlarm) {
        try {
            loadAudioUrl(1, radioAlarm.getFailSafeAudioUrl());
            final MediaSource mediaSource = buildMediaSource(mContext, radioAlarm.getStreamingUrl());
            //Playing
            mExoPlayer.setMediaSource(mediaSource, false);
            mExoPlayer.prepare();
            setAlarmMediaPlayerAttributes();
            mExoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Timber.tag("RN:RadioDisney").e(e);
            mMediaPlayerListener.onStateChanged(8, mFailSafeAudioUrl);
            mAlarmIsRunning = false;
        }
    }

    /* audioType: 1 = fail safe audio, 0 = sample audio */
    private void loadAudioUrl(final int audioType, final String audioUrl) {
        // Null or empty input leaves the field unchanged, and only the fail-safe type logs a
        // warning. A type other than 0 or 1 is ignored.
        if (audioUrl == null || audioUrl.isEmpty()) {
            if (audioType == 1) {
                Timber.tag("RN:RadioDisney").w("[ExoMediaPlayer, loadAudioUrl] WARNING: No fail safe audio found");
            }
            return;
        }

        switch (audioType) {
            case 1:
                mFailSafeAudioUrl = audioUrl;
                break;
            case 0:
                mSampleAudioUrl = audioUrl;
                break;
        }
    }

    /**
     * Returns without sending any code on a null or empty URL, leaving the player with no media.
     * Samples also get alarm attributes here.
     */
    private void playLoadedAudio(final String audioUrl, final boolean repeatAudio) {
        if (audioUrl == null || audioUrl.isEmpty()) {
            return;
        }

        try {
            MediaSource mediaSource = buildMediaSource(mContext, audioUrl);
            mExoPlayer.setMediaSource(mediaSource, false);
            mExoPlayer.prepare();
            setAlarmMediaPlayerAttributes();
            mExoPlayer.setRepeatMode(repeatAudio ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            mExoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Timber.tag("RN:RadioDisney").e(e);
            mMediaPlayerListener.onStateChanged(6, null);
        }
    }

    private void setAlarmMediaPlayerAttributes() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_ALARM)
                .build();
        // Passing false means the player neither requests nor reacts to audio focus for alarm
        // audio.
        mExoPlayer.setAudioAttributes(audioAttributes, false);
    }

    /**
     * Replaces whatever is loaded with the stream alone, dropping any pre-roll. With true it seeks
     * to the default position and marks a user resume. With false it only prepares.
     */
    private void loadStreaming(boolean setPlayWhenReady) {
        try {
            final MediaSource mediaSource = buildMediaSource(mContext, mStreamingUrl);
            mExoPlayer.setMediaSource(mediaSource, false);
            // With focus handling on, the player pauses and restarts itself on focus changes.
            // Those restarts arrive without mUserResumed and so trigger the interruption seek.
            mExoPlayer.setAudioAttributes(AUDIO_ATTRIBUTES, true);
            mExoPlayer.prepare();
            if (setPlayWhenReady) {
                mExoPlayer.seekToDefaultPosition();
                mUserResumed = true;
                mInterruptionResumed = false;
            }
            mExoPlayer.setPlayWhenReady(setPlayWhenReady);
        } catch (Exception e) {
            Timber.tag("RN:RadioDisney").e(e);
            mMediaPlayerListener.onStateChanged(6, null);
        }
    }

    /**
     * Always starts playing. The parameter only records whether this is the constructor's first
     * load, e.g. true from the constructor and false from resume().
     */
    private void loadPreroll(boolean setPlayWhenReady) {
        try {
            mIsPreRolling = setPlayWhenReady;
            final MediaSource preRollSource = buildMediaSource(mContext, mPreRollUrl);
            final MediaSource mediaSource = buildMediaSource(mContext, mStreamingUrl);
            ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(preRollSource, mediaSource);
            mExoPlayer.setMediaSource(concatenatingMediaSource, false);
            mExoPlayer.prepare();
            mExoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Timber.tag("RN:RadioDisney").e(e);
            mMediaPlayerListener.onStateChanged(6, null);
        }
    }

    public boolean isPlaying() {
        return mExoPlayer != null && mExoPlayer.isPlaying();
    }

    /**
     * Three cases. If the first pre-roll load is still under way, it unpauses where it stopped. If
     * a pre-roll URL is set but that load has ended, it reloads the pre-roll and stream from the
     * start. Otherwise it reloads the stream at its default position.
     */
    public void resume(){
        if (mIsPreRolling) {
            mExoPlayer.setPlayWhenReady(true);
        } else if (mPreRollUrl != null && !mPreRollUrl.isEmpty()) {
            loadPreroll(false);
        } else {
            loadStreaming(true);
        }
    }

    @Override
    public void release() {
        if (mExoPlayer != null) {
            try {
                // The player and its media session are released and the listener removed, in any
                // state.
                mExoPlayer.release();
                mExoPlayer.removeListener(playerListener);
                if (mMediaSession != null) mMediaSession.release();
            } catch (RuntimeException e) {
                Timber.tag("RN:RadioDisney").e(e);
            }
        }
        // Runs even when releasing the player or session threw, because the catch only logs.
        super.release();
    }

    public void pause () {
        // Media stays prepared, and onIsPlayingChanged then sends code 9 unless the player is idle
        // or buffering.
        mExoPlayer.setPlayWhenReady(false);
    }

    /**
     * The source type comes from the URL's extension. For a path ending in live.m3u8 the extension
     * m3u8 maps to C.TYPE_HLS and gives an HLS source. song.mp3 or a path without a dot gives a
     * progressive source.
     */
    static MediaSource buildMediaSource(Context context, String audioUrl) {
        Uri uri = Uri.parse(audioUrl);

        DataSource.Factory dataSourceFactory = getDataSourceFactory(context);
        MediaItem mediaItem = MediaItem.fromUri(uri);

        if (isHls(uri)) {
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else {
            return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
    }

    private static DataSource.Factory getDataSourceFactory(Context context) {
        // DefaultDataSource serves local schemes such as file, asset and content itself, and
        // passes http and https to the HTTP factory, so one factory covers local clips and remote
        // streams.
        return new DefaultDataSource.Factory(context, new DefaultHttpDataSource.Factory());
    }

    private static boolean isHls(Uri uri) {
        @Nullable String fileExtension = getExtension(uri);
        // A null extension yields -1, which is not C.TYPE_HLS, so such URIs fall through to
        // progressive.
        return (fileExtension == null
                ? -1
                : Util.inferContentTypeForExtension(fileExtension))
                == C.TYPE_HLS;
    }

    private void connectMediaSession() {
        if(mExoPlayer != null) {
            // Each init creates and activates a new session, so media buttons and system controls
            // drive this player until release().
            MediaSessionCompat mediaSession = new MediaSessionCompat(mContext, mContext.getPackageName());
            MediaSessionConnector sessionConnector = new MediaSessionConnector(mediaSession);
            sessionConnector.setPlayer(mExoPlayer);
            mediaSession.setActive(true);
            // Only the session is kept, for release(). The connector stays reachable through the
            // session.
            mMediaSession = mediaSession;
        }
    }

    @Nullable
    private static String getExtension(Uri uri) {
        // Uses the last path segment, so a query string is not part of it. A segment with no dot
        // returns the whole segment, e.g. stream, which then does not match HLS.
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment != null) {
            int dotIndex = lastPathSegment.lastIndexOf(".");
            return dotIndex >= 0 ? lastPathSegment.substring(dotIndex + 1) : lastPathSegment;
        } else {
            return null;
        }
    }
}
