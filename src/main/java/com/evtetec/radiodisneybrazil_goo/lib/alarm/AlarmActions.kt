/*
 * Groups static entry points for alarm handling that keep no state of their own. clear posts a
 * SELF_DESTROY AlarmEvent on the default EventBus, startAlarm launches RNAlarmService as a
 * foreground service with the alarm id, and sendEvent reports an alarm action to the application's
 * analytics.
 */
package com.evtetec.radiodisneybrazil_goo.lib.alarm

import android.content.Context
import android.content.Intent

import com.evtetec.radiodisneybrazil_goo.MainApplication
import com.evtetec.radiodisneybrazil_goo.jobs.RNRadioAlarm
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.ServicesHelper
import com.evtetec.radiodisneybrazil_goo.rnpackages.alarm.Constants.EVENTS
import com.evtetec.radiodisneybrazil_goo.rnpackages.alarm.RNAlarmService

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

import timber.log.Timber

class AlarmActions {
    companion object {
        fun clear() {
            sendEventToService(EVENTS.SELF_DESTROY)
        }

        fun startAlarm(context: Context, id: Int) {
            val intent = Intent(context, RNAlarmService::class.java)
            intent.action = "package com.evtetec.radiodisneybrazil_goo.rnpackages.rnalarm.action.build"
            // RNAlarmService reads the alarm id from the "id" extra.
            intent.putExtra("id", id)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Starting through ServicesHelper runs the service in the foreground.
            ServicesHelper.startForegroundService(context, intent)
        }

        /**
         * When rnRadioAlarm is null, nothing is tracked and only a warning is logged.
         */
        fun sendEvent(action: String, rnRadioAlarm: RNRadioAlarm?) {
            if (rnRadioAlarm != null) {
                // Adds "action" to a copy of the alarm's analytics map, then tracks it.
                val analyticsMap: MutableMap<String, String> = rnRadioAlarm.getAnalyticsMap().toMutableMap()
                // For example, action "snooze" adds the entry action=snooze next to the alarm's
                // own analytics fields; the alarm's original map is left as it was.
                analyticsMap["action"] = action
                MainApplication.analytics.trackEvent(
                    "alarm",
                    analyticsMap
                )
            } else Timber.tag("RN:RadioDisney")
                .w("[AlarmActions, sendEvent] rnRadioAlarms is null in (%s), analytics Action canceled", action)
        }

        private fun sendEventToService(action: EVENTS) {
            try {
                EventBus.getDefault().post(AlarmEvent(action))
            } catch (e: EventBusException) {
                Timber.tag("RN:RadioDisney").w(e)
            }
        }
    }



}
