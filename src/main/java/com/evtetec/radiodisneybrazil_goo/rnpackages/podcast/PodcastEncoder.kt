package com.evtetec.radiodisneybrazil_goo.rnpackages.podcast

import android.content.Intent
import android.os.Bundle
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.ServicesHelper
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class PodcastEncoder(reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext) {
    /**
     * JS code reaches this module under this name.
     */
    override fun getName() = "PodcastEncoder"

    /**
     * Synchronizes the offline podcast download
     * @param {string} title Title of the downloading notification
     * @param {string} downloadingText Text of the notification, indicating it is downloading a podcast
     * @param {string} audio_url Podcast URL
     * @param {string} id Podcast file's name
     */
    @ReactMethod
    fun downloadPodcast(
        title: String,
        downloadingText: String,
        audio_url: String,
        id: String
    ) =
        this.startService(getBundle(title, downloadingText, audio_url, id))

    /**
     * starts the PodcastService in the foreground with the download data
     */
    private fun startService(bundle: Bundle) {
        // The Bundle keys must match the ones PodcastService reads in onStartCommand. The service
        // calls startForeground on every start path.
        val intent = Intent(reactApplicationContext, PodcastService::class.java)
        intent.action = ACTION_DOWNLOAD_PODCAST
        intent.putExtra(EXTRA_NAME, bundle)

        // Each call starts the service or reaches the running one. Further podcasts are queued
        // there and do not run in parallel.
        ServicesHelper.startForegroundService(reactApplicationContext, intent)
    }


    private fun getBundle(
        title: String,
        downloadingText: String,
        audioUrl: String,
        id: String
    ): Bundle {
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("downloadingText", downloadingText)
        bundle.putString("audioUrl", audioUrl)
        bundle.putString("id", id)
        return bundle
    }

    /**
     * These are required by React Native's NativeEventEmitter on the JS side. Events are sent from
     * PodcastService, so nothing is registered here.
     */
    @ReactMethod
    fun addListener(eventName: String) { }

    @ReactMethod
    fun removeListeners(count: Int?) { }
}
