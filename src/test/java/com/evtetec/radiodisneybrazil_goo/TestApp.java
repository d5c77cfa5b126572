package com.evtetec.radiodisneybrazil_goo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

/** Starts the app as the device does and plays the device's part for the services it starts. */
public final class TestApp {
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private static ActivityController<MainActivity> activity;
    private static int startId;

    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity (created, started, resumed) with the intent, null for a plain launch. */
    public static MainActivity start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent == null ? new Intent(app(), MainActivity.class) : intent).setup();
        idle();
        return activity.get();
    }

    public static ReactInstanceManager host() {
        return ((ReactApplication) app()).getReactNativeHost().getReactInstanceManager();
    }

    /** A JS call through the host bridge, then the device runs what it started. */
    public static void call(String module, String method, String jsonArgs) throws Exception {
        host().call(module, method, jsonArgs);
        run();
    }

    /** The last thing of that name that reached JS (event, "Module.method" result), or null. */
    public static Object sent(String name) {
        ReactInstanceManager.Sent sent = ReactInstanceManager.last(name);
        return sent == null ? null : sent.data;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run and runs each service start the app recorded, as the device does. */
    @SuppressWarnings("unchecked")
    public static void run() throws ClassNotFoundException {
        idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                services.remove(type).destroy();
            }
            idle();
        }
    }

    /** The running service of that type, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type);
        return controller == null ? null : (T) controller.get();
    }

    /** Destroys what the test started, so nothing stays registered for the next test. */
    public static void stop() {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        if (activity != null) {
            activity.pause().stop().destroy();
            activity = null;
        }
        idle();
    }
}
