/*
 * Runs podcast downloads as a foreground service, queuing each request that arrives by intent and
 * reporting results to JavaScript through events. onStartCommand checks the bundle and passes it
 * to downloadPodcast, which puts the service in the foreground, queues the item and starts a
 * download only if none is running. FileManager callbacks drive the progress updates; on
 * completion they save the bytes and start the next queued item. The shared counters total and
 * downloaded decide when end() stops the service and reset() clears all state.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.podcast

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.EventHelper
import com.evtetec.radiodisneybrazil_goo.lib.filesystem.FileManager
import timber.log.Timber

const val ACTION_DOWNLOAD_PODCAST = "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnpodcast.action.download"
const val EXTRA_NAME = "RD:RNPodcastExtraName"

class PodcastService : Service() {

    /**
     * Highest percentage seen for the current download, so the bar never moves back; set to 0
     * before the next download starts.
     */
    private var mPercentage: Int = 0
    private val podcastDownloads = arrayListOf<PodcastDownload>()
    private var notification: PodcastDownloadNotification? = null
    private var title: String = "Podcast"
    private var downloadingText: String = "Downloading "
    /**
     * Set when a download starts and cleared only by reset(), so requests that arrive meanwhile
     * only join the queue.
     */
    private var downloading: Boolean = false
    /**
     * total counts queued requests and downloaded counts finished ones, whether they succeeded or
     * failed; end() stops the service once downloaded reaches total.
     */
    private var total: Int = 0
    private var downloaded: Int = 0
    private var eventSentLastTime: Long = 0
    private var fileManager: FileManager? = null

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // no action: only show and close the foreground notification
            null -> { }
            ACTION_DOWNLOAD_PODCAST -> {
                val bundle = intent?.getBundleExtra(EXTRA_NAME)
                if (bundle != null) {
                    val title = bundle.getString("title", "")
                    val downloadingText = bundle.getString("downloadingText", "")
                    val audioUrl = bundle.getString("audioUrl", "")
                    val id = bundle.getString("id", "")
                    if (audioUrl.isNotEmpty()) {
                        downloadPodcast(title, downloadingText, audioUrl, id)
                        return START_STICKY
                    } else {
                        reject(id, "invalid-data", "the audio_url for id (${id}) must not be empty")
                    }
                } else {
                    Timber.tag("RN:RadioDisney").w("Invalid data received at PodcastService")
                }
            }
            else -> {
                Timber.tag("RN:RadioDisney").w("Invalid action received at PodcastService")
            }
        }

        // Reached when nothing was queued: the service still enters the foreground with its
        // notification, and end() then stops it only if no download is pending.
        callStartForeground()
        end()
        return START_STICKY
    }

    private fun callStartForeground() {
        if (notification == null) {
            notification = PodcastDownloadNotification(
                applicationContext,
                102,
                title,
                getDownloadingText()
            )
        } else notification?.updateText(getDownloadingText())

        // The notification and startForeground share id 102, so later updates replace the
        // notification shown here.
        startForeground(102, notification!!.get())
    }

    private fun getDownloadingText(): String {
        // With several items the text shows the current one: downloadingText "Downloading",
        // downloaded 1 and total 3 give "Downloading (2/3) podcast".
        return if (total > 1) {
            downloadingText + " (" + (downloaded + 1) + "/" + total + ") podcast"
        } else {
            "$downloadingText podcast"
        }
    }

    private fun downloadPodcast(title: String, downloadingText: String, audioUrl: String, id: String) {
        this.title = title
        this.downloadingText = downloadingText

        callStartForeground()

        if (audioUrl.isNotEmpty()) {
            podcastDownloads.add(PodcastDownload(audioUrl, id))
            total++
            if (!downloading) this.startDownload(podcastDownloads.last())
        } else {
            reject(id, "empty-url", "The url received is not valid")
        }
    }

    /**
     * Each download takes podcastDownloads.last(), the newest queued item; the completion callback
     * removes the finished item before it starts the next newest one.
     */
    private fun startDownload(download: PodcastDownload) {
        downloading = true

        getFileManager().download(download.audioUrl, { percentage ->
            mPercentage = if (mPercentage > percentage) mPercentage else percentage
            updatePercentage(download.id)
        }, { bytes ->
            this.encryptAndSaveFile(bytes, download.audioUrl, download.id)
            podcastDownloads.remove(download)

            if (podcastDownloads.size > 0) {
                // Cleared so the next download's bar starts from zero instead of keeping the
                // previous maximum.
                mPercentage = 0
                startDownload(podcastDownloads.last())
            }
        })
    }

    private fun updatePercentage(id: String) {
        if (notification != null) {
            // mPercentage runs from 0 to 100 and is sent as a fraction, so 45 becomes 0.45.
            sendProgressEvent(id, mPercentage / 100.0)
            notification!!.onDownloadProgressUpdate(
                getDownloadingText(),
                100,
                mPercentage
            )
        }
    }

    private fun sendProgressEvent(id: String, progress: Double) {
        val now = System.currentTimeMillis()
        // Events go out at most once per 1000 ms; updates in between reach only the notification.
        if (now - eventSentLastTime > 1000) {
            val params = Bundle()

            // Fractions up to 0.09 are sent as 0.0, so 0.05 becomes 0.0 while 0.10 is sent as it
            // is.
            val percentage = if (progress > 0.09) progress else 0.0

            eventSentLastTime = now
            params.putDouble("progress", percentage)

            sendEvent(id, true, "PodcastEncoder.onProgressUpdate", params)
        }
    }

    private fun encryptAndSaveFile(bytes: ByteArray?, audioUrl: String, id: String) {
        try {
            // Counted before the bytes are checked, so a failed item also moves the batch toward
            // end().
            downloaded++

            if (bytes != null && bytes.isNotEmpty()) {
                // A false return is reported as save-file, null or empty bytes as empty-file, and
                // any exception as unexpected-error.
                if (getFileManager().saveFile(bytes, id)) {
                    resolve(id)
                } else {
                    reject(
                        id,
                        "save-file",
                        "There was an error saving encrypted file from (" + audioUrl + ")"
                    )
                }
            } else {
                reject(
                    id,
                    "empty-file",
                    "There was an error downloading and encrypting file from (" + audioUrl + ")"
                )
            }
        } catch (e: Exception) {
            reject(id, "unexpected-error", audioUrl + ": " + e.message)
        }
    }

    private fun getFileManager(): FileManager {
        if (fileManager != null) {
            return fileManager!!
        }
        fileManager = FileManager(applicationContext)
        return fileManager!!
    }

    /**
     * Sends onDownload with the stored path for the id; if building the path throws, the
     * exception's hash code becomes the error code.
     */
    private fun resolve(id: String) {
        try {
            val filePath =
                FileManager.filePath(this.applicationContext, id)

            val params = Bundle()
            params.putString("path", filePath)

            sendEvent(id, true, "PodcastEncoder.onDownload", params)
        } catch (e: Exception) {
            reject(id, e.hashCode().toString(), e.message.toString())
        }
    }

    /**
     * Logs the failure and sends onDownload with error set to true, the same event name that
     * success uses.
     */
    private fun reject(id: String, code: String, message: String) {
        Timber.tag("RN:RadioDisney")
            .w("[PodcastService] Error for id (%s), {code: '%s', message: '%s'}", id, code, message)
        val params = Bundle()
        params.putString("code", code)
        params.putString("message", message)
        sendEvent(id, false, "PodcastEncoder.onDownload", params)
    }

    private fun sendEvent(id: String, success: Boolean, eventName: String, bundle: Bundle) {
        bundle.putString("id", id)
        bundle.putBoolean("error", !success)
        EventHelper.sendJsEvent(eventName, bundle)
        // Every event also checks for completion, so the last result of a batch stops the service,
        // while progress events stop nothing as long as items remain.
        end()
    }

    private fun end() {
        // Example: total 2 and downloaded 1 keeps the service running; after the second result
        // downloaded is 2, meets total, and the service stops.
        if ((total == 0) || (total <= downloaded)) {
            notification?.end()
            reset()
            // stopForeground with STOP_FOREGROUND_REMOVE needs API 24, so older versions only call
            // stopSelf.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            }
            stopSelf()
        }
    }

    /**
     * Returns all shared state to its start, so a later command begins a new batch, with title and
     * text blank until downloadPodcast sets them.
     */
    private fun reset() {
        podcastDownloads.clear()
        mPercentage = 0
        downloading = false
        total = 0
        downloaded = 0
        title = ""
        downloadingText = ""
        eventSentLastTime = 0
    }
}
