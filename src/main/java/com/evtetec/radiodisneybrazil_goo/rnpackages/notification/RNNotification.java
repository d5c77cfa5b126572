/*
 * Exposes Notification to React Native under the module name "RNNotification". It passes simple()
 * through unchanged, and for advance() it converts the JS map into a JSONObject first. One
 * Notification instance, bound to the React application context, serves every call.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.notification;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

public class RNNotification extends ReactContextBaseJavaModule {

	private final Notification mNotification;

	/**
	 * Package-private, so only code in this package can create the module.
	 */
	RNNotification(ReactApplicationContext reactContext) {

		super(reactContext);

		this.mNotification = new Notification(reactContext);
	}

	@ReactMethod
	public void addListener(String eventName) {
		// Keep: Required for RN built in Event Emitter Calls.
	}

	@ReactMethod
	public void removeListeners(Integer count) {
		// Keep: Required for RN built in Event Emitter Calls.
	}

	@ReactMethod
	public void simple(Integer id, String title, String text) {
		this.mNotification.simple(id, title, text);
	}

	@ReactMethod
	public void advance(Integer notID, String title, String text, String screen, ReadableMap data) {
		// toHashMap() turns the ReadableMap into plain Java maps and lists, which JSONObject wraps
		// so they can be nested under "data" in the route.
		this.mNotification.advance(notID, title, text, screen, new JSONObject(data.toHashMap()));
	}

	@Override
	public String getName() {
		return "RNNotification";
	}
}
