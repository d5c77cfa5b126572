/*
 * Sorts the broadcasts this receiver gets by their action. The custom alarm action starts the
 * alarm whose id the intent carries, and BOOT_COMPLETED starts BootService as a foreground service
 * through ServicesHelper.
 */
package com.evtetec.radiodisneybrazil_goo.lib.broadcast.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.evtetec.radiodisneybrazil_goo.lib.alarm.AlarmActions
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.ServicesHelper
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.services.BootService

/**
 * Receives the alarms RNRadioScheduler sets, which start the ringing, and the device's boot, which
 * reschedules the alarms.
 */
class RNAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An alarm intent without an "id" extra passes -1 to startAlarm. Any action other than
        // these two falls through and does nothing.
        when (intent.action) {
            "com.evtetec.radiodisneybrazil_goo.rnpackages.rnalarm.action.onreceive" ->
                AlarmActions.startAlarm(context, intent.getIntExtra("id", -1))
            Intent.ACTION_BOOT_COMPLETED ->
                ServicesHelper.startForegroundService(context, Intent(context, BootService::class.java))
        }
    }
}
