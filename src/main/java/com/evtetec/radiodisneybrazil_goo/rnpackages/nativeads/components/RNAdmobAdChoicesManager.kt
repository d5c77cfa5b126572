/*
 * Registers the AdMob AdChoicesView with React Native under the name "AdChoicesView". A new view
 * is created for each instance, and child views go straight to the base ViewGroupManager.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.nativeads.components

import android.view.View
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.google.android.gms.ads.nativead.AdChoicesView

class RNAdmobAdChoicesManager : ViewGroupManager<AdChoicesView>() {
    companion object {
        private const val REACT_CLASS = "AdChoicesView"
    }

    /**
     * Holds only the most recently created view, because each createViewInstance call overwrites
     * it.
     */
    private var adChoicesView: AdChoicesView? = null

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun addView(parent: AdChoicesView?, child: View, index: Int) {
        super.addView(parent, child, index)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): AdChoicesView {
        adChoicesView = AdChoicesView(reactContext)
        return adChoicesView!!
    }
}
