/*
 * Handles a one-shot start carrying an alarm "id" extra: it reschedules that id, removes it, tells
 * JS through "RNAlarm.onMustUpdate", then stops itself.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.alarm

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.evtetec.radiodisneybrazil_goo.jobs.RNRadioScheduler
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.helpers.EventHelper

class RNAlarmDismissService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        intent.extras?.apply {
            if (this.size() > 0) {
                val id = getInt("id", -1)
                // A missing id defaults to -1 and is skipped, so the service just stops.
                if (id >= 0) {
                    RNRadioScheduler.reschedule(applicationContext, id)
                    RNRadioScheduler.removeAlarm(applicationContext, id)
                    EventHelper.sendJsEvent("RNAlarm.onMustUpdate")
                }
            }
        }
        stopSelf()
        // START_NOT_STICKY keeps Android from restarting it after a kill.
        return START_NOT_STICKY
    }

}
