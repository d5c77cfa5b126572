/*
 * Sizes a freshly loaded banner AdView, reports its size and load events to JavaScript through the
 * React Native event emitter, and starts ad requests with optional test device ids. A banner view
 * calls setViewId just before loading, and every later event is addressed to that view tag.
 * onAdLoaded lays the AdView out by hand, then sends onSizeChange followed by onAdLoaded. The
 * companion helpers turn "EMULATOR" entries into the SDK's emulator id.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.ads

import com.evtetec.radiodisneybrazil_goo.lib.ListHelper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

class BannerHelpers(private val mContext: ReactContext) {
    /**
     * Target of every emitted event; it stays -1 until setViewId runs.
     */
    private var mEventTargetTag: Int = -1

    fun setViewId(viewId: Int) {
        mEventTargetTag = viewId
    }

    fun onAdLoaded(adView: AdView, size: AdSize) {
        // A missing adSize gives a 0x0 box, and the view keeps its current top-left corner.
        val width = adView.adSize?.getWidthInPixels(mContext) ?: 0
        val height = adView.adSize?.getHeightInPixels(mContext) ?: 0
        val left = adView.left
        val top = adView.top
        adView.measure(width, height)
        adView.layout(left, top, left + width, top + height)

        sendOnSizeChangeEvent(adView, size)
        sendEvent("onAdLoaded", null)
    }

    private fun sendOnSizeChangeEvent(view: AdView, size: AdSize) {
        val event = Arguments.createMap()
        // AdSize.INVALID stands in for a missing size so the branches below need no null checks.
        val adSize = view.adSize ?: AdSize.INVALID
        val newWidth: Int
        val newHeight: Int

        // The banner's width and height in DIP on the phone's screen.
        if (size == AdSize.SMART_BANNER) {
            // A smart banner's size depends on the screen, so its pixels are converted to DIP; for
            // example, 1080 px at density 3 gives 360.
            newWidth = PixelUtil.toDIPFromPixel(adSize.getWidthInPixels(mContext).toFloat()).toInt()
            newHeight = PixelUtil.toDIPFromPixel(adSize.getHeightInPixels(mContext).toFloat())
                .toInt()
        } else {
            // Fixed sizes already hold their width and height in dp.
            newWidth = adSize.width
            newHeight = adSize.height
        }

        // Dispatch the width/height to JS
        event.putDouble("width", newWidth.toDouble())
        event.putDouble("height", newHeight.toDouble())
        sendEvent("onSizeChange", event)
    }

    /**
     * The map is null for events that carry no payload.
     */
    fun sendEvent(name: String, map: WritableMap?) {
        mContext.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(mEventTargetTag, name, map)
    }

    /**
     * The test device list goes to MobileAds.setRequestConfiguration, which is global, so it also
     * applies to other banners' later requests. A null list leaves the earlier configuration in
     * place.
     */
    fun loadBanner(adView: AdView, list: List<String>?) {
        val adRequestBuilder = AdRequest.Builder()
        if (list != null) {
            MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder().setTestDeviceIds(getTestDevices(list)).build()
            )
        }
        adView.loadAd(adRequestBuilder.build())
    }

    companion object {
        /**
         * Null input gives null. Otherwise the result is a new list of the same length and order,
         * and duplicates are kept.
         */
        fun getTestDevices(from: List<String>?): List<String>? {
            if (from != null) {
                val to = ArrayList<String>()
                for (id in from) {
                    if (id == "EMULATOR") {
                        // Test device ID used for the emulator
                        to.add(AdRequest.DEVICE_ID_EMULATOR)
                    } else {
                        to.add(id)
                    }
                }
                return to
            }
            return null
        }

        fun getTestDevices(from: ReadableMap): List<String>? {
            return getTestDevices(ListHelper.getFrom(from))
        }
    }

}
