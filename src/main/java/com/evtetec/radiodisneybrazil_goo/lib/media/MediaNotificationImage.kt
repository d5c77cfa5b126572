/*
 * Downloads an image from a URL and, if it decodes to a bitmap, sets it both as a notification
 * builder's large icon and as album art in a media session's metadata. The caller's thread blocks
 * until the fetch finishes, because runBlocking waits for the work sent to the IO dispatcher.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media

import android.graphics.BitmapFactory
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class MediaNotificationImage {
    companion object {
        fun applyImageUrl(
            builder: NotificationCompat.Builder, metadataBuilder: MediaMetadataCompat.Builder,
            session: MediaSessionCompat, imageUrl: String
        ) = runBlocking {
            val bmp = withContext(Dispatchers.IO) {
                try {
                    URL(imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: IOException) {
                    // On a malformed address or an IOException the builder and session are left
                    // unchanged.
                    null
                }
            }

            // The builder is changed here but not posted, so the new large icon appears only when
            // the caller next builds and posts the notification.
            bmp?.let { bitmap ->
                builder.setLargeIcon(bitmap)
                metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                session.setMetadata(metadataBuilder.build())
            }
        }
    }
}
