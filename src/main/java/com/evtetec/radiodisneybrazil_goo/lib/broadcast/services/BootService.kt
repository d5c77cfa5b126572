/*
 * Runs as a foreground headless JS service that starts the onBoot JavaScript task and reschedules
 * radio alarms. Every create and start command first posts a foreground notification. The base
 * class then calls getTaskConfig and the overridden startTask, which waits for or creates the
 * React context before starting the task and recording its id. The service stops itself only once
 * both alarmsReady and geoLocationsReady are true. It tries to stop when alarm rescheduling
 * finishes, when the geo step runs and when the last JS task finishes.
 */
package com.evtetec.radiodisneybrazil_goo.lib.broadcast.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.PowerManager

import androidx.core.app.NotificationCompat

import com.evtetec.radiodisneybrazil_goo.MainActivity
import com.evtetec.radiodisneybrazil_goo.R
import com.evtetec.radiodisneybrazil_goo.jobs.RNRadioScheduler
import com.evtetec.radiodisneybrazil_goo.lib.VariablePendingIntent
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.ServicesHelper
import com.facebook.infer.annotation.Assertions
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext

import java.util.concurrent.CopyOnWriteArraySet

class BootService : HeadlessJsTaskService() {
    /**
     * Holds the ids of JS tasks started by invokeStartTask that have not finished yet.
     */
    private val mActiveTasks: MutableSet<Int> = CopyOnWriteArraySet()
    /**
     * stop shuts the service down only after both of these flags are true.
     */
    private var alarmsReady: Boolean = false
    private var geoLocationsReady: Boolean = false

    override fun onCreate() {
        // If the service was started with startForegroundService, Android requires startForeground
        // soon after the start, so it is called before any other work.
        startServiceWithNotification()
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        startServiceWithNotification()
        // Starts the onBoot JS task through getTaskConfig and startTask.
        super.onStartCommand(intent, flags, startId)
        resetGeoLocations(intent)
        resetAlarms()
        // If the process is killed before stopSelf, the system restarts the service and redelivers
        // the last intent.
        return START_REDELIVER_INTENT
    }

    private fun resetAlarms() {
        // The callback runs when rescheduling completes; it marks alarms ready and tries to stop.
        RNRadioScheduler.rescheduleOnBoot(applicationContext) {
            alarmsReady = true
            stop()
        }
    }

    private fun resetGeoLocations(intent: Intent) {
        // Marks the geo step done at once, so stopping then waits only on the alarm callback.
        geoLocationsReady = true
        stop()
    }

    fun startServiceWithNotification() {
        // Notification channels exist only from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }
        val notificationIntent = Intent(applicationContext, MainActivity::class.java)
        notificationIntent.action = "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnalarm.action.mainalarms"
        // Set the Activity to start in a new, empty task
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same intent, and
        // VariablePendingIntent makes it immutable on API 31 and later.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            this, 0, notificationIntent,
            VariablePendingIntent.get(PendingIntent.FLAG_CANCEL_CURRENT, false)
        )
        val icon: Bitmap = BitmapFactory.decodeResource(
            getResources(),
            R.mipmap.ic_launcher
        )
        // The channel id must match the one registered in createChannel.
        val notification: Notification = NotificationCompat.Builder(this, "radio_disney_channel_boot")
            .setContentTitle(getResources().getString(R.string.app_name))
            .setTicker(getResources().getString(R.string.app_name))
            .setContentText("Updating alarms")
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setLargeIcon(icon)
            .setContentIntent(pendingIntent)
            .build()
        // FLAG_NO_CLEAR stops the notification from being removed by clear-all.
        notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
        startForeground(103, notification)
    }

    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager: NotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // The user-visible name of the channel.
            val name: CharSequence = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("radio_disney_channel_boot", name, importance)
            // Calling this on every start makes no duplicate, because creating a channel with an
            // existing id does not add a new channel.
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun getTaskConfig(intent: Intent): HeadlessJsTaskConfig? {
        return ServicesHelper.getHeadlessJsTaskConfig(applicationContext, "onBoot", intent)
    }

    /**
     * Starts the task once the React context is available, creating the context if needed.
     */
    override fun startTask(taskConfig: HeadlessJsTaskConfig) {
        UiThreadUtil.assertOnUiThread()
        // A partial wake lock keeps the CPU running while the React context loads and the task
        // starts.
        acquireWakeLockNow(this)
        val reactInstanceManager: ReactInstanceManager = getReactNativeHost().getReactInstanceManager()
        val reactContext: ReactContext? = reactInstanceManager.getCurrentReactContext()
        if (reactContext == null) {
            reactInstanceManager.addReactInstanceEventListener(
                object : ReactInstanceEventListener {
                    override fun onReactContextInitialized(context: ReactContext) {
                        invokeStartTask(context, taskConfig)
                        // The listener removes itself after the first initialization, so later
                        // context reloads do not start the task again.
                        reactInstanceManager.removeReactInstanceEventListener(this)
                    }
                })
            // Context creation starts only if none is already under way; otherwise the listener
            // waits for the creation already running.
            if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
                reactInstanceManager.createReactContextInBackground()
            }
        } else {
            invokeStartTask(reactContext, taskConfig)
        }
    }

    private fun invokeStartTask(reactContext: ReactContext, taskConfig: HeadlessJsTaskConfig) {
        val headlessJsTaskContext: HeadlessJsTaskContext =
            HeadlessJsTaskContext.getInstance(reactContext)
        // Registering this service makes HeadlessJsTaskContext call onHeadlessJsTaskFinish here.
        headlessJsTaskContext.addTaskEventListener(this)
        UiThreadUtil.runOnUiThread(Runnable {
            val taskId: Int = headlessJsTaskContext.startTask(taskConfig)
            mActiveTasks.add(taskId)
        })
    }

    override fun onHeadlessJsTaskFinish(taskId: Int) {
        mActiveTasks.remove(taskId)
        // When the last task finishes, stop is tried, and it still requires both ready flags.
        if (mActiveTasks.size == 0) {
            stop()
        }
    }

    private fun stop() {
        if (alarmsReady && geoLocationsReady) {
            // stopForeground(int) exists only from API 24 (N); STOP_FOREGROUND_REMOVE also removes
            // the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            }
            stopSelf()
        }
    }

    companion object {
        /**
         * The companion object holds the lock, so it is shared by every instance of the service.
         */
        private var sWakeLock: PowerManager.WakeLock? = null
        private fun acquireWakeLockNow(context: Context) {
            // A new lock is made only when none exists or the previous one is no longer held, for
            // example after its timeout.
            if (sWakeLock == null || !sWakeLock!!.isHeld) {
                val powerManager: PowerManager? =
                    Assertions.assertNotNull(context.getSystemService(POWER_SERVICE) as PowerManager)
                if (powerManager != null) {
                    sWakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        HeadlessJsTaskService::class.java.getSimpleName()
                    )
                    if (sWakeLock != null) {
                        // Without reference counting, one release frees the lock however many
                        // times it was acquired, and the 5000 ms timeout releases it on its own.
                        sWakeLock!!.setReferenceCounted(false)
                        sWakeLock!!.acquire(5_000)
                    }
                }
            }
        }
    }
}
