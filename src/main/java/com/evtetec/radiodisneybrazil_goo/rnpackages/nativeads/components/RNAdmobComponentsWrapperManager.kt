/*
 * Exposes RNAdmobComponentsWrapper to React Native as "RNAdComponentWrapper". createViewInstance
 * builds a wrapper from the themed context, and child views are added through the base
 * ViewGroupManager unchanged.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.nativeads.components

import android.view.View
import com.evtetec.radiodisneybrazil_goo.rnpackages.nativeads.components.button.RNAdmobComponentsWrapper
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager

class RNAdmobComponentsWrapperManager : ViewGroupManager<RNAdmobComponentsWrapper>() {
    companion object {
        const val REACT_CLASS = "RNAdComponentWrapper"
    }

    /**
     * Both fields are reassigned on every createViewInstance call, so they reflect only the most
     * recently created wrapper and its context.
     */
    var mContext: ThemedReactContext? = null
    var wrapper: RNAdmobComponentsWrapper? = null

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun addView(parent: RNAdmobComponentsWrapper?, child: View, index: Int) {
        super.addView(parent, child, index)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): RNAdmobComponentsWrapper {
        mContext = reactContext
        wrapper = RNAdmobComponentsWrapper(reactContext)
        return wrapper!!
    }
}
