// Stands in for React Native's HeadlessJsTaskEventListener: told when a JS task has finished.
package com.facebook.react.jstasks;

public interface HeadlessJsTaskEventListener {
  void onHeadlessJsTaskFinish(int taskId);
}
