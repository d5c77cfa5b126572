/*
 * Runs a fired alarm as a foreground service that shows the alarm notification, plays audio
 * through ExoMediaPlayer, may vibrate and blocks back navigation in MainActivity. Each start reads
 * the intent action and "id" extra. A plain start fires the alarm, while dismiss or snooze actions
 * stop playback and then either stop the service or snooze and re-post the notification. Clearing
 * hands the id to RNAlarmDismissService and tells JS to close its modal. An EventBus SELF_DESTROY
 * event also dismisses, and player state callbacks release or recreate the player.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.alarm

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.evtetec.radiodisneybrazil_goo.MainActivity
import com.evtetec.radiodisneybrazil_goo.jobs.RNRadioAlarm
import com.evtetec.radiodisneybrazil_goo.jobs.RNRadioScheduler
import com.evtetec.radiodisneybrazil_goo.lib.alarm.AlarmActions
import com.evtetec.radiodisneybrazil_goo.lib.alarm.AlarmEvent
import com.evtetec.radiodisneybrazil_goo.lib.alarm.AlarmNotification
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.EventHelper
import com.evtetec.radiodisneybrazil_goo.lib.media.ExoMediaPlayer
import com.evtetec.radiodisneybrazil_goo.lib.media.MediaPlayer
import com.evtetec.radiodisneybrazil_goo.lib.vibrate.AlarmVibration
import com.google.android.exoplayer2.MediaMetadata
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class RNAlarmService : Service(), MediaPlayer.MediaPlayerListener {
    /**
     * Action of the latest non-null start intent; a null intent leaves the previous value in
     * place.
     */
    private var mLastAction: String? = null
    private var mRnRadioAlarm: RNRadioAlarm? = null
    private var mPlayer: ExoMediaPlayer? = null
    /**
     * Once set it is never reset in this class, so AlarmVibration.start runs at most once per
     * service instance.
     */
    private var vibrating = false

    companion object {
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // A registration failure is only logged, so the service runs on without receiving
        // SELF_DESTROY events.
        try {
            EventBus.getDefault().register(this)
        } catch (e: EventBusException) {
            Timber.tag("RN:RadioDisney").w(e)
        }
    }

    override fun onDestroy() {
        releasePlayer()

        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Both reads must come first because the checks below use mLastAction and mRnRadioAlarm.
        // The notification and player see the alarm only if getInstance has already called back.
        readAction(intent)
        readAlarm(intent)

        // Only a start without a dismiss or snooze action fires the alarm; a snooze tap skips this
        // block and goes straight to reactToNotificationActions.
        if (!dismissOrSnoozeActionFired()) {
            val notification: Notification = AlarmNotification(applicationContext, mRnRadioAlarm).get()
            startForeground(AlarmNotification.getNotificationID(), notification)
            createPlayer(applicationContext)
            MainActivity.setShouldAllowBack(false)

            AlarmActions.sendEvent("fired", mRnRadioAlarm)
        }
        reactToNotificationActions()

        // START_STICKY lets Android restart the service with a null intent, which both read
        // methods ignore.
        return START_STICKY
    }

    private fun createPlayer(context: Context) {
        // With no alarm loaded, neither a player nor vibration starts; an existing player is
        // reused.
        if (mRnRadioAlarm != null) {
            if (mPlayer == null) {
                mPlayer = ExoMediaPlayer(mRnRadioAlarm!!, this, context)
            }

            if (!vibrating) {
                if (mRnRadioAlarm!!.vibrate) {
                    vibrating = true
                    AlarmVibration.start(context)
                }
            }
        }
    }

    private fun reactToNotificationActions() {

        mLastAction?.let {
            if (it == "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnalarm.action.dismiss") {

                onNotificationDismiss()

            } else if (it == "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnalarm.action.snooze") {

                onNotificationSnooze()

            }
        }

    }

    /**
     * These strings must match those in reactToNotificationActions: this check decides whether to
     * fire, that one decides which handler runs.
     */
    private fun dismissOrSnoozeActionFired(): Boolean {
        return mLastAction != null && (
                mLastAction.equals("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnalarm.action.dismiss") ||
                        mLastAction.equals("package com.evtetec.radiodisneybrazil_goo.rnpackages.rnalarm.action.snooze"))
    }

    private fun readAction(intent: Intent?) {
        intent?.let {
            mLastAction = intent.action
        }
    }

    private fun readAlarm(intent: Intent?) {
        intent?.let {
            intent.extras?.let {
                val id: Int = it.getInt("id", -1)
                if (id >= 0) {
                    RNRadioAlarm.getInstance(applicationContext, id) {
                        // The loaded alarm needs an id above zero, so an id of 0 passes the extra
                        // check but is dropped here.
                        if (it != null && it.id > 0) {
                            // A reload of the current id leaves the existing object in place.
                            if (mRnRadioAlarm != null && mRnRadioAlarm!!.id == it.id) {
                                return@getInstance
                            }
                            mRnRadioAlarm = it

                        }
                    }
                }
            }
        }
    }

    /**
     * EventBus delivers this on the main thread, the same thread that runs onStartCommand.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: AlarmEvent) {
        if (e.name == Constants.EVENTS.SELF_DESTROY) {
            dismiss()
        }
    }

    private fun onNotificationDismiss() {
        dismiss()
    }

    private fun onNotificationSnooze() {
        // Clearing also starts RNAlarmDismissService for this id before the snoozed notification
        // is posted.
        clear()
        createSnoozedNotification()
    }

    private fun dismiss() {
        clear()
        stopMyService()
    }

    private fun clear() {
        releasePlayer()

        applicationContext?.apply {
            val alarm = mRnRadioAlarm
            if (alarm == null) {
                Timber.tag("RN:RadioDisney").w("[RNAlarmService, clear] WARNING: mRnRadioJob should not be null")
            } else {
                // The dismiss service reschedules a repeating alarm, removes this one and tells JS.
                startService(Intent(this, RNAlarmDismissService::class.java).putExtra("id", alarm.id))
                // Back navigation is re-enabled only when an alarm is present; with a null alarm
                // it stays blocked.
                MainActivity.setShouldAllowBack(true)
                EventHelper.sendJsEvent("RNAlarm.onCloseModal")
            }
        }
    }

    private fun createSnoozedNotification() {
        mRnRadioAlarm?.let {
            // The callback is null, so the snooze result is not used here.
            RNRadioScheduler.snoozeJob(applicationContext, it, null)
        }

        val notification = AlarmNotification(applicationContext, mRnRadioAlarm).get()
        // Reusing the same notification id replaces the ringing notification while the service
        // stays in the foreground.
        startForeground(AlarmNotification.getNotificationID(), notification)
        AlarmActions.sendEvent("snoozed", mRnRadioAlarm)
    }

    private fun stopMyService() {
        // STOP_FOREGROUND_REMOVE exists from API 24; below that only stopSelf runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
        }
        stopSelf()
    }

    /**
     * Vibration stops even when no player exists. Clearing mPlayer lets createPlayer build a new
     * one later.
     */
    private fun releasePlayer() {
        AlarmVibration.stop()

        mPlayer?.let {
            it.release()
            mPlayer = null
        }
    }

    override fun onStateChanged(state: Int, url: String?) {
        // States 5 and 6 stop playback; state 8 restarts it with the given url
        when (state) {
            5, 6 -> {
                releasePlayer()
            }
            8 -> {
                releasePlayer()

                // The replacement player is built from the url, not from the alarm.
                mPlayer = ExoMediaPlayer(url, this, true, applicationContext)
            }
        }
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        mediaMetadata.title?.let {
            Timber.tag("RN:RadioDisney").d("$it")
        }
    }
}
