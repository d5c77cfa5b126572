// Stands in for React Native's HeadlessJsTaskService: a service that runs the JS task its start
// intent names.
package com.facebook.react;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.jstasks.HeadlessJsTaskContext;
import com.facebook.react.jstasks.HeadlessJsTaskEventListener;

public class HeadlessJsTaskService extends Service implements HeadlessJsTaskEventListener {
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    HeadlessJsTaskConfig config = getTaskConfig(intent);
    if (config != null) startTask(config);
    return START_NOT_STICKY;
  }

  /** The task for this intent, or null for none. */
  protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
    return null;
  }

  protected void startTask(HeadlessJsTaskConfig taskConfig) {
    HeadlessJsTaskContext tasks =
        HeadlessJsTaskContext.getInstance(getReactNativeHost().getReactInstanceManager().createReactContext());
    tasks.addTaskEventListener(this);
    tasks.startTask(taskConfig);
  }

  @Override
  public void onHeadlessJsTaskFinish(int taskId) {
    stopSelf();
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) getApplication()).getReactNativeHost();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
