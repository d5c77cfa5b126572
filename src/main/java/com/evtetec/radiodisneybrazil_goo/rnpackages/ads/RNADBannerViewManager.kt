/*
 * Exposes the fixed-size banner to React Native as "RNADBannerView". It creates a
 * ReactAdBannerView for each instance and forwards the adSize, adUnitID and testDevices props to
 * it. A load starts only when JS sends the "loadBanner" command. It registers six direct event
 * names so JS handlers can receive what the view emits through BannerHelpers.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.ads

import android.view.View
import com.evtetec.radiodisneybrazil_goo.lib.ListHelper
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableNativeArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.google.android.gms.ads.AdSize

class RNADBannerViewManager : ViewGroupManager<ReactAdBannerView>() {

    override fun getName() = "RNADBannerView"

    override fun createViewInstance(themedReactContext: ThemedReactContext): ReactAdBannerView {
        return ReactAdBannerView(themedReactContext)
    }

    override fun addView(parent: ReactAdBannerView?, child: View, index: Int) {
        // The AdView the banner view adds itself is its only child, so any child nested from JS is
        // rejected.
        throw RuntimeException("RNADBannerViewManager cannot have subviews")
    }

    /**
     * Each event is registered under a registrationName equal to its own name, so the JS prop
     * onAdLoaded receives the native "onAdLoaded".
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        val builder = MapBuilder.builder<String, Any>()
        for (event in arrayOf(
            "onSizeChange",
            "onAdLoaded",
            "onAdFailedToLoad",
            "onAdOpened",
            "onAdClosed",
            "onAdLeftApplication"
        )) {
            builder.put(event, MapBuilder.of("registrationName", event))
        }
        return builder.build()
    }

    @Suppress("unused")
    @ReactProp(name = "adSize")
    fun setPropAdSize(view: ReactAdBannerView, sizeString: String) {
        // If the current AdView already has a size, the view builds a new AdView and reapplies the
        // ad unit id.
        view.setReactAdSize(getAdSizeFromString(sizeString))
    }

    @Suppress("unused")
    @ReactProp(name = "adUnitID")
    fun setPropAdUnitID(view: ReactAdBannerView, adUnitID: String?) {
        view.setReactAdUnitID(adUnitID)
    }

    @Suppress("unused")
    @ReactProp(name = "testDevices")
    fun setPropTestDevices(view: ReactAdBannerView, testDevices: ReadableArray) {
        // The ids are only stored; they take effect at the next loadBanner.
        view.setReactTestDevices(ListHelper.getFrom(testDevices as ReadableNativeArray))
    }

    /**
     * All three smart banner names map to SMART_BANNER. An unknown name such as "skyscraper" falls
     * back to BANNER.
     */
    private fun getAdSizeFromString(adSize: String): AdSize {
        return when (adSize) {
            "banner" -> AdSize.BANNER
            "fullBanner" -> AdSize.FULL_BANNER
            "largeBanner" -> AdSize.LARGE_BANNER
            "leaderBoard" -> AdSize.LEADERBOARD
            "mediumRectangle" -> AdSize.MEDIUM_RECTANGLE
            "smartBanner" -> AdSize.SMART_BANNER
            "smartBannerLandscape" -> AdSize.SMART_BANNER
            "smartBannerPortrait" -> AdSize.SMART_BANNER
            else ->  AdSize.BANNER
        }
    }

    @Suppress("unused")
    override fun receiveCommand(
        root: ReactAdBannerView,
        commandId: String,
        args: ReadableArray?
    ) {
        // Any other command id is ignored, and args are not read. The load addresses its events to
        // the view's current id.
        if (commandId == "loadBanner") {
            root.loadBanner()
        }
    }

    @ReactMethod
    fun addListener(eventName: String) {
        // Required for RN built in Event Emitter Calls
    }

    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    @ReactMethod
    fun removeListeners(count: Integer) {
        // Required for RN built in Event Emitter Calls.
    }
}
