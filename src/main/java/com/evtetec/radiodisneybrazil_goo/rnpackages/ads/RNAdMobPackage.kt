/*
 * Contributes two view managers and no native modules to the host: a new RNADBannerViewManager and
 * a new RNAdAdaptiveBannerView, built on every call.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.ads

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class RNAdMobPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(RNADBannerViewManager(), RNAdAdaptiveBannerView())
}
