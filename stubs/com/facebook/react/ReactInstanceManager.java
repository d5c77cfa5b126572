// Stands in for React Native's ReactInstanceManager: makes the app's one React context with every
// package's native modules and view managers (kept by name), passes on the host's lifecycle, and
// plays the JS side: calls @ReactMethods by name, makes views and sends them commands, and records
// and prints all that reaches JS (events, view events, promise results, tasks).
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ReactInstanceManager {
  /** One thing that reached JS: kind is start, event, view-event, resolve, error or task; tag is
   *  the view's React tag for view events, else -1. */
  public static final class Sent {
    public final String kind, name;
    public final int tag;
    public final Object data;

    Sent(String kind, int tag, String name, Object data) {
      this.kind = kind;
      this.tag = tag;
      this.name = name;
      this.data = data;
    }

    @Override
    public String toString() {
      return kind + (tag >= 0 ? " " + tag : "") + " " + name + " " + Arguments.toJson(data);
    }
  }

  /** All that reached JS since the app's host was made, in order. */
  public static final List<Sent> sent = new CopyOnWriteArrayList<>();

  public static void record(String kind, int tag, String name, Object data) {
    Sent s = new Sent(kind, tag, name, data);
    sent.add(s);
    System.out.println(s);
  }

  /** The latest thing of that name (event, view event, "Module.method" result) or null. */
  public static Sent last(String name) {
    for (int i = sent.size() - 1; i >= 0; i--) if (sent.get(i).name.equals(name)) return sent.get(i);
    return null;
  }

  private final Context appContext;
  private final List<ReactPackage> packages;
  private final Map<String, NativeModule> modules = new HashMap<>();
  private final Map<String, ViewManager> viewManagers = new HashMap<>();
  private final Map<Integer, View> views = new HashMap<>();
  private final Map<Integer, ViewManager> viewOwners = new HashMap<>();
  private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
  private ReactApplicationContext context;
  private boolean creating;
  private Activity activity;
  private int lastTag;

  ReactInstanceManager(Context appContext, List<ReactPackage> packages) {
    this.appContext = appContext;
    this.packages = packages;
    sent.clear();
  }

  public ReactContext getCurrentReactContext() {
    return context;
  }

  public boolean hasStartedCreatingInitialContext() {
    return creating;
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    listeners.add(listener);
  }

  public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
    listeners.remove(listener);
  }

  public void createReactContextInBackground() {
    creating = true;
    new Handler(Looper.getMainLooper()).post(this::createReactContext);
  }

  /** Makes the context once: every package's modules and view managers, kept by getName(). */
  public synchronized ReactContext createReactContext() {
    if (context == null) {
      creating = true;
      context = new ReactApplicationContext(appContext);
      for (ReactPackage p : packages) {
        for (NativeModule m : p.createNativeModules(context)) modules.put(m.getName(), m);
        for (ViewManager v : p.createViewManagers(context)) viewManagers.put(v.getName(), v);
      }
      for (ReactInstanceEventListener l : listeners) l.onReactContextInitialized(context);
    }
    return context;
  }

  /** The JS app starts with its initial props (recorded as "start COMPONENT {props}"). */
  public void startApplication(Activity activity, String component, Bundle launchOptions) {
    this.activity = activity;
    createReactContext();
    record("start", -1, component, launchOptions == null ? null : Arguments.fromBundle(launchOptions));
  }

  public void onHostResume(Activity activity) {
    this.activity = activity;
    createReactContext().onHostResume();
  }

  public void onHostPause() {
    createReactContext().onHostPause();
  }

  /** Only the current activity's destroy reaches the listeners. */
  public void onHostDestroy(Activity activity) {
    if (this.activity != activity) return;
    this.activity = null;
    createReactContext().onHostDestroy();
  }

  /** A JS call: the @ReactMethod methodName of module moduleName with the JSON array args (a
   *  trailing Promise is supplied; its result is recorded as "resolve Module.method value"), run
   *  on the main thread; a throw is recorded as "error Module.method". */
  public void call(String moduleName, String methodName, String jsonArgs) throws Exception {
    createReactContext();
    NativeModule module = modules.get(moduleName);
    Method method = null;
    for (Method m : module == null ? new Method[0] : module.getClass().getMethods())
      if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) method = m;
    if (method == null) throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName);
    String name = moduleName + "." + methodName;
    JSONArray json = new JSONArray(jsonArgs == null || jsonArgs.isBlank() ? "[]" : jsonArgs);
    Class<?>[] types = method.getParameterTypes();
    Object[] args = new Object[types.length];
    for (int i = 0, j = 0; i < types.length; i++)
      args[i] = types[i] == Promise.class ? (Promise) value -> record("resolve", -1, name, value)
          : coerce(Arguments.fromJson(json.opt(j++)), types[i]);
    Method target = method;
    target.setAccessible(true);
    UiThreadUtil.runOnUiThread(() -> {
      try {
        target.invoke(module, args);
      } catch (ReflectiveOperationException | IllegalArgumentException e) {
        record("error", -1, name, String.valueOf(e instanceof InvocationTargetException ? e.getCause() : e));
      }
    });
  }

  /** A bridge number as the int or double a parameter takes; other values stay as they are. */
  public static Object coerce(Object value, Class<?> type) {
    if (!(value instanceof Number)) return value;
    Number n = (Number) value;
    return type == int.class || type == Integer.class ? (Object) n.intValue() : (Object) n.doubleValue();
  }

  /** Makes a view of the named manager with the next React tag as its id and the JSON props. */
  public View createView(String managerName, String jsonProps) throws Exception {
    createReactContext();
    ViewManager manager = viewManagers.get(managerName);
    if (manager == null) throw new IllegalArgumentException("No view manager " + managerName);
    ReadableMap props = (ReadableMap) Arguments.fromJson(new JSONObject(jsonProps == null || jsonProps.isBlank() ? "{}" : jsonProps));
    Context base = activity != null ? activity : appContext;
    View view = manager.createView(++lastTag, new ThemedReactContext(context, base), props);
    views.put(lastTag, view);
    viewOwners.put(lastTag, manager);
    return view;
  }

  /** Sends the view of that React tag a command with the JSON array args. */
  public void command(int reactTag, String commandId, String jsonArgs) throws Exception {
    ReadableArray args = (ReadableArray) Arguments.fromJson(new JSONArray(jsonArgs == null || jsonArgs.isBlank() ? "[]" : jsonArgs));
    viewOwners.get(reactTag).receiveCommand(views.get(reactTag), commandId, args);
  }
}
