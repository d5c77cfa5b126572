/*
 * Builds and posts one notification under a fixed id, then updates it in place as a download
 * proceeds. The constructor creates the channel on Android O and later and posts the first
 * notification at once. The update methods reuse one builder and notify again with the same id.
 * get returns the current state for startForeground, and end removes the notification.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.podcast

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evtetec.radiodisneybrazil_goo.R

private const val CHANNEL_ID = "radio_disney_channel_podcast"

class PodcastDownloadNotification(
        private val mContext: Context,
        private val id: Int,
        private val initialTitle: String,
        private val initialText: String
) {
    /**
     * Kept for the object's lifetime, so each update changes only the fields it sets and keeps the
     * title, icon and earlier progress.
     */
    private val mBuilder: NotificationCompat.Builder

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }
        mBuilder = NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setContentTitle(initialTitle)
                .setContentText(initialText)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
        NotificationManagerCompat.from(mContext).notify(id, mBuilder.build())
    }

    fun updateText(text: String) {
        val notificationManager = NotificationManagerCompat.from(mContext)
        mBuilder.setContentText(text)
        notificationManager.notify(id, mBuilder.build())
    }

    fun onDownloadProgressUpdate(text: String, max: Int, progress: Int) {
        val notificationManager = NotificationManagerCompat.from(mContext)
        // Progress 0 shows an indeterminate bar: with max 100, progress 0 animates, while progress
        // 30 fills 30 percent.
        mBuilder.setContentText(text).setProgress(max, progress, progress == 0)
        notificationManager.notify(id, mBuilder.build())
    }

    fun end() {
        val notificationManager = NotificationManagerCompat.from(mContext)
        notificationManager.cancel(id)
    }

    /**
     * Creating a channel whose id already exists leaves that channel as it is, so every new
     * instance can call this.
     */
    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val name: CharSequence = mContext.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun get(): Notification {
        return mBuilder.build()
    }
}
