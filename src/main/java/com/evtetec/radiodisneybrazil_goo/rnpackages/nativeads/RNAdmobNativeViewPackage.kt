/*
 * Contributes two view managers for native ads and no native modules: a new
 * RNAdmobAdChoicesManager and a new RNAdmobComponentsWrapperManager, built fresh each time the
 * host asks for view managers.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.nativeads

import com.evtetec.radiodisneybrazil_goo.rnpackages.nativeads.components.RNAdmobAdChoicesManager
import com.evtetec.radiodisneybrazil_goo.rnpackages.nativeads.components.RNAdmobComponentsWrapperManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class RNAdmobNativeViewPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(RNAdmobAdChoicesManager(), RNAdmobComponentsWrapperManager())
}
