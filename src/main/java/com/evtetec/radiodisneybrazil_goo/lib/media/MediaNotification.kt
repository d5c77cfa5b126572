/*
 * Builds and keeps updating an ongoing media-style notification and a media session for a radio
 * stream, with artist, title, artwork and play/pause, stop and like buttons. buildMetadata loads a
 * bundle into the mapper, which either applies its own metadata at once or starts an async fetch
 * through MetadataRequest. The fetch answers in onMetadataRequestResponse. Fetch responses, player
 * metadata changes and pooling ticks lead to setMetadata, which posts the notification through
 * send. onMetadataReady reports the first result of each buildMetadata call to the callbacks and
 * starts short pooling, whose ticks fetch again. The play state, like state and pre-roll flag are
 * shared fields that send reads each time it rebuilds the buttons.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle

import com.evtetec.radiodisneybrazil_goo.R
import com.evtetec.radiodisneybrazil_goo.lib.VariablePendingIntent
import com.evtetec.radiodisneybrazil_goo.rnpackages.radio.RNRadioReceiver
import com.evtetec.radiodisneybrazil_goo.rnpackages.radio.RNRadioService
import com.google.android.exoplayer2.MediaMetadata

import java.util.Locale

import org.json.JSONObject

import timber.log.Timber

/**
 * Implements both callback interfaces so MetadataPooling and MetadataRequest, built in init with
 * this, can call back into this object.
 */
class MediaNotification(private val mContext: Context, private val mCallbacks: RNMediaNotificationCallbacks) : MetadataPoolingCallbacks, MetadataRequestCallbacks {

    private val metadataBuilder: MediaMetadataCompat.Builder
    private val compName: ComponentName

    private val mSession: MediaSessionCompat
    private val mBuilder: NotificationCompat.Builder
    private val mMapper: MetadataMapper
    private val mMetadataPooling: MetadataPooling
    private val mMetadataRequest: MetadataRequest

    /**
     * Becomes true once the pre-roll phase is over, either in unsetPreRollMetadata or in the
     * streaming branch of onMetadataReady. It is passed to every fetch and gates the like button.
     */
    private var mPreRolled: Boolean = false
    /**
     * Holds the result of the last asyncMetadataChanged check; onMetadataReady reads it later to
     * decide whether to report a change.
     */
    private var mMetadataChanged: Boolean = false

    /**
     * Either ACTION_TYPE_NONE or the type last switched on by toggleLikeOrDislikeAction.
     */
    private var mLikeOrDislikeFired: Int = ACTION_TYPE_NONE
    private var currentMetadata: MetadataStructure? = null

    private var mIsPlaying: Boolean = false
    /**
     * True from each buildMetadata call until the next onMetadataReady. While true,
     * onMetadataReady fires the ready callbacks instead of only the change callback.
     */
    private var mRunningForFirstTime: Boolean = true

    fun getCurrentMetadata(): MetadataStructure? {
        return this.currentMetadata
    }

    init {
        this.metadataBuilder = MediaMetadataCompat.Builder()
        this.compName = ComponentName(mContext, RNRadioReceiver::class.java)
        // The session token is handed to MediaStyle below, so the notification's media controls
        // are bound to this session.
        this.mSession = MediaSessionCompat(mContext, RNRadioReceiver::class.java.simpleName, compName, null)
        this.mLikeOrDislikeFired = ACTION_TYPE_NONE

        // On Android O and later a notification needs an existing channel before it can be posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(mContext)
        }

        val intent = this.notificationIntent

        val icon = getIcon("play")

        this.mBuilder = NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setStyle(MediaStyle().setMediaSession(mSession.sessionToken))
                .setSmallIcon(icon)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setContentIntent(intent)


        // Ongoing notifications cannot be swiped away by the user.
        this.mBuilder.setOngoing(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mBuilder.setChannelId(CHANNEL_ID)
        }

        // The placeholder title is Portuguese for a pt locale and Spanish otherwise.
        // setArtistAndSong replaces it once a non-empty artist arrives.
        if (Locale.getDefault().language == "pt") {
            this.mBuilder.setContentTitle("Reproduzindo r\u00e1dio")
        } else {
            this.mBuilder.setContentTitle("Reproduciendo radio")
        }

        // Starts in the playing state, so the first send shows a pause button.
        this.mIsPlaying = true
        this.mMapper = MetadataMapper()
        this.mMetadataPooling = MetadataPooling(this)
        this.mMetadataRequest = MetadataRequest(mContext, mMapper, this)
    }

    fun buildMetadata(bundle: Bundle?) {
        // Resetting this makes the next onMetadataReady treat its result as the first, so the
        // ready callbacks fire again for the new bundle.
        this.mRunningForFirstTime = true

        mMapper.load(bundle)

        // The async path is used only when the mapper reports async metadata and valid mappers.
        // The result then arrives in onMetadataRequestResponse instead of being applied here.
        if (mMapper.hasAsyncMetadata() && mMapper.validMappers()) {
            this.mMetadataRequest.fetch(mPreRolled)
            return
        }

        setSyncMetadata()
    }

    private fun setSyncMetadata() {
        // Marks the mapper's async metadata invalid before showing the mapper's own metadata and
        // reporting its streaming URL as ready.
        mMapper.setInvalidAsyncMetadata()
        setMetadata()
        onMetadataReady(mMapper.streamingUrl)
    }

    fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        // Player metadata is ignored unless the mapper enables updates from it.
        if (!mMapper.mediaMetadataUpdateActive()) {
            return
        }

        // Once player metadata maps to a structure, a running pooling timer is released, so no
        // more pooling fetches follow.
        if (setAsyncMetadata(mediaMetadata)) {
            if (mMetadataPooling != null && mMetadataPooling.isRunning) {
                Timber.tag("RN:RadioDisney").w("[RNRadioService, CheckMetadataTask] Timer canceled because player metadata is valid and will be used as default data")
                mMetadataPooling.releaseTimer()
            }
        }
    }

    private val notificationIntent: PendingIntent
        get() {
            val packageName = mContext.packageName
            val launchIntent = mContext.packageManager.getLaunchIntentForPackage(packageName)

            // The !! throws if the package has no launch activity. Tapping the notification opens
            // that activity.
            return PendingIntent.getActivity(this.mContext, 0, launchIntent!!, VariablePendingIntent.get(PendingIntent.FLAG_UPDATE_CURRENT))
        }

    private fun getPendingIntent(action: String): PendingIntent {
        val mediaIntent = Intent(this.mContext, RNRadioService::class.java)
        mediaIntent.action = action

        // Every service intent uses request code 0. The PendingIntents still stay distinct because
        // their actions differ, and intent matching compares the action.
        return PendingIntent.getService(this.mContext, 0, mediaIntent, VariablePendingIntent.get(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    private fun getIcon(name: String): Int {
        return getIcon(this.mContext, name)
    }

    fun toggleLikeOrDislikeAction(type: Int): Int {
        // Example: NONE then toggle(LIKE) gives LIKE. toggle(LIKE) again gives NONE.
        // toggle(DISLIKE) while LIKE gives DISLIKE. The notification is then reposted with the
        // matching button.
        mLikeOrDislikeFired = if (mLikeOrDislikeFired == type) ACTION_TYPE_NONE else type
        this.send()
        return mLikeOrDislikeFired
    }

    private fun addActions() {
        val intent: PendingIntent
        val icon: Int
        val title: String

        // The button shows the opposite of the current state: pause while playing, play while
        // paused.
        if (mIsPlaying) {
            intent = this.getPendingIntent("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnradio.action.notpause")
            icon = this.getIcon("pause")
            title = "Pause"
        } else {
            intent = this.getPendingIntent("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnradio.action.notplay")
            icon = this.getIcon("play")
            title = "Play"
        }

        this.mBuilder.addAction(icon, title, intent)

        this.mBuilder.addAction(this.getIcon("stop"), "Stop",
                this.getPendingIntent("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnradio.action.notstop"))

        setLikeAndDislikeActions()
    }

    private fun addLikeAction(likeType: Int) {
        // Both branches send the same action. Only the label changes: "Cancel" when a like is
        // active, the metadata's label otherwise. The !! below cannot be null here, because this
        // is reached only after hasLikeAndDislikeActions has checked currentMetadata.
        if (mLikeOrDislikeFired == likeType) {
            val intent = this.getPendingIntent("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnradio.action.notlikecontrols")

            this.mBuilder.addAction(this.getIcon("ic_heart_pressed"), "Cancel", intent)

        } else {
            val intent = this.getPendingIntent("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnradio.action.notlikecontrols")

            this.mBuilder.addAction(this.getIcon("ic_heart_pressed"), currentMetadata!!.likeLabel, intent)
        }
    }

    private fun setLikeAndDislikeActions() {
        // A like button is added only if no pre-roll is configured or the pre-roll has finished.
        // Only the LIKE type is ever added as a button here.
        if (!mMapper.hasPreroll() || mPreRolled) {
            if (hasLikeAndDislikeActions()) {
                addLikeAction(ACTION_TYPE_LIKE)
            }
        }
    }

    private fun setArtistAndSong(artist: String?, song: String?) {
        // An empty or null artist leaves the previous title in place. A song is applied even when
        // it is empty.
        if (artist != null && artist.length > 0) {
            this.metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
            this.mBuilder.setContentTitle(artist)
        }

        if (song != null) {
            this.metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, song)
            this.mBuilder.setContentText(song)
        }
    }

    private fun setArtworkAndSend(album: String?) {
        //Set default bitmap
        val bitmap = Helpers.getLauncherIcon(this.mContext)
        this.mBuilder.setLargeIcon(bitmap)
        this.metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
        this.mSession.setMetadata(this.metadataBuilder.build())
        this.send()

        if (album != null && album.length > 0) {
            MediaNotificationImage.applyImageUrl(this.mBuilder, this.metadataBuilder, this.mSession, album)
        }
    }

    /**
     * addAction appends to the builder's list, so without this clearing each send would pile up
     * duplicate buttons. The clearing works by reflection on the mActions field. If that field is
     * missing or not accessible, the exception is swallowed and the actions are appended to the
     * old ones.
     */
    private fun updateActions() {
        // Clear the builder's private action list so actions can be rebuilt
        try {
            val superClass = mBuilder.javaClass
            val field = superClass.getDeclaredField("mActions")
            field.isAccessible = true
            field.set(mBuilder, ArrayList<NotificationCompat.Action>())
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }

        this.addActions()
    }

    @SuppressLint("MissingPermission")
    private fun send() {
        // Buttons are rebuilt from the current play, like and pre-roll state before every post.
        this.updateActions()
        val notificationManager = NotificationManagerCompat.from(this.mContext)
        // NOTIFICATION_ID is the same on every call, so each send replaces the one notification.
        notificationManager.notify(NOTIFICATION_ID, this.mBuilder.build())
        mSession.setMetadata(metadataBuilder.build())
    }

    private fun setAsyncMetadata(metadata: MediaMetadata): Boolean {
        // When the player metadata does not map to a structure, this returns false and nothing is
        // updated.
        val metadataStruct = mMapper.getMetadata(metadata) ?: return false

        currentMetadata = metadataStruct
        setAsyncMetadata()
        return true
    }

    private fun setAsyncMetadata() {
        if (asyncMetadataChanged()) {
            setMetadata(currentMetadata)
        }
    }

    private fun asyncMetadataChanged(): Boolean {
        // Example: last artist "A" and current "B" gives true. Last "A" and current empty gives
        // false. A missing or empty last artist gives true whatever the current artist is.
        mMetadataChanged = false

        val lastArtist = mMapper.lastArtist
        val lastArtistValid = lastArtist != null && lastArtist.length > 0

        val dataArtist = if (currentMetadata == null) null else currentMetadata!!.artist
        val dataArtistValid = dataArtist != null && dataArtist.length > 0

        if (lastArtistValid) {
            if (dataArtistValid && currentMetadata!!.artist != lastArtist) {
                mMetadataChanged = true
            }
        } else {
            mMetadataChanged = true
        }

        return mMetadataChanged
    }

    private fun setMetadata() {
        setMetadata(mMapper.metadata)
    }

    /**
     * Ends the pre-roll phase and fetches right away with pre-roll marked done.
     */
    fun unsetPreRollMetadata() {
        this.mPreRolled = true
        mMetadataRequest.fetch(true)
    }

    fun play() {
        this.mIsPlaying = true
        this.send()
    }

    fun pause() {
        this.mIsPlaying = false
        this.send()
    }

    /**
     * Builds the notification from the current builder state without posting it.
     */
    fun get(): Notification {
        return mBuilder.build()
    }

    fun getMetadata(): MetadataStructure? {
        return mMapper.metadata
    }

    private fun setMetadata(metadataStruct: MetadataStructure?) {
        // Throws if the given structure is null, for instance when the mapper has no metadata or
        // no response has been mapped yet.
        this.setArtistAndSong(metadataStruct!!.artist, metadataStruct.title)
        this.setArtworkAndSend(metadataStruct.album)
    }

    val likeEndpoint: String
        get() = mMapper.likeEndpoint

    val dislikeEndpoint: String
        get() = mMapper.dislikeEndpoint

    fun hasLikeAndDislikeActions(): Boolean {
        if (currentMetadata == null) {
            return false
        }

        // The button needs a non-empty mapper artist that is not the default artist name, a
        // non-empty song, and both the hasLike and hasDislike flags in the current metadata.
        val hasArtist = (mMapper.artist.length > 0
                && mMapper.artist != mMapper.defaultArtistName)
        val hasSong = mMapper.song.length > 0

        return hasArtist && hasSong && currentMetadata!!.hasLike && currentMetadata!!.hasDislike
    }


    /**
     * A failed request shows the mapper's own metadata. A null JSON falls back to the same sync
     * path as buildMetadata.
     */
    override fun onMetadataRequestResponse(hasFailed: Boolean, json: JSONObject?, streamingUrl: String?) {
        if (hasFailed) {
            setMetadata()
            mMapper.setInvalidAsyncMetadata()
            onMetadataReady(mMapper.streamingUrl)
            return
        }

        if (json == null) {
            setSyncMetadata()
            return
        }

        // Metadata mapped from the JSON is displayed only if asyncMetadataChanged finds a new
        // artist. Readiness is then reported with the response's streaming URL.
        currentMetadata = mMapper.getMetadata(json, mPreRolled)
        setAsyncMetadata()
        onMetadataReady(streamingUrl)
    }

    private fun onMetadataReady(streamingUrl: String?) {
        // After the first result, each call only reports a change, and only if the last check
        // found one.
        if (!mRunningForFirstTime) {
            if (mMetadataChanged) {
                mCallbacks.onMetadataChanged()
            }
            return
        }

        mRunningForFirstTime = false

        // The pre-roll branch runs only when metadata exists, the async data and the pre-roll are
        // both valid, and the pre-roll has not finished. It passes the metadata's streaming value
        // along with the URL. In all other cases the pre-roll is marked done and streaming
        // readiness is reported. Both branches start short pooling.
        if (currentMetadata != null && mMapper.validAsyncMetadata() && mMapper.validPreroll() && !mPreRolled) {
            mCallbacks.onPreRollMetadataReady(currentMetadata!!.streaming, streamingUrl)
            initShortPooling()
            return
        }

        mPreRolled = true
        mCallbacks.onStreamingMetadataReady(streamingUrl)
        initShortPooling()
    }

    private fun initShortPooling() {
        mMetadataPooling.initShortPooling()
    }

    fun releaseTimer() {
        mMetadataPooling.releaseTimer()
    }

    /**
     * Each pooling tick fetches again with the current pre-roll flag. The answer comes back
     * through onMetadataRequestResponse.
     */
    override fun onMetadataPoolingElapsedTime() {
        mMetadataRequest.fetch(mPreRolled)
    }

    /**
     * These overrides let MetadataPooling ask the mapper about async metadata.
     */
    override fun hasAsyncMetadata(): Boolean {
        return mMapper.hasAsyncMetadata()
    }

    override fun validAsyncMetadata(ignoreInvalidResponse: Boolean): Boolean {
        return mMapper.validAsyncMetadata(ignoreInvalidResponse)
    }

    companion object {

        /**
         * Like state values; toggleLikeOrDislikeAction returns one of these.
         */
        const val ACTION_TYPE_NONE = -1
        const val ACTION_TYPE_LIKE = 0
        const val ACTION_TYPE_DISLIKE = 1

        private val CHANNEL_ID = "radio_disney_channel_radio"
        const val NOTIFICATION_ID = 100

        private fun getIcon(context: Context, name: String): Int {
            // getIdentifier returns 0 when no drawable has that name.
            return context.resources.getIdentifier(name, "drawable", context.packageName)
        }

        private fun createChannel(context: Context) {
            // create android channel
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name = context.getString(R.string.app_name)

            // Creating a channel again with the same ID does not add a second channel.
            val mChannel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(mChannel)
        }
    }
}
