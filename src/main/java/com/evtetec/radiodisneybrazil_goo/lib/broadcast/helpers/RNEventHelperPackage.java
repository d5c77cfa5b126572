/*
 * Contributes one native module to the React Native host that loads this package: an EventHelper
 * built on the given React context. It contributes no view managers, and each call to
 * createNativeModules builds a new instance.
 */
package com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RNEventHelperPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A singleton list cannot be changed, so the host receives exactly this one module from
        // the package.
        return Collections.singletonList(new EventHelper(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
