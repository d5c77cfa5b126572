/*
 * Sends analytics views and events to a Tealium instance whose account, profile, environment and
 * instance name come from string resources. Every payload gets a "country" entry from this
 * object's state and a "link_name" entry equal to the title, or "unknown" when the title is null
 * or empty. The three getData overloads build the payload from nothing, from a caller's map, or
 * from a React Native ReadableMap. setCountry changes the shared country and emits a "country"
 * event at once, so that event and every later one carry the new value.
 */
package com.evtetec.radiodisneybrazil_goo.lib.analytics;

import android.app.Application;
import android.content.Context;

import com.evtetec.radiodisneybrazil_goo.R;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.tealium.adidentifier.AdIdentifier;
import com.tealium.library.Tealium;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

public class TealiumHelper {

    private final Tealium mTealium;
    /**
     * Read on every track call, so it stays "general" until setCountry is called.
     */
    private String mCountry = "general";

    // region Constructor
    public TealiumHelper(Application app) {

        final Context context = app.getApplicationContext();
        final String account = context.getString(R.string.TEALIUM_ACCOUNT);
        final String profile = context.getString(R.string.TEALIUM_PROFILE);
        final String environment = context.getString(R.string.TEALIUM_ENVIRONMENT);
        final String instance = context.getString(R.string.TEALIUM_INSTANCE_NAME);

        Tealium.Config config = Tealium.Config.create(app, account, profile, environment);
        mTealium = Tealium.createInstance(instance, config);

        // Both ad identifier calls use the same instance name given to createInstance, so they
        // apply to that instance.
        AdIdentifier.setIdPersistent(instance, app);
        AdIdentifier.setIdVolatile(instance, app);
    }
    // endregion

    // region private methods

    private void putCountry(Map<String, String> data){
        data.put("country", mCountry);
    }

    private void putLinkName(Map<String, String> data, String linkName){
        // A null or empty title is logged and replaced, so trackEvent(null) sends link_name
        // "unknown".
        boolean hasLinkName =  linkName != null  && !linkName.isEmpty();
        if(!hasLinkName) {
            Timber.tag("RN:RadioDisney").w("[lib/analytics/TealiumHelper, putLinkName] Warning empty link_name received");
        }
        data.put("link_name", hasLinkName ? linkName : "unknown");
    }

    private void putLinkNameAndCountry(Map<String, String> data, String linkName){
        putCountry(data);
        putLinkName(data, linkName);
    }

    private Map<String, String> getData(String linkName) {
        Map<String, String> data = new HashMap<>(1);
        putLinkNameAndCountry(data, linkName);

        return data;
    }

    /**
     * Writes into the caller's map and returns it, so the map must be mutable. Any existing
     * "country" or "link_name" keys are overwritten.
     */
    private Map<String, String> getData(String linkName, Map<String, String> data) {
        putLinkNameAndCountry(data, linkName);

        return data;
    }

    private Map<String, String> getData(String linkName, ReadableMap data) {

        Map<String, String> tealiumData = new HashMap<>();

        // Only one data should be received!
        Iterator<Map.Entry<String, Object>> iterator = data.getEntryIterator();
        // Only the first entry is converted and any others are dropped. An empty map yields a
        // payload holding only link_name and country.
        if (iterator.hasNext()) {
            final String key = iterator.next().getKey();
            final ReadableType type = data.getType(key);
            switch (type) {
                case String:
                    String value = data.getString(key);
                    boolean hasValue = value != null  && !value.isEmpty();
                    if(!hasValue) {
                        Timber.tag("RN:RadioDisney").w("[lib/analytics/TealiumHelper, getData] Warning tag (%s) of type (string) has a null or empty value", key);
                    }
                    tealiumData.put(key, hasValue ? value : "unknown");
                    break;
                case Number:
                    // Numbers are always sent as double text, so 3 becomes "3.0".
                    tealiumData.put(key, String.valueOf(data.getDouble(key)));
                    break;
                case Boolean:
                    tealiumData.put(key, data.getBoolean(key) ? "YES" : "NO");
                    break;
                // For other types, such as null, map or array, the key is logged and left out of
                // the payload.
                default:
                    Timber.tag("RN:RadioDisney").w("[lib/analytics/TealiumHelper, getData] Warning tag (%s) with type (%s) is not supported", key, type);
                    break;
            }
        }

        // Added after the data entry, so these values win if the data key is "country" or
        // "link_name".
        putLinkNameAndCountry(tealiumData, linkName);

        return tealiumData;
    }

    // endregion


    // region Public Methods
    public void setCountry(String value){
        // Set before tracking, so the "country" event already carries the new value.
        mCountry = value;
        trackEvent("country");
    }

    public void trackView(String title, ReadableMap data){
        mTealium.trackView(title, getData(title, data));
    }

    public void trackEvent(String title){
        mTealium.trackEvent(title, getData(title));
    }

    public void trackEvent(String title, ReadableMap data){
        mTealium.trackEvent(title, getData(title, data));
    }

    public void trackEvent(String title, Map<String, String> data){
        mTealium.trackEvent(title, getData(title, data));
    }
    // endregion

}
