/*
 * Schedules and cancels weekly exact alarms for stored radio alarm records, each firing a
 * broadcast to RNAlarmReceiver that carries the alarm id. Public entry points build a delay from a
 * weekday, hour and minute (setCalendar, then findAndSetDay) and hand it to the private
 * scheduleJob. That method checks exact-alarm permission, gets an id from createAlarm and
 * registers a PendingIntent under that id. Removal cancels the PendingIntent and deletes the
 * stored record together. Results come back through callbacks, where -1 means no alarm was
 * created.
 */
package com.evtetec.radiodisneybrazil_goo.jobs

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.evtetec.radiodisneybrazil_goo.lib.VariablePendingIntent
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.receivers.RNAlarmReceiver
import com.facebook.react.bridge.ReadableArray
import java.util.Calendar
import timber.log.Timber

object RNRadioScheduler {


    fun rescheduleOnBoot(context: Context, onResult: () -> Unit) {
        RNRadioAlarm.getAllAlarms(context) { alarms -> 
            // onResult fires once every alarm has been handled
            var amount = 0
            if (alarms.count() == 0) {
                onResult()
                return@getAllAlarms
            }
            // Only inactive alarms are scheduled here, each under a new row that replaces its old
            // one; active ones are just counted so the total can still reach alarms.count().
            alarms.forEach { alarmModel ->
                if (!alarmModel.active) {
                    val alarm = RNRadioAlarm(context, alarmModel)
                    // A -1 id means exact alarms are not allowed, so the old row is kept because
                    // no replacement was made.
                    scheduleJob(context, alarm) { id ->
                        if (id != -1) RNRadioAlarm.removeAlarm(context, alarmModel.alarmId, null)
                        // amount is shared by every callback, so onResult runs only once the last
                        // alarm has been counted.
                        val current = ++amount 
                        if (current >= alarms.count()) {
                            onResult()
                        }
                    }  
                } else {
                    val current = ++amount 
                    if (current >= alarms.count()) {
                        onResult()
                    }
                }
            }
        }
    }

    /**
     * Example: an alarm for today's weekday at 08:00, computed at 09:00, lands on today 08:00 with
     * a negative delay, so the branch below moves it to next week.
     */
    fun scheduleJob(context: Context, radioAlarm: RNRadioAlarm, onResult: ((Int) -> Unit)?) {
        val now = Calendar.getInstance()
        val calendar = Calendar.getInstance()

        setCalendar(calendar, radioAlarm.day, radioAlarm.hour, radioAlarm.minutes)
        findAndSetDay(calendar, radioAlarm)

        var delay = calendar.timeInMillis - now.timeInMillis
        if (delay <= 0) {
            calendar.add(Calendar.DAY_OF_MONTH, 7)
            delay = calendar.timeInMillis - now.timeInMillis
        } 
        
        scheduleJob(context, delay, radioAlarm, false, onResult)
    }

    /**
     * Before Android 12 (API 31) there is no exact-alarm permission to check, so scheduling is
     * always allowed.
     */
    fun appCanSchedule(context: Context): Boolean {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmManager.canScheduleExactAlarms()
        } else {
            true
        }
    }

    /**
     * Keeps only alarms whose groupby appears in groupByArray. Example: with ["a"], alarms grouped
     * "a", "b" and null lose "b" and null. An empty array removes every alarm.
     */
    fun removeAlarms(context: Context, groupByArray: ReadableArray) {
        RNRadioAlarm.getAllAlarms(context) { alarms -> 
            alarms.forEach { alarm -> 
                val groupBy = alarm.groupby
                if (groupBy.isNullOrEmpty() || groupByArray.size() == 0) {
                    removeAlarm(context, alarm.alarmId)
                } else {
                    if (!isInArray(groupByArray, groupBy)) {
                        removeAlarm(context,alarm.alarmId)
                    }
                }
            }
        }
    }

    internal fun isInArray(
            groupByArray: ReadableArray,
            groupBy: String
    ): Boolean {
        var isInArray = false
        var index = 0

        // Linear scan that stops at the first equal string.
        while (!isInArray && index < groupByArray.size()) {
            val incomingGroupBy = groupByArray.getString(index)
            if (incomingGroupBy == groupBy) {
                isInArray = true
            }
            index++
        }

        return isInArray
    }



    /**
     * The stored record is deleted even when no PendingIntent is found, so a record never outlives
     * its cancellation.
     */
    fun removeAlarm(context: Context, id: Int) {
        val pendingIntent = RNRadioAlarm.getAlarmPendingIntent(context, id)
        if (pendingIntent != null) {
            pendingIntent.cancel()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            alarmManager.cancel(pendingIntent)
        }
        RNRadioAlarm.removeAlarm(context, id, null)
    }

    private fun setCalendar(calendar: Calendar, day: Int, hour: Int, minutes: Int) {
        // Seconds are zeroed so the alarm lands on the minute. Milliseconds keep the value from
        // Calendar.getInstance().
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, minutes)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.DAY_OF_WEEK, day)
    }

    private fun findAndSetDay(calendar: Calendar, radioAlarm: RNRadioAlarm) {
        val day = radioAlarm.day
        val rescheduleAmount =radioAlarm.rescheduleAmount
        val snoozed = radioAlarm.snoozed

        // Steps forward a day at a time until the weekday matches. day must be a Calendar weekday
        // value (1–7), or this loop never ends.
        var currentDay = calendar.get(Calendar.DAY_OF_WEEK)
        while (currentDay != day) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            currentDay = calendar.get(Calendar.DAY_OF_WEEK)
        }

        // Example: rescheduleAmount 2 pushes the date 14 days later. Snoozed alarms ignore the
        // count.
        if (!snoozed && rescheduleAmount > 0) {
            val nextWeeks = rescheduleAmount * 7
            calendar.add(Calendar.DAY_OF_MONTH, nextWeeks)
        }
    }

    fun snoozeJob(context: Context, radioAlarm: RNRadioAlarm, onResult: ((Int) -> Unit)?) {
        // snooze() runs first so the scheduling below reads the alarm's updated fields.
        radioAlarm.snooze()
        scheduleJob(context, radioAlarm, onResult)
    }

    fun reschedule(context: Context, id: Int) {
        RNRadioAlarm.getInstance(context, id) { alarm -> 
            if (alarm != null) {
                reschedule(context, alarm)
            }
        }
    }

    /**
     * Only repeating, non-snoozed alarms are rescheduled. The date is one week past the one
     * findAndSetDay picks, and reschedule=true makes scheduleJob call radioAlarm.reschedule()
     * before creating the alarm.
     */
    fun reschedule(context: Context, radioAlarm: RNRadioAlarm) {

        if (radioAlarm.repeat && !radioAlarm.snoozed) {
            val now = Calendar.getInstance()
            val calendar = Calendar.getInstance()

            setCalendar(calendar, radioAlarm.day, radioAlarm.hour, radioAlarm.minutes)
            findAndSetDay(calendar, radioAlarm)
            calendar.add(Calendar.DAY_OF_MONTH, 7)
            
            // Unlike the public scheduleJob, this delay is not checked for being positive.
            val delay = calendar.timeInMillis - now.timeInMillis
            scheduleJob(context, delay, radioAlarm, true, null)
        }

    }


    private fun scheduleJob(
        context: Context,
        delay: Long,
        radioAlarm: RNRadioAlarm,
        reschedule: Boolean,
        onResult: ((alarmId: Int) -> Unit)?
    ) {     
        if (!appCanSchedule(context)) {
            onResult?.invoke(-1)
            return
        } 

        if (reschedule) {
            radioAlarm.reschedule()
        } 

        radioAlarm.createAlarm(delay) { alarmId ->
            val intent =
                    Intent(context, RNAlarmReceiver::class.java).also {
                        it.action = "com.evtetec.radiodisneybrazil_goo.rnpackages.rnalarm.action.onreceive"
                        it.putExtra("id", alarmId)
                    }

            // Using alarmId as the request code keeps each alarm's PendingIntent separate, and
            // FLAG_CANCEL_CURRENT drops any earlier one with the same id, so a rescheduled alarm
            // replaces the old one instead of adding a second.
            val pendingIntent = PendingIntent.getBroadcast(context, alarmId,
                                                           intent,
                                                           VariablePendingIntent.get(PendingIntent.FLAG_CANCEL_CURRENT))

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // The fire time is taken from the clock when createAlarm's callback runs, so delay
            // counts from that moment.
            val time: Long = Calendar.getInstance().timeInMillis + delay

            // falls back to setExact if the idle-allowing variant fails
            try {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    time,
                    pendingIntent
                )
            } catch (ex: Exception) {
                try {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent)
                } catch (fallbackEx: Exception) {
                    Timber.tag("RN:RadioDisney").e(ex)                }
            }

            // The new id is reported even if both AlarmManager calls threw.
            onResult?.invoke(alarmId)
        }

    }

}
