/*
 * Posts notifications on the "radio_disney_channel_generic" channel. simple() posts a plain title
 * and text. advance() adds a tap action that opens MainActivity and carries a JSON route in the
 * "loadData" extra, and the notification removes itself when tapped. Both go through
 * getNotificationManager(), which registers the channel on Android O and later before returning
 * the manager, so the channel exists before notify() is called.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.evtetec.radiodisneybrazil_goo.MainActivity;
import com.evtetec.radiodisneybrazil_goo.R;
import com.evtetec.radiodisneybrazil_goo.lib.VariablePendingIntent;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Notification {

	private final Context mContext;

	public Notification(Context context   ) {
		this.mContext = context;
	}

	/**
	 * Has no content intent and no auto-cancel, so tapping it opens nothing. Posting again with
	 * the same id replaces the earlier notification.
	 */
	public void simple(Integer id, String title, String text) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mContext, "radio_disney_channel_generic")
			.setSmallIcon(R.drawable.ic_stat_ic_notification)
			.setContentTitle(title)
			.setContentText(text);

		NotificationManager notificationManager = getNotificationManager();

		if (notificationManager != null) {
			notificationManager.notify(id , builder.build());
		}
	}


	/**
	 * Returns quietly when the notification service is unavailable. A jobId of -1 is passed, so no
	 * "jobId" extra is ever added on this path.
	 */
	public void advance(final Integer notID, String title, String text, String screen, JSONObject data) {

		//1. check notificationManager
		NotificationManager notificationManager = getNotificationManager();
		if (notificationManager == null) {
			return;
		}

		//1. create builder
		NotificationCompat.Builder builder = getBuilder();

		//1.5 notification pending intent
		PendingIntent contentIntent = getNotificationPendingIntent(MainActivity.class, screen, data, -1);

		//2. notification
		final android.app.Notification notification = getNotification(builder, title, text, contentIntent, true);

		//3. enviar
		notificationManager.notify(notID, notification);
	}

	/**
	 * Runs on every post. Creating a channel whose id already exists does not add a duplicate
	 * channel. Returns null only when the system service is missing.
	 */
	private NotificationManager getNotificationManager() {

		NotificationManager notificationManager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null) {
			return null;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// Create the NotificationChannel
			final String channelName = this.mContext.getString(R.string.app_name);
			NotificationChannel channel = new NotificationChannel("radio_disney_channel_generic", channelName, NotificationManager.IMPORTANCE_DEFAULT);

			// Add the channel to the manager
			notificationManager.createNotificationChannel(channel);

		}

		return notificationManager;
	}

	/**
	 * When screen is null, no "loadData" extra is attached. For example, screen "home" with data
	 * {"a":1} gives loadData = {"screen":"home","data":{"a":1}}. A JSONException only logs, and
	 * the intent is still built without the route.
	 */
	private PendingIntent getNotificationPendingIntent(Class activityClass, String screen, JSONObject data, int jobId) {

		Intent intent = new Intent(this.mContext, activityClass);


		//0. set load data
		if (screen != null) {

			try {

				JSONObject route = new JSONObject();
				route.put("screen", screen);

				if (data != null) {
					route.put("data", data);
				}

				intent.putExtra("loadData", route.toString());

			} catch (JSONException e) {
				Timber.tag("RN:RadioDisney").e("[Notification, getNotificationPendingIntent] could not create json for screen (" + screen + ")");
			}
		}

		if (jobId >= 0) {
			intent.putExtra("jobId", jobId);
		}

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.mContext);
		// Puts the parents declared for activityClass in the manifest, if any, beneath the target
		// intent so Back returns through them.
		stackBuilder.addParentStack(activityClass);
		stackBuilder.addNextIntent(intent);

		// Request code 0 and FLAG_UPDATE_CURRENT make every notification built here share one
		// PendingIntent. The extras from the most recent call apply to all of them.
		return stackBuilder.getPendingIntent(0, VariablePendingIntent.get(PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private NotificationCompat.Builder getBuilder() {
		return new NotificationCompat.Builder(this.mContext, "radio_disney_channel_generic");
	}

	/**
	 * The builder is mutated and then built. autoCancel true dismisses the notification when the
	 * user taps it.
	 */
	private android.app.Notification getNotification(NotificationCompat.Builder builder, final String title, final String text, final PendingIntent notificationPendingIntent, final boolean autoCancel) {

		builder
			.setSmallIcon(R.drawable.ic_stat_ic_notification)
			.setContentTitle(title)
			.setContentText(text)
			.setContentIntent(notificationPendingIntent);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId("radio_disney_channel_generic");
		}


		builder.setAutoCancel(autoCancel);

		return builder.build();
	}

}
