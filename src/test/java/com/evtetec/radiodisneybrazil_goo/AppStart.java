/*
 * Drives the whole app under Robolectric from a line-based script. start opens MainActivity, then
 * for each script line run carries out one command, and settle plays the device until nothing new
 * is started or stopped. The first word of a line chooses the command. Any other word is taken as
 * Module.method, and the rest of the line goes to the host bridge as arguments. The services map
 * and activities stack follow what the app asked for through startService, stopService, open and
 * back, and listServices reports the running service classes to PlayerTesting after each change.
 */
package com.evtetec.radiodisneybrazil_goo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.evtetec.radiodisneybrazil_goo.rnpackages.playlist.PlayerTesting;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start (README): MainApplication and MainActivity (extras screen, data, loadData from system
 * properties), then the script named by -Dscript, one line at a time, playing JS and the device.
 * The React host prints every JS event, view event and promise result.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  /**
   * Cast to ReactApplication in run to reach the React host.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Running services keyed by class name, so a second start of the same service reaches the
   * existing instance.
   */
  private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
  /**
   * Back stack of opened activities. peek gives the one in front, and the ones below stay paused
   * and stopped.
   */
  private final Deque<ActivityController<MainActivity>> activities = new ArrayDeque<>();
  /**
   * Grows with each start, so the first onStartCommand gets id 1.
   */
  private int startId;

  @Test
  public void start() throws Exception {
    Intent intent = new Intent(app, MainActivity.class);
    // Only extras whose system property is set are copied. For example, -Dscreen=Alarm alone adds
    // screen=Alarm and nothing for data or loadData.
    for (String extra : new String[] {"screen", "data", "loadData"})
      if (System.getProperty(extra) != null) intent.putExtra(extra, System.getProperty(extra));
    open(intent);
    settle();
    String script = System.getProperty("script");
    // Without -Dscript the run ends after the start settles. With it, every line is read before
    // the first one runs.
    for (String line : script == null ? List.<String>of() : Files.readAllLines(Paths.get(script))) {
      // Blank lines and lines that start with # after trimming are skipped and not echoed.
      if (line.isBlank() || line.trim().startsWith("#")) continue;
      System.out.println("> " + line.trim());
      run(line.trim());
      settle();
    }
  }

  private void run(String line) throws Exception {
    // Splits only on the first run of whitespace, so the rest keeps its spaces: "RNRadio.play [1,
    // 2]" gives command "RNRadio.play" and rest "[1, 2]".
    String[] words = line.split("\\s+", 2);
    String rest = words.length > 1 ? words[1] : "";
    ReactInstanceManager host = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    switch (words[0]) {
      case "wait":
        // Advances in 10 ms steps, sleeping for real and moving the looper clock, then settles
        // after each step. "wait 25" runs steps at t = 0, 10 and 20, which is 30 ms in all.
        for (long t = 0; t < Long.parseLong(rest); t += 10) {
          Thread.sleep(10);
          shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
          settle();
        }
        break;
      // Turns on the shadow's exact-alarm permission. No command here turns it back off.
      case "grant-exact-alarms": ShadowAlarmManager.setCanScheduleExactAlarms(true); break;
      case "fire-alarm":
        // Fails with an error rather than doing nothing when no alarm is scheduled.
        if (alarms.peekNextScheduledAlarm() == null) throw new IllegalStateException("No alarm is set");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        break;
      case "tap-action": {
        // Takes a notification id and an action index: "tap-action 5 1" sends the pending intent
        // of action 1 of notification 5. An index past the actions array throws.
        String[] idK = rest.split("\\s+");
        notification(Integer.parseInt(idK[0])).actions[Integer.parseInt(idK[1])].actionIntent.send();
        break;
      }
      // Sends the notification's content intent, as a tap on its body would.
      case "tap": notification(Integer.parseInt(rest)).contentIntent.send(); break;
      case "boot":
        // A reboot drops every alarm and its pending intent, and the app is no longer in the
        // foreground, before BOOT_COMPLETED.
        for (ShadowAlarmManager.ScheduledAlarm a; (a = alarms.getNextScheduledAlarm()) != null; ) a.operation.cancel();
        // Empties the shadow's list of running processes.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        break;
      case "back": back(); break;
      case "notifications":
        for (StatusBarNotification s : notifications().getActiveNotifications()) {
          Notification n = s.getNotification();
          StringBuilder b = new StringBuilder("notification " + s.getId() + " \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
              + "\" \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
          // Actions print as [index title], and the index is what tap-action expects.
          for (int k = 0; n.actions != null && k < n.actions.length; k++) b.append(" [").append(k).append(' ').append(n.actions[k].title).append(']');
          System.out.println(b);
        }
        break;
      case "view": {
        String[] nameTail = rest.split("\\s+", 2);
        String tail = nameTail.length > 1 ? nameTail[1] : "";
        // Props run up to the last closing brace, and any word after it is a view command. "view
        // Banner {"a":1} load" creates the view with {"a":1}, then sends "load" with "[]" as its
        // arguments. Without a brace, end is 0, so the props are "" and the whole tail is the
        // command.
        int end = tail.lastIndexOf('}') + 1;
        View view = host.createView(nameTail[0], tail.substring(0, end));
        System.out.println("view " + view.getId() + " " + nameTail[0]);
        if (!tail.substring(end).isBlank()) host.command(view.getId(), tail.substring(end).trim(), "[]");
        break;
      }
      default: {
        // "RNRadio.play" splits into module RNRadio and method play. A word without a dot makes
        // substring(0, -1) throw, which ends the run.
        int dot = words[0].indexOf('.');
        host.call(words[0].substring(0, dot), words[0].substring(dot + 1), rest);
      }
    }
  }

  /** The device's part: runs the looper, the services and the MainActivity intents started. */
  private void settle() throws Exception {
    ShadowApplication device = shadowOf(app);
    // Repeats until one pass starts, stops or opens nothing, since a started service or activity
    // can start more.
    for (boolean more = true; more; ) {
      shadowOf(getMainLooper()).idle();
      more = false;
      // Each drain loop sets more on every intent it handles, so handling any intent leads to
      // another pass.
      for (Intent i; (i = device.getNextStartedService()) != null; more = true) startService(i);
      for (Intent i; (i = device.getNextStoppedService()) != null; more = true) stopService(i.getComponent().getClassName());
      for (Intent i; (i = device.getNextStartedActivity()) != null; more = true) {
        // Only MainActivity launches are opened and pushed. Other activity intents are only
        // printed.
        if (i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())) open(i);
        else System.out.println("activity " + i);
      }
      // Copies the keys first because stopService removes entries from the map. For a name taken
      // from the map, stopService returns true, so a service that stopped itself is destroyed and
      // another pass follows.
      for (String name : List.copyOf(services.keySet()))
        if (shadowOf(services.get(name).get()).isStoppedBySelf()) more = stopService(name);
    }
  }

  private void startService(Intent intent) throws Exception {
    String name = intent.getComponent().getClassName();
    ServiceController<? extends Service> service = services.get(name);
    // A service that stopped itself is destroyed and rebuilt with create. A running service only
    // gets another onStartCommand.
    if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
      stopService(name);
      service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
      services.put(name, service);
    }
    listServices();
    service.withIntent(intent).startCommand(0, ++startId);
  }

  private boolean stopService(String name) {
    ServiceController<? extends Service> service = services.remove(name);
    if (service != null) service.destroy();
    listServices();
    // True only when a service of that name was running.
    return service != null;
  }

  /** The device's ActivityManager lists the services it runs. */
  private void listServices() {
    PlayerTesting.running(services.values().stream().map(s -> s.get().getClass()).toArray(Class<?>[]::new));
  }

  private void open(Intent intent) {
    // The previous top stays on the stack, paused and stopped, so back can restart it.
    if (!activities.isEmpty()) activities.peek().pause().stop();
    activities.push(Robolectric.buildActivity(MainActivity.class, intent).setup());
  }

  private void back() {
    MainActivity top = activities.peek().get();
    top.onBackPressed();
    System.out.println(top.isFinishing() ? "back: activity finished" : "back: ignored");
    // Back that the activity ignores leaves the stack untouched.
    if (!top.isFinishing()) return;
    activities.pop().pause().stop().destroy();
    // The activity beneath the popped one comes back through restart and resume, as on a device.
    if (!activities.isEmpty()) activities.peek().restart().resume();
  }

  private NotificationManager notifications() {
    return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  private Notification notification(int id) {
    Notification n = shadowOf(notifications()).getNotification(id);
    // A command that names an unknown notification fails instead of doing nothing.
    if (n == null) throw new IllegalArgumentException("No notification " + id);
    return n;
  }
}
