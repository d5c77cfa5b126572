/*
 * Builds and posts a media-style playlist notification tied to a MediaSessionCompat, whose buttons
 * send action intents to RNPlaylistService. The constructor creates the session, the channel on
 * API 26 and later, and one builder that every later call changes in place. setMetadata writes
 * artist and song into both the builder and the metadata builder, posts with a placeholder icon,
 * then fetches artwork synchronously. play and pause flip isPlaying and repost, and each post
 * rebuilds the action list so the middle button matches the state. Both builders keep values
 * between calls, so anything not passed again stays as it was.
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
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.evtetec.radiodisneybrazil_goo.R
import com.evtetec.radiodisneybrazil_goo.lib.VariablePendingIntent
import com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.RNPlaylistReceiver
import com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.RNPlaylistService
import java.util.ArrayList
import java.util.Locale
import timber.log.Timber

class PlaylistNotification {
    private val mBuilder: NotificationCompat.Builder
    private val mContext: Context
    private val metadataBuilder: MediaMetadataCompat.Builder
    private val mSession: MediaSessionCompat

    /**
     * Starts true, so the first post shows Pause; only play() and pause() change it.
     */
    var isPlaying = true
        private set

    constructor(context: Context) {
        metadataBuilder = MediaMetadataCompat.Builder()
        mContext = context
        val compName = ComponentName(context, RNPlaylistReceiver::class.java)
        mSession = MediaSessionCompat(context, "RNPlaylistReceiver", compName, null)

        // On API 26 and later a notification is only shown once its channel exists, so the channel
        // is created before anything is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }

        val notificationIntent = getNotificationIntent()
        // getIdentifier returns 0 when no drawable has that name.
        val smallIcon = getIcon("play")
        mBuilder = NotificationCompat.Builder(context, "radio_disney_channel_playlist")
            .setStyle(MediaStyle().setMediaSession(mSession.sessionToken))
            .setSmallIcon(smallIcon)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setContentIntent(notificationIntent)

        // Ongoing, so the user cannot swipe the notification away while the playlist runs.
        mBuilder.setOngoing(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId("radio_disney_channel_playlist")
        }

        // The title is picked from the device language at construction: Portuguese for "pt",
        // Spanish text for every other language; a later non-empty artist replaces it.
        if (Locale.getDefault().language == "pt") {
            mBuilder.setContentTitle("Reproduzindo playlist")
        } else {
            mBuilder.setContentTitle("Reproduciendo playlist")
        }
    }

    private fun getNotificationIntent(): PendingIntent {
        val packageName = mContext.packageName
        val launchIntent = mContext.packageManager.getLaunchIntentForPackage(packageName)
        return PendingIntent.getActivity(mContext, 0, launchIntent, VariablePendingIntent.get(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    private fun getPendingIntent(action: String): PendingIntent {
        val intent = Intent(mContext, RNPlaylistService::class.java)
        intent.action = action
        // All buttons share request code 0 and the same service, but their actions differ, so each
        // gets its own PendingIntent and FLAG_UPDATE_CURRENT does not make them overwrite one
        // another.
        return PendingIntent.getService(mContext, 0, intent, VariablePendingIntent.get(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    private fun getIcon(name: String): Int {
        return mContext.resources.getIdentifier(name, "drawable", mContext.packageName)
    }

    /**
     * Adds four buttons in a fixed order: previous, play or pause, stop, next. Run twice without
     * clearing, it would give eight, which is why updateActions empties the list first.
     */
    private fun addActions() {
        mBuilder.addAction(
            getIcon("previous"),
            "Previous",
            getPendingIntent("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notprev")
        )

        if (isPlaying) {
            mBuilder.addAction(
                getIcon("pause"),
                "Pause",
                getPendingIntent("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notpause")
            )
        } else {
            mBuilder.addAction(
                getIcon("play"),
                "Play",
                getPendingIntent("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notplay")
            )
        }

        mBuilder.addAction(
            getIcon("stop"),
            "Stop",
            getPendingIntent("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notstop")
        )

        mBuilder.addAction(
            getIcon("next"),
            "Next",
            getPendingIntent("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnplaylist.action.notnext")
        )
    }

    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name = mContext.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel("radio_disney_channel_playlist", name, importance)
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    /**
     * An empty artist is ignored and the old title stays, while an empty song is accepted; for
     * example artist "" and song "" leave the title as it was and set the text to "".
     */
    private fun setArtistAndSong(artist: String?, song: String?) {
        // Set artist and song
        if (artist != null && artist.isNotEmpty()) {
            mBuilder.setContentTitle(artist)
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
        }

        if (song != null) {
            mBuilder.setContentText(song)
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, song)
        }
    }

    /**
     * Posting with the placeholder first shows the new text at once. The fetched artwork updates
     * the session right away, but reaches the notification only at the next send().
     */
    private fun setArtworkAndSend(artworkUrl: String?) {

        // Set placeholder image for notification
        val placeholderBmp = Helpers.getLauncherIcon(mContext)
        mBuilder.setLargeIcon(placeholderBmp)

        // Send an update
        send()

        // Fetch and set artwork image for notification
        if (artworkUrl != null && artworkUrl.isNotEmpty()) {
            MediaNotificationImage.applyImageUrl(mBuilder, metadataBuilder, mSession, artworkUrl)
        }
    }

    private fun updateActions() {
        // Clear the builder's private action list before adding the current actions
        try {
            // If the field lookup or write throws, the error is logged and addActions is skipped,
            // so the previous action list stays as it was.
            val mActionsField = mBuilder.javaClass.getDeclaredField("mActions")
            mActionsField.isAccessible = true
            val emptyArrayList = ArrayList<NotificationCompat.Action>()
            mActionsField.set(mBuilder, emptyArrayList)
            addActions()
        } catch (e: Exception) {
            Timber.tag("RN:RadioDisney").e(e)
        }

    }

    @SuppressLint("MissingPermission")
    private fun send() {
        updateActions()
        val mainThreadHandler = Handler(Looper.getMainLooper())
        // build() runs when this runnable executes on the main thread, not when it is posted, so
        // it includes any builder changes made before then.
        mainThreadHandler.post {
            val notificationManager = NotificationManagerCompat.from(mContext)
            notificationManager.notify(RN_PLAYLIST_NOTIFICATION_ID, mBuilder.build())
        }
        // Session metadata is set at once on the calling thread, unlike the posted notification.
        mSession.setMetadata(metadataBuilder.build())
    }

    fun setMetadata(artist: String?, song: String?, imageUrl: String?) {
        setArtistAndSong(artist, song)
        setArtworkAndSend(imageUrl)
    }

    fun play() {
        isPlaying = true
        send()
    }

    fun pause() {
        isPlaying = false
        send()
    }

    /**
     * Builds a Notification from the current builder state without posting it or refreshing the
     * actions.
     */
    fun get(): Notification {
        return mBuilder.build()
    }

    companion object {
        /**
         * Every notify call uses this id, so each send replaces the same notification rather than
         * adding a new one.
         */
        const val RN_PLAYLIST_NOTIFICATION_ID = 101
    }
}
