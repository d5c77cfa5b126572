/*
 * Builds and posts the ongoing, high-priority notification shown when a radio alarm fires. The
 * constructor stores the alarm's id in a static field, then creates the builder and adds the tap
 * intent, the dismiss and snooze actions, the title and the large icon. The channel and the
 * notification both take their id from that static field, so they follow whichever instance was
 * constructed last. The content intent opens MainActivity, and the two actions send intents to
 * RNAlarmService. send posts the notification and get returns it without posting. A null alarm
 * still yields a notification, with fallback texts and no snooze action.
 */
package com.evtetec.radiodisneybrazil_goo.lib.alarm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.evtetec.radiodisneybrazil_goo.MainActivity;
import com.evtetec.radiodisneybrazil_goo.R;
import com.evtetec.radiodisneybrazil_goo.jobs.RNRadioAlarm;
import com.evtetec.radiodisneybrazil_goo.lib.VariablePendingIntent;
import com.evtetec.radiodisneybrazil_goo.lib.media.Helpers;
import com.evtetec.radiodisneybrazil_goo.rnpackages.alarm.RNAlarmService;

import java.util.Date;

import timber.log.Timber;

public class AlarmNotification {

  private final Context mContext;
  /**
   * Created in build; every other method that touches it must run after the constructor has called
   * build.
   */
  private NotificationCompat.Builder mBuilder;
  /**
   * Static and shared by all instances: each construction overwrites it, so getNotificationID and
   * getChannelId report the most recently built alarm.
   */
  private static int alarmId = -1;

  public AlarmNotification(@NonNull Context context, final RNRadioAlarm radioAlarm) {
    mContext = context;

    if (radioAlarm == null) {
      Timber.tag("RN:RadioDisney").w("[AlarmNotification] radioAlarm shouldn't be null");
    }

    // Set before build so that the channel created there, and the builder's channel id, use this
    // alarm's id; a null alarm maps to 0, giving channel suffix 0 and notification ID 400.
    alarmId = radioAlarm != null ? radioAlarm.getId() : 0;
    build(radioAlarm);

    addDismissAction(radioAlarm);
    addSnoozeAction(radioAlarm);
    // A null alarm gets the title "alarm"; a null or empty full title leaves the notification with
    // no title or time text.
    setTitle(radioAlarm != null ? radioAlarm.getNotificationFullTitle() : "alarm");
    setArtwork();
  }

  private void build(final RNRadioAlarm radioAlarm) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createChannel();
    }

    // Opens the app on the alarm's screen, which wakes the device.
    Intent intent = new Intent(mContext, MainActivity.class);
    if (radioAlarm != null) {
      intent.putExtra("screen", radioAlarm.getScreen());
    }
    // Request code 0 and FLAG_UPDATE_CURRENT mean every alarm reuses one PendingIntent for this
    // activity, and its screen extra is replaced by the latest alarm's value.
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, VariablePendingIntent.get(PendingIntent.FLAG_UPDATE_CURRENT));

    int smallIcon = getIcon("alarm");
    // getIcon returns 0 when no drawable named "alarm" exists in the app's resources.
    mBuilder = new NotificationCompat.Builder(mContext, getChannelId())
      .setSmallIcon(smallIcon)
      .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
      .setOnlyAlertOnce(true)
      .setContentIntent(pendingIntent);

    // Ongoing, so the user cannot swipe it away; only the dismiss action or code can clear it.
    mBuilder.setOngoing(true);

    // High priority is what pre-O devices use in place of the channel importance set in
    // createChannel.
    mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      mBuilder.setChannelId(getChannelId());
    }
  }

  @RequiresApi(Build.VERSION_CODES.O)
  private void createChannel() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager notificationManager =
        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

      if (notificationManager != null) {
        CharSequence channelName = mContext.getString(R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // One channel per alarm id, named after the app; for example, alarm 5 uses the channel
        // "radio_disney_channel_alarm_5". For an id that already exists, createNotificationChannel
        // does not change the importance.
        NotificationChannel notificationChannel = new NotificationChannel(getChannelId(), channelName, importance);
        notificationManager.createNotificationChannel(notificationChannel);
      } else {
        Timber.tag("RN:RadioDisney").w("[AlarmNotification, createChannel] Warning: getSystemService failed");
      }
    }
  }

  private void addDismissAction(final RNRadioAlarm rnRadioAlarm) {
    Intent intent = new Intent(mContext, RNAlarmService.class);
    // The dismiss intent carries no alarm id, so the service receives the same request whichever
    // alarm is showing.
    intent.setAction("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnalarm.action.dismiss");

    // It shares request code 0 with the snooze PendingIntent, but the two stay distinct because
    // their actions differ.
    PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, VariablePendingIntent.get(PendingIntent.FLAG_UPDATE_CURRENT));
    int smallIcon = getIcon("cancel");
    mBuilder.addAction(smallIcon, rnRadioAlarm != null ? rnRadioAlarm.getActionDismissText() : "dismiss", pendingIntent);
  }

  private void addSnoozeAction(final RNRadioAlarm rnRadioAlarm) {
    // Snooze is offered only for a known alarm that was neither missed nor already snoozed, so a
    // snoozed alarm cannot be snoozed again from here.
    if (rnRadioAlarm != null && !rnRadioAlarm.getMissed() && !rnRadioAlarm.getSnoozed()) {
      Intent intent = new Intent(mContext, RNAlarmService.class);
      intent.setAction("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnalarm.action.snooze");
      intent.putExtra("id", rnRadioAlarm.getId());

      // FLAG_UPDATE_CURRENT replaces the id extra on the existing snooze PendingIntent, so the
      // snooze button always carries the newest alarm's id.
      PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, VariablePendingIntent.get(PendingIntent.FLAG_UPDATE_CURRENT));
      int smallIcon = getIcon("alarm");
      mBuilder.addAction(smallIcon, rnRadioAlarm.getActionSnoozeText(), pendingIntent);
    }
  }

  @SuppressLint("DiscouragedApi")
  private int getIcon(String iconName) {
    return mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());
  }

  private void setTitle(String title) {
    if (title == null || title.isEmpty()) {
      return;
    }

    mBuilder.setContentTitle(title);

    // The time is fixed when the notification is built, for example "07:05 PM", and does not
    // update while it stays posted.
    mBuilder.setContentText(DateFormat.format("hh:mm a", new Date()));
  }

  private void setArtwork() {
    mBuilder.setLargeIcon(Helpers.Companion.getLauncherIcon(mContext));//large notification icon
  }

  public void send() {
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
    // The permission check only logs; notify is called either way.
    if (ContextCompat.checkSelfPermission(mContext.getApplicationContext(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
      Timber.tag("RN:RadioDisney").e("POST_NOTIFICATIONS permissions not set");
    }
    // Posting again with the same ID replaces the earlier notification for this alarm id, and
    // setOnlyAlertOnce keeps the repost silent.
    notificationManager.notify(getNotificationID(), mBuilder.build());
  }

  /**
   * Static, so it gives the ID of the most recently constructed notification, not one tied to a
   * particular instance.
   */
  public static int getNotificationID() {
    // Offset by 400, so alarmId 5 gives 405, and the initial -1 gives 399.
    return alarmId + 400;
  }

  private static String getChannelId() {
    return "radio_disney_channel_alarm_" + alarmId;
  }

  /**
   * Builds a new Notification from the current builder state without posting it, so a caller can
   * hand it to something else that posts it.
   */
  public Notification get() {
    return mBuilder.build();
  }
}
