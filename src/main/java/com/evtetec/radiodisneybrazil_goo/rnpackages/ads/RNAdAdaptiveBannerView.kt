/*
 * Exposes the adaptive banner to React Native as "RNADAdaptiveBannerView". Instead of a named
 * size, it takes a container width, from which the view computes an anchored adaptive size for the
 * current orientation. The ad unit id and test devices are forwarded as in the fixed-size manager,
 * and a load starts only on the "loadBanner" command. It registers the same six direct event
 * names.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.ads

import android.view.View
import com.evtetec.radiodisneybrazil_goo.lib.ListHelper
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableNativeArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class RNAdAdaptiveBannerView : ViewGroupManager<ReactAdAdaptiveBannerView>() {

    override fun getName() = "RNADAdaptiveBannerView"

    override fun createViewInstance(themedReactContext: ThemedReactContext): ReactAdAdaptiveBannerView {
        return ReactAdAdaptiveBannerView(themedReactContext)
    }

    override fun addView(parent: ReactAdAdaptiveBannerView?, child: View, index: Int) {
        // Children are refused because the AdView created inside the view must stay its only
        // child.
        throw RuntimeException("RNADAdaptiveBannerView cannot have subviews")
    }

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
            // Each registrationName equals the native event name.
            builder.put(event, MapBuilder.of("registrationName", event))
        }
        return builder.build()
    }

    /**
     * Once the AdView has a size, every new width replaces the AdView and reapplies the stored ad
     * unit id.
     */
    @Suppress("unused")
    @ReactProp(name = "containerWidth")
    fun setPropWidth(view: ReactAdAdaptiveBannerView, containerWidth: Int) {
        // The width is used as-is to compute the anchored adaptive size.
        view.setReactWidth( containerWidth)
    }

    @Suppress("unused")
    @ReactProp(name = "adUnitID")
    fun setPropAdUnitID(view: ReactAdAdaptiveBannerView, adUnitID: String?) {
        view.setReactAdUnitID(adUnitID)
    }

    @Suppress("unused")
    @ReactProp(name = "testDevices")
    fun setPropTestDevices(view: ReactAdAdaptiveBannerView, testDevices: ReadableArray) {
        // The ids are kept on the view and passed to BannerHelpers.loadBanner when a load starts.
        view.setReactTestDevices(ListHelper.getFrom(testDevices as ReadableNativeArray))
    }

    @Suppress("unused")
    override fun receiveCommand(
      root: ReactAdAdaptiveBannerView,
        commandId: String,
        args: ReadableArray?
    ) {
        // Any other command id is ignored.
        if (commandId == "loadBanner") {
            root.loadBanner()
        }
    }

}
