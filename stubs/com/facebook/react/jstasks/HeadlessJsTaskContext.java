// Stands in for React Native's HeadlessJsTaskContext: starts JS tasks. No JS runs here, so a task
// reaches "JS" (recorded and printed by the host) and is finished on the main thread.
package com.facebook.react.jstasks;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class HeadlessJsTaskContext {
  private static final Map<ReactContext, HeadlessJsTaskContext> INSTANCES = new WeakHashMap<>();
  private final Set<HeadlessJsTaskEventListener> listeners = new CopyOnWriteArraySet<>();
  private int lastTaskId;

  public static synchronized HeadlessJsTaskContext getInstance(ReactContext context) {
    return INSTANCES.computeIfAbsent(context, c -> new HeadlessJsTaskContext());
  }

  public void addTaskEventListener(HeadlessJsTaskEventListener listener) {
    listeners.add(listener);
  }

  public synchronized int startTask(HeadlessJsTaskConfig config) {
    int taskId = ++lastTaskId;
    ReactInstanceManager.record("task", -1, config.taskKey, config.data);
    new Handler(Looper.getMainLooper()).post(() -> {
      for (HeadlessJsTaskEventListener l : listeners) l.onHeadlessJsTaskFinish(taskId);
    });
    return taskId;
  }
}
