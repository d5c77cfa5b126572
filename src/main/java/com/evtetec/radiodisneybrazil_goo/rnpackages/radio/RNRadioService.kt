/*
 * Runs radio playback as a started, foreground Android service that the app drives through intents
 * and EventBus messages. Each command goes to play, pause, like, dislike, stop or a full rebuild,
 * and playback state goes back to JavaScript through EventHelper. build hands the stream data to a
 * MediaNotification, and the player is created through the metadata-ready callbacks. A like or
 * dislike is only held as pending state; it is sent as an analytics event and a POST when the
 * player reports changed metadata, and then cleared. mReleased gates player creation, so
 * releasePlayer must run before build clears it.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.radio

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.evtetec.radiodisneybrazil_goo.MainApplication
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.EventHelper
import com.evtetec.radiodisneybrazil_goo.lib.media.ExoMediaPlayer
import com.evtetec.radiodisneybrazil_goo.lib.media.MediaNotification
import com.evtetec.radiodisneybrazil_goo.lib.media.MediaPlayer
import com.evtetec.radiodisneybrazil_goo.lib.media.MetadataStructure
import com.evtetec.radiodisneybrazil_goo.lib.media.RNMediaNotificationCallbacks
import com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.RNPlaylist
import com.evtetec.radiodisneybrazil_goo.rnpackages.radio.Constants.EVENTS
import com.google.android.exoplayer2.MediaMetadata
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class RNRadioService : Service(),
        MediaPlayer.MediaPlayerListener,
        RNMediaNotificationCallbacks {
    /**
     * Created lazily by createNotificationAndStart and reused across builds; set to null only in
     * release, after which most calls here do nothing.
     */
    private var mNotification: MediaNotification? = null
    private var mPlayer: ExoMediaPlayer? = null
    /**
     * Pending reaction state, filled by likeOrDislikeFired and read once by
     * sendLikeOrDislikeAction; every field through mStationId is reset together by
     * cancelLikedOrDislikedAction.
     */
    private var mSendAction = false
    private var mSendActionType = MediaNotification.ACTION_TYPE_NONE
    private var mSendActionUrl: String? = null
    private var mSendSongName: String? = null
    private var mArtist: String? = null
    private var mCountryCode: String? = null
    private var mStationId: String? = null
    /**
     * Wall-clock time of the last pre-roll, or -1 before any; play treats values of 0 or less as
     * "never fired".
     */
    private var mLastTimePreRollFired: Long = -1
    private var mWithPreRoll = false
    /**
     * While true, loadExoplayer ignores metadata callbacks, so a stream that finishes loading
     * after a stop or pause without a player cannot start a new player.
     */
    private var mReleased = false
    /**
     * Kept so that play can rebuild the whole session with the same extras once the pre-roll reset
     * time has passed.
     */
    private var mLastData: Bundle? = null
    override fun onCreate() {
        super.onCreate()
        try {
            // Registration can throw EventBusException, for example if the class has no usable
            // subscriber method; the service keeps running without EventBus commands in that case.
            EventBus.getDefault().register(this)
        } catch (e: EventBusException) {
            Timber.tag("RN:RadioDisney").w(e)
        }
    }

    override fun onDestroy() {
        // release runs before unregistering, so no EventBus command arrives for a half-released
        // service.
        release()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Only started through onStartCommand, so binding always returns null.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * MAIN_ORDERED queues each event onto the main thread, so it never runs inside the poster's
     * call and events keep their post order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(event: RadioEvent) {
        when (event.name) {
            EVENTS.STATUS_TOGGLE_IS_PLAYING -> toggleIsPlaying()
            EVENTS.STATUS_TOGGLE_IS_PAUSED -> toggleIsPaused()
            EVENTS.PLAY_EVENT -> play()
            EVENTS.PAUSE_EVENT -> pause()
            EVENTS.LIKE_EVENT -> like()
            EVENTS.DISLIKE_EVENT -> dislike()
            EVENTS.SELF_DESTROY_EVENT -> {
                // JavaScript is told of the stop before stopSelf, which leads to onDestroy and
                // release.
                EventHelper.sendJsEvent("RNRadio.onStop")
                selfDestroy()
            }
            else -> {
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnradio.action.prepare" -> build(intent.extras)
            "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnradio.action.notplay" -> play()
            "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnradio.action.notpause" -> pause()
            "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnradio.action.notlikecontrols" -> like()
            "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnradio.action.notdislikecontrols" -> dislike()
            "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnradio.action.notstop" -> {
                EventHelper.sendJsEvent("RNRadio.onStop")
                selfDestroy()
            }
            else -> {
            }
        }
        // If the system restarts the service, the intent is null, so the when falls to the empty
        // branch and nothing is rebuilt until a new prepare action arrives.
        return START_STICKY
    }

    fun build(bundle: Bundle?) {
        mLastData = bundle
        createNotificationAndStart()
        if (mPlayer != null) {
            // releasePlayer sets mReleased to true, so mReleased is cleared only after this call;
            // the order lets the coming metadata callbacks create a player again.
            releasePlayer()
        }
        mReleased = false
        // The callbacks that lead to loadExoplayer are expected to follow from here; the playlist
        // is released so only the radio holds playback.
        mNotification!!.buildMetadata(bundle)
        RNPlaylist.release()
    }

    private fun createNotificationAndStart() {
        if (mNotification == null) {
            mNotification = MediaNotification(applicationContext, this)
        }
        // Called on every build, not only when the notification is new, so the service is promoted
        // to the foreground each time.
        startForeground(MediaNotification.NOTIFICATION_ID, mNotification!!.get())
    }

    override fun onStateChanged(state: Int, message: String?) {
        when (state) {
            // playback started
            10 -> {
                EventHelper.sendJsEvent("RNRadio.onPlay")
                if (mNotification != null) {
                    mNotification!!.play()
                }
            }
            // playback paused
            9 -> {
                EventHelper.sendJsEvent("RNRadio.onPause")
                if (mNotification != null) {
                    mNotification!!.pause()
                }
            }
            // pre-roll fired: remember when and clear its metadata
            7 -> if (mNotification != null) {
                // The timestamp and flag are only recorded while a notification exists; play later
                // compares this time against the reset limit.
                mLastTimePreRollFired = System.currentTimeMillis()
                mWithPreRoll = true
                mNotification!!.unsetPreRollMetadata()
            }
            // playback error
            6 -> EventHelper.sendJsEvent("RNRadio.onError")
        }
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        if (mNotification != null) {
            mNotification!!.onMediaMetadataChanged(mediaMetadata)
        }
    }

    override fun onStreamingMetadataReady(streamingUrl: String) {
        // A stream with no pre-roll passes an empty pre-roll URL to the same loader.
        loadExoplayer("", streamingUrl)
    }

    override fun onPreRollMetadataReady(preRollUrl: String, streamingUrl: String) {
        loadExoplayer(preRollUrl, streamingUrl)
    }

    private fun loadExoplayer(preRollUrl: String, streamingUrl: String) {
        if (!mReleased) {
            mPlayer = ExoMediaPlayer(preRollUrl, streamingUrl, this, this)
            // The flag decides the event: once a pre-roll has fired, the UI gets a metadata update
            // instead of a second prepare success.
            if (mWithPreRoll) {
                EventHelper.sendJsEvent("RNRadio.onMetadataUpdated",
                        getMetadataForReactNative(MediaNotification.ACTION_TYPE_NONE))
            } else {
                EventHelper.sendJsEvent("RNRadio.onPrepareSuccess",
                        getMetadataForReactNative(MediaNotification.ACTION_TYPE_NONE))
            }
        }
    }

    override fun onMetadataChanged() {
        // Every metadata change ends the pending reaction: it is sent if one was armed, and
        // cleared either way.
        sendLikeOrDislikeAction()
    }

    private fun sendEvent(action: String) {
        // Null fields become empty strings, so the analytics map always has all five keys.
        val props: MutableMap<String, String> = HashMap()
        props["action"] = action
        props["song"] = mSendSongName ?: ""
        props["artist"] = mArtist ?: ""
        props["country"] = mCountryCode ?: ""
        props["station"] = mStationId ?: ""
        MainApplication.analytics.trackEvent("content_reaction", props)
    }

    private fun sendActionApiRequest() {
        if (mSendActionUrl == null || mSendActionUrl!!.isEmpty()) {
            Timber.tag("RN:RadioDisney").w("[RNRadioService, sendActionApiRequest] mSendActionUrl is null")
            return
        }
        // Each request builds its own Volley queue, stopped once the request is answered.
        val queue = Volley.newRequestQueue(applicationContext)
        // The POST carries no body; only the endpoint URL taken from the notification names the
        // reaction.
        val stringRequest = StringRequest(Request.Method.POST, mSendActionUrl,
                Response.Listener { response -> queue.stop(); if (response == null || response.isEmpty()) Timber.tag("RN:RadioDisney").w("[RNRadioService, sendActionApiRequest] Request status (error: empty response)") },
                Response.ErrorListener { queue.stop(); Timber.tag("RN:RadioDisney").e("[RNRadioService, sendActionApiRequest] Request status (error: failed)") })
        queue.add(stringRequest)
    }

    private fun cancelLikedOrDislikedAction() {
        mSendAction = false
        mSendActionType = MediaNotification.ACTION_TYPE_NONE
        mSendActionUrl = null
        mSendSongName = null
        mArtist = null
        mCountryCode = null
        mStationId = null
        if (mNotification != null) {
            // The notification is toggled to ACTION_TYPE_NONE, so the UI loses any likeFired or
            // dislikeFired flag.
            EventHelper.sendJsEvent("RNRadio.onMetadataUpdated",
                    getMetadataForReactNative(mNotification!!.toggleLikeOrDislikeAction(MediaNotification.ACTION_TYPE_NONE)))
        }
    }

    private fun likeOrDislikeFired(actionType: Int) {
        // Firing the same action twice undoes it: like then like cancels, and like then dislike
        // switches the pending action to dislike.
        if (mSendActionType == actionType) {
            Timber.tag("RN:RadioDisney").w("[RNRadioService, likeOrDislikeFired] action of type (%d) already fired", actionType)
            cancelLikedOrDislikedAction()
            return
        }
        if (mNotification != null) {
            mSendActionType = actionType
            val data: MetadataStructure? = mNotification!!.getCurrentMetadata()
            // Arms the action only if the current track offers it, for example a like on a track
            // whose hasLike is true.
            if (data != null && (mSendActionType == MediaNotification.ACTION_TYPE_LIKE && data.hasLike || mSendActionType == MediaNotification.ACTION_TYPE_DISLIKE && data.hasDislike)) {
                mSendAction = true
                val sendActionUrl =
                        if (mSendActionType == MediaNotification.ACTION_TYPE_LIKE) mNotification!!.likeEndpoint
                        else mNotification!!.dislikeEndpoint
                // An empty endpoint leaves mSendActionUrl unchanged, and sendActionApiRequest
                // later logs and skips a null or empty URL.
                if (sendActionUrl.isNotEmpty()) {
                    mSendActionUrl = sendActionUrl
                }
                mSendSongName = data.title
                mArtist = data.artist
                mCountryCode = data.countryCode
                mStationId = data.stationId
                EventHelper.sendJsEvent("RNRadio.onMetadataUpdated",
                        getMetadataForReactNative(mNotification!!.toggleLikeOrDislikeAction(mSendActionType)))
            }
        }
    }

    private fun getMetadataForReactNative(firedActionType: Int): Bundle {
        var title = ""
        var artist = ""
        var album = ""
        var hasLikeAndDislikeActions = false
        var likeFired = false
        var dislikeFired = false
        var data: MetadataStructure? = null
        if (mNotification != null) {
            // Prefers the current track's metadata and falls back to the notification's general
            // metadata when none is set.
            data = mNotification!!.getCurrentMetadata()
            if (data == null) {
                data = mNotification!!.getMetadata()
            }
        }
        if (mNotification != null && data != null) {
            title = data.title
            artist = data.artist
            album = data.album
            hasLikeAndDislikeActions = mNotification!!.hasLikeAndDislikeActions()
            likeFired = hasLikeAndDislikeActions && firedActionType == MediaNotification.ACTION_TYPE_LIKE
            dislikeFired = hasLikeAndDislikeActions && firedActionType == MediaNotification.ACTION_TYPE_DISLIKE
        }
        val metadata = Bundle()
        metadata.putString("title", title)
        metadata.putString("artist", artist)
        metadata.putString("album", album)
        // The like and dislike keys are only added when the notification has both actions, and at
        // most one fired key is set, with like taking precedence.
        if (hasLikeAndDislikeActions) {
            metadata.putString("hasLike", "yes")
            metadata.putString("hasDislike", "yes")
            if (likeFired) {
                metadata.putString("likeFired", "yes")
            } else if (dislikeFired) {
                metadata.putString("dislikeFired", "yes")
            }
        }
        return metadata
    }

    private fun like() {
        likeOrDislikeFired(MediaNotification.ACTION_TYPE_LIKE)
    }

    private fun dislike() {
        likeOrDislikeFired(MediaNotification.ACTION_TYPE_DISLIKE)
    }

    fun play() {
        if (mPlayer != null) {
            if (mLastData != null && mWithPreRoll && mLastTimePreRollFired > 0) {
                // The limit is read in milliseconds from the build extras and defaults to 900000
                // (15 minutes). A pre-roll fired 20 minutes ago gives 1200000 > 900000, so the
                // session is rebuilt and the pre-roll can play again.
                val resetTimeLimit = mLastData!!.getInt("prerollReset", 900000)
                if (System.currentTimeMillis() - mLastTimePreRollFired > resetTimeLimit) {
                    build(mLastData)
                } else {
                    mPlayer!!.resume()
                }
            } else {
                mPlayer!!.resume()
            }
        } else {
            // With no player, this only sets mReleased, so a stream still loading will not start.
            releasePlayer()
        }
    }

    fun pause() {
        if (mPlayer != null) {
            mPlayer!!.pause()
        } else {
            releasePlayer()
        }
    }

    private fun toggleIsPlaying() {
        if (mPlayer != null) {
            // Answers a JavaScript query: reports onPause when nothing is actually playing,
            // including when no player exists.
            if (!mPlayer!!.isPlaying) {
                EventHelper.sendJsEvent("RNRadio.onPause")
            }
        } else {
            EventHelper.sendJsEvent("RNRadio.onPause")
        }
    }

    private fun toggleIsPaused() {
        if (mPlayer != null) {
            // The mirror case: onPlay is sent only when a player exists and is playing.
            if (mPlayer!!.isPlaying) {
                EventHelper.sendJsEvent("RNRadio.onPlay")
            }
        }
    }

    private fun sendLikeOrDislikeAction() {
        if (mSendAction && (mSendActionType == MediaNotification.ACTION_TYPE_LIKE || mSendActionType == MediaNotification.ACTION_TYPE_DISLIKE)) {
            val mode = if (mSendActionType == MediaNotification.ACTION_TYPE_LIKE) "LIKE" else "DISLIKE"
            sendEvent(mode)
            sendActionApiRequest()
        }
        cancelLikedOrDislikedAction()
    }

    private fun releasePlayer() {
        // Both flags change even when no player exists, blocking loads until the next build.
        mReleased = true
        mWithPreRoll = false
        if (mPlayer != null) {
            mPlayer!!.release()
            mPlayer = null
            unsetNotificationTimer()
        }
    }

    private fun release() {
        if (mNotification != null) {
            // The timer is released while mNotification is still set, because
            // unsetNotificationTimer does nothing once it is null; the releasePlayer call that
            // follows then skips the timer.
            unsetNotificationTimer()
            mNotification = null
        }
        releasePlayer()
    }

    private fun unsetNotificationTimer() {
        if (mNotification != null) {
            mNotification!!.releaseTimer()
        }
    }

    private fun selfDestroy() {
        // STOP_FOREGROUND_REMOVE only exists from API 24; on older versions only stopSelf runs,
        // and the notification is not removed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
        stopSelf()
    }

}
