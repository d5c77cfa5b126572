/*
 * Holds one alarm's schedule and display settings, filled either from a stored AlarmModel or from
 * a React Native ReadableMap, and turns them back into database rows, analytics maps and React
 * Native payloads. The companion helpers run each DAO call on a worker thread and join it, so
 * every callback runs on that worker thread before the calling method returns. An alarm counts as
 * active only when a matching broadcast PendingIntent already exists for its id. snooze and
 * reschedule change in-memory fields only; createAlarm is the one path here that inserts a row.
 */
package com.evtetec.radiodisneybrazil_goo.jobs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.evtetec.radiodisneybrazil_goo.db.Database
import com.evtetec.radiodisneybrazil_goo.db.models.alarm.AlarmDao
import com.evtetec.radiodisneybrazil_goo.db.models.alarm.AlarmModel
import com.evtetec.radiodisneybrazil_goo.lib.VariablePendingIntent
import com.evtetec.radiodisneybrazil_goo.lib.broadcast.receivers.RNAlarmReceiver
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import timber.log.Timber

class RNRadioAlarm {

    /**
     * Used for every database and PendingIntent lookup made by the instance methods.
     */
    private val mContext: Context

    /**
     * Read only by getAlarmForReactNative to find the stored row; createAlarm ignores it and
     * assigns a fresh id from getNextId.
     */
    var id = 0
        private set

    /**
     * Compared against Calendar.DAY_OF_WEEK in missed and set from it in snooze, so it follows
     * Calendar numbering, where 1 is Sunday and 7 is Saturday.
     */
    var day = 0
        private set

    /**
     * 24-hour value, compared against Calendar.HOUR_OF_DAY.
     */
    var hour = 0
        private set

    var minutes = 0
        private set

    var name: String? = null
        private set

    var groupby: String? = null
        private set

    var failSafeAudioUrl: String? = null
        private set

    var localAudioUrl: String? = null
        private set

    var greetingUrl: String? = null
        private set

    var streamingUrl: String? = null
        private set

    var repeat = false
        private set

    var vibrate = false
        private set

    /**
     * Set to true only when the master-alarm fields are present; nothing here sets it back to
     * false.
     */
    var hasMasterAlarm = false
        private set

    var snoozed = false
        private set

    var rescheduleAmount = 0
        private set

    /**
     * initFromReadableMap never sets this, and createAlarm writes "Alarm" to the row whatever it
     * holds.
     */
    var screen: String? = null
    var actionDismissText: String? = null
        private set

    var actionSnoozeText: String? = null
        private set

    private var masterAlarmLocal = false

    private var notificationTitle: String? = null
    /**
     * These two start empty rather than null because notificationFullTitle and createAlarm
     * dereference them with !!.
     */
    private var notificationPreTitle: String? = ""
    private var notificationCountryCode: String? = ""

    /**
     * Minutes that snooze() adds to the current time.
     */
    private var snooze = 15
    /**
     * Entries are expected in yyyy-MM-dd form; isBlacklisted skips any that fail to parse.
     */
    private var mBlacklist: Array<String> = arrayOf()

    /**
     * A fixed pattern and locale keep parsing independent of the device language; one parser is
     * shared by all getDate calls on this instance.
     */
    private val dateParseFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    var masterAlarmUrl: String? = ""
        private set

    private var masterAlarmFrom: String? = ""
    private var masterAlarmTo: String? = ""

    constructor(context: Context) {
        mContext = context
    }

    constructor(context: Context, alarmModel: AlarmModel) {
        mContext = context
        initFromAlarmModel(alarmModel)
    }

    constructor(context: Context, map: ReadableMap) {
        mContext = context
        initFromReadableMap(map)
    }

    /**
     * Copies the stored row field by field; the model keeps the blacklist as a single comma-joined
     * string, which is split back into entries here.
     */
    private fun initFromAlarmModel(model: AlarmModel) {
        id = model.alarmId
        day = model.day
        hour = model.hour
        minutes = model.minutes
        repeat = model.repeat
        vibrate = model.vibrate
        name = model.name
        groupby = model.groupby
        failSafeAudioUrl = model.failSafeAudioUrl
        localAudioUrl = model.localAudioUrl
        greetingUrl = model.greetingUrl
        streamingUrl = model.streamingUrl
        snooze = model.snooze
        snoozed = model.snoozed

        // An empty stored string splits into one empty entry, so mBlacklist is not empty; getDate
        // then fails on it, logs an error and the entry is skipped.
        mBlacklist = model.blacklist.split(",").toTypedArray()

        masterAlarmFrom = model.masterAlarmFrom
        masterAlarmTo = model.masterAlarmTo
        masterAlarmUrl = model.masterAlarmUrl
        masterAlarmLocal = model.masterAlarmLocal

        // Unlike the map path, this needs all three strings to be non-empty and ignores
        // masterAlarmLocal; a null in any of them throws.
        if (masterAlarmFrom!!.length > 0 && masterAlarmTo!!.length > 0 && masterAlarmUrl!!.length > 0) hasMasterAlarm = true

        screen = model.screen

        notificationTitle = model.notificationTitle
        notificationPreTitle = model.notificationPreTitle
        notificationCountryCode = model.notificationCountryCode

        actionDismissText = model.actionDismissText
        actionSnoozeText = model.actionSnoozeText

        rescheduleAmount = model.rescheduleAmount
    }

    /**
     * Flattens the settings to strings for analytics: booleans become YES or NO and null strings
     * become empty. The id, blacklist and notification fields are left out.
     */
    fun getAnalyticsMap(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["day"] = Integer.toString(this.day)
        map["hour"] = Integer.toString(this.hour)
        map["minutes"] = Integer.toString(minutes)
        map["repeat"] = if (this.repeat) "YES" else "NO"
        map["vibrate"] = if (this.vibrate) "YES" else "NO"
        map["name"] = name ?: ""
        map["groupby"] = groupby ?: ""
        map["failSafeAudioUrl"] = failSafeAudioUrl ?: ""
        map["localAudioUrl"] = localAudioUrl ?: ""
        map["greetingUrl"] = greetingUrl ?: ""
        map["streamingUrl"] = streamingUrl ?: ""
        map["snooze"] = Integer.toString(snooze)
        map["snoozed"] = if (snoozed) "YES" else "NO"
        map["hasMasterAlarm"] = if (hasMasterAlarm) "YES" else "NO"
        return map
    }

    /**
     * Compares only the weekday and hour with now. With the same day and hour, the alarm is missed
     * once the clock is 30 or more minutes past its minute: set for 7:10, it is missed at 7:45
     * (delay 35) but not at 7:30 (delay 20). Otherwise a weekday later than today gives false,
     * then an hour later than now gives false, and anything else gives true. Set for Tuesday (3)
     * at 8:00, it is missed on Wednesday (4) at 9:00 but not on Wednesday at 7:00.
     */
    val missed: Boolean
        get() {
            val calendar = today
            val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]
            val hour = calendar[Calendar.HOUR_OF_DAY]
            var dayEqual = false
            var hourEqual = false
            if (dayOfWeek == day) dayEqual = true
            if (hour == this.hour) hourEqual = true

            if (dayEqual && hourEqual) {
                val minute = calendar[Calendar.MINUTE]
                val delay = minute - minutes

                return if (delay >= 30) {
                    true
                } else {
                    false
                }
            } else if (calendar[Calendar.DAY_OF_WEEK] < day) {
                return false
            } else if (calendar[Calendar.HOUR_OF_DAY] < this.hour) {
                return false
            } else {
                return true
            }
        }

    /**
     * The snoozed title takes priority over the missed one. A country code containing "br" or "BR"
     * selects the Portuguese text; any other code, or an empty one, selects the Spanish text. If
     * the alarm is neither snoozed nor missed, the stored title is returned and may be null.
     */
    val notificationFullTitle: String?
        get() {
            if (snoozed) {
                var silencedTitle = "Alarma silenciada"

                if(notificationCountryCode!!.isNotEmpty()) {
                    silencedTitle = if(notificationCountryCode!!.contains("br") || notificationCountryCode!!.contains("BR"))
                        "Notificação do Alarme silenciada"
                    else
                        "Alarma silenciada"
                }

                return silencedTitle
            }

            if (missed) {
                var missedTitle = "Alarma perdida"

                if(notificationCountryCode!!.isNotEmpty()) {
                    missedTitle = if(notificationCountryCode!!.contains("br") || notificationCountryCode!!.contains("BR"))
                        "Notificação do Alarme perdido"
                    else
                        "Alarma perdida"
                }

                return missedTitle
            }
            return notificationTitle
        }

    /**
     * Returns a new Calendar at the current moment in the default time zone on every read.
     */
    private val today: Calendar
        get() {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            return calendar
        }

    /**
     * Stops at the first entry that matches today, so later entries are not parsed once one
     * matches.
     */
    val isBlacklisted: Boolean
        get() {
            var isBlacklisted = false

            if (mBlacklist.isEmpty()) return false

            val today = today

            var i = 0
            while (!isBlacklisted && i < mBlacklist.size) {
                val date = getDate(mBlacklist[i])
                if (date != null) isBlacklisted = isSameDay(today, date)

                i++
            }

            return isBlacklisted
        }

    /**
     * Returns null only when parsing throws; a null parse result leaves the calendar at the
     * current time.
     */
    private fun getDate(string: String): Calendar? {
        try {
            val date = dateParseFormat.parse(string)
            val calendar = Calendar.getInstance()
            if (date != null) calendar.time = date
            return calendar
        } catch (e: ParseException) {
            Timber.tag("RN:RadioDisney").e("[RNRadioAlarm, dateIsBlacklisted] Parsed string $string is not a valid date")
        }
        return null
    }

    /**
     * Both day-of-year and year must match, so the same date in different years does not count as
     * the same day.
     */
    private fun isSameDay(calendar: Calendar, calendar2: Calendar): Boolean {
        return calendar[Calendar.DAY_OF_YEAR] == calendar2[Calendar.DAY_OF_YEAR] && calendar[Calendar.YEAR] == calendar2[Calendar.YEAR]
    }

    /**
     * A key that is absent or null leaves the field at its current value. The blacklist arrives
     * here as an array rather than a comma-joined string.
     */
    private fun initFromReadableMap(map: ReadableMap) {
        if (isValid(map, "id")) id = map.getInt("id")
        if (isValid(map, "day")) day = map.getInt("day")
        if (isValid(map, "hour")) hour = map.getInt("hour")
        if (isValid(map, "minutes")) minutes = map.getInt("minutes")
        if (isValid(map, "repeat")) repeat = map.getBoolean("repeat")
        if (isValid(map, "vibrate")) vibrate = map.getBoolean("vibrate")
        if (isValid(map, "name")) name = map.getString("name")
        if (isValid(map, "groupby")) groupby = map.getString("groupby")
        if (isValid(map, "failSafeAudioUrl")) failSafeAudioUrl = map.getString("failSafeAudioUrl")
        if (isValid(map, "localAudioUrl")) localAudioUrl = map.getString("localAudioUrl")
        if (isValid(map, "greetingUrl")) greetingUrl = map.getString("greetingUrl")
        if (isValid(map, "streamingUrl")) streamingUrl = map.getString("streamingUrl")
        if (isValid(map, "snooze")) snooze = map.getInt("snooze")

        if (isValid(map, "blacklist")) {
            val readableArray = map.getArray("blacklist")

            if (readableArray != null) {
                // Presized to the array length and then filled index by index, so entries keep the
                // order of the JavaScript array.
                mBlacklist = Array(readableArray.size()) { "" }

                val size = readableArray.size()
                for (i in 0 until size)
                    mBlacklist[i] = readableArray.getString(i)
            } else {
                mBlacklist =  arrayOf()
            }
        }

        // All four keys must be present and non-null; unlike the model path, empty strings are
        // accepted and still set hasMasterAlarm.
        if (isValid(map, "masterAlarmFrom") && isValid(map, "masterAlarmTo") && isValid(map, "masterAlarmUrl") && isValid(map, "masterAlarmLocal")) {
            masterAlarmFrom = map.getString("masterAlarmFrom")
            masterAlarmTo = map.getString("masterAlarmTo")
            masterAlarmUrl = map.getString("masterAlarmUrl")
            masterAlarmLocal = map.getBoolean("masterAlarmLocal")
            hasMasterAlarm = true
        }

        if (isValid(map, "notificationTitle")) notificationTitle = map.getString("notificationTitle")
        if (isValid(map, "notificationPreTitle")) notificationPreTitle = map.getString("notificationPreTitle")
        if (isValid(map, "notificationCountryCode")) notificationCountryCode = map.getString("notificationCountryCode")

        if (isValid(map, "actionDismissText")) actionDismissText = map.getString("actionDismissText")
        if (isValid(map, "actionSnoozeText")) actionSnoozeText = map.getString("actionSnoozeText")
        if (isValid(map, "rescheduleAmount")) rescheduleAmount = map.getInt("rescheduleAmount")
    }

    /**
     * Treats a key that is present with a null value the same as a missing key.
     */
    private fun isValid(map: ReadableMap, key: String): Boolean {
        return map.hasKey(key) && !map.isNull(key)
    }

    /**
     * Each stored alarm becomes a map with id, groupby, milliseconds, active and day; with no DAO
     * the callback receives an empty array.
     */
    fun getAlarmsForReactNative(onResult: (WritableArray) -> Unit) {
        getAllAlarms(mContext) { alarms ->
            val writableArray: WritableArray = WritableNativeArray()
            for (model in alarms) writableArray.pushMap(getAlarmForReactNativeAsWritableMap(mContext, model))
            onResult(writableArray)
        }
    }

    /**
     * Looks up the row by this instance's id; when there is no DAO or no row, the callback
     * receives an empty Bundle.
     */
    fun getAlarmForReactNative(onResult: (Bundle) -> Unit) {
        getAlarmDao(mContext) {
            val model = it?.search(id)
            onResult(getAlarmForReactNativeAsBundle(mContext, model))
        }
    }

    /**
     * Reports -1 when the DAO is unavailable and otherwise reports the id of the inserted row.
     * notificationTitle, actionDismissText and actionSnoozeText must have been set beforehand,
     * because they are dereferenced with !!.
     */
    fun createAlarm(milliseconds: Long, onResult: (Int) -> Unit) {
        getAlarmDao(mContext) {
            if (it == null) {
                onResult(-1)
                return@getAlarmDao
            }

            // For example, groupby "news", day 2, hour 7 and minutes 5 give
            // "rn_radio_schedule_tag_news_2_7_5"; a null groupby appears as "null".
            val tag = "rn_radio_schedule_tag_${groupby}_${day}_${hour}_${minutes}"

            val alarmModel = AlarmModel()
            alarmModel.alarmId = getNextId(it)
            alarmModel.milliseconds = milliseconds
            alarmModel.day = day
            alarmModel.hour = hour
            alarmModel.minutes = minutes
            alarmModel.repeat = repeat
            alarmModel.vibrate = vibrate
            alarmModel.name = name
            alarmModel.groupby = groupby
            alarmModel.failSafeAudioUrl = failSafeAudioUrl
            alarmModel.localAudioUrl = localAudioUrl
            alarmModel.greetingUrl = greetingUrl
            alarmModel.streamingUrl = streamingUrl
            alarmModel.snooze = snooze
            alarmModel.snoozed = snoozed
            // The stored blacklist is always empty here, whatever mBlacklist holds.
            alarmModel.blacklist = ""
            alarmModel.hasMasterAlarm = hasMasterAlarm

            // When there is no master alarm, the row keeps whatever master values AlarmModel
            // starts with.
            if (hasMasterAlarm) {
                alarmModel.masterAlarmFrom = masterAlarmFrom!!
                alarmModel.masterAlarmTo = masterAlarmTo!!
                alarmModel.masterAlarmUrl = masterAlarmUrl!!
                alarmModel.masterAlarmLocal = masterAlarmLocal
            }

            alarmModel.notificationTitle = notificationTitle!!
            alarmModel.notificationPreTitle = notificationPreTitle!!
            alarmModel.notificationCountryCode = notificationCountryCode!!

            alarmModel.actionDismissText = actionDismissText!!
            alarmModel.actionSnoozeText = actionSnoozeText!!

            alarmModel.screen = "Alarm"
            alarmModel.tag = tag

            alarmModel.rescheduleAmount = rescheduleAmount

            it.add(alarmModel)

            onResult(alarmModel.alarmId)
        }
    }

    /**
     * Moves the alarm to now plus snooze minutes and marks it snoozed, crossing day boundaries
     * through Calendar. At 23:50 on Saturday with 15 minutes it becomes day 1 (Sunday), 0:05.
     * Nothing is written to the database here.
     */
    fun snooze() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, snooze)
        day = calendar[Calendar.DAY_OF_WEEK]
        hour = calendar[Calendar.HOUR_OF_DAY]
        minutes = calendar[Calendar.MINUTE]
        snoozed = true
    }

    /**
     * Only increments the counter; createAlarm is what persists rescheduleAmount.
     */
    fun reschedule() {
        rescheduleAmount++
    }

    companion object {

        // Database access runs on a worker thread; the caller blocks until it finishes.
        private fun getAlarmDao(context: Context, onResult: (AlarmDao?) -> Unit) {
            val task = Thread(Runnable {
                // The DAO is null when Database.getInstance returns null, and every caller maps
                // that case to -1, null or an empty result.
                onResult(Database.getInstance(context)?.alarmDao())
            })

            task.start()

            try {
                // If the waiting thread is interrupted, the stack trace is printed and the method
                // returns while the worker may still be running, so onResult can fire afterwards.
                task.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        /**
         * Passes deleteAlarm's result to the optional callback, or -1 when the DAO or the id is
         * missing.
         */
        fun removeAlarm(context: Context, alarmId: Int?, onResult: ((Int) -> Unit)?) {
            getAlarmDao(context) {
                val alarmsDeleted = if (it == null || alarmId == null) {
                    -1
                } else {
                    it.deleteAlarm(alarmId)
                }

                onResult?.invoke(alarmsDeleted)
            }
        }

        /**
         * A found row has its active flag filled from the PendingIntent check before being handed
         * on.
         */
        fun getAlarmModel(context: Context, alarmId: Int?, onResult: (AlarmModel?) -> Unit) {
            return getAlarmDao(context) {
                val alarmModel: AlarmModel? = if(it == null || alarmId == null) null else {
                    val model = it.search(alarmId)
                    model?.active = getAlarmIsActive(context, alarmId)
                    model
                }

                onResult(alarmModel)
            }
        }

        /**
         * Gives null when the row cannot be loaded, and otherwise a new instance built from the
         * row.
         */
        fun getInstance(context: Context, alarmId: Int?, onResult: (RNRadioAlarm?) -> Unit) {
            getAlarmModel(context, alarmId) {
                onResult(if(it == null) null else RNRadioAlarm(context, it))
            }
        }

        /**
         * Skips null rows and sets active on each remaining one; the callback receives an empty
         * array when the DAO or the result list is null.
         */
        fun getAllAlarms(context: Context, onResult: (alarms: Array<AlarmModel>) -> Unit) {
            getAlarmDao(context) {
                var models: Array<AlarmModel> = arrayOf()

                it?.let { dao ->
                    val alarms = dao.searchAll()

                    alarms?.let { _alarms ->
                        for (alarm in _alarms) {
                            alarm?.let { _alarm ->
                                _alarm.active = getAlarmIsActive(context, _alarm.alarmId)
                                models += _alarm
                            }
                        }
                    }
                }

                onResult(models)
            }
        }

        /**
         * FLAG_NO_CREATE makes this a pure lookup. It returns an existing broadcast for this
         * request code, receiver and action, or null, and never registers a new one.
         */
        fun getAlarmPendingIntent(context: Context, alarmId: Int): PendingIntent? {
            val intent = Intent(context, RNAlarmReceiver::class.java)
            intent.action = "com.evtetec.radiodisneybrazil_goo.rnpackages.rnalarm.action.onreceive"
            return PendingIntent.getBroadcast(context, alarmId, intent, VariablePendingIntent.get(PendingIntent.FLAG_NO_CREATE))
        }

        /**
         * Carries the same five fields as the WritableMap version, with milliseconds converted to
         * Double.
         */
        private fun getAlarmForReactNativeAsBundle(context: Context, model: AlarmModel?): Bundle {
            val bundle = Bundle()
            if (model != null) {
                bundle.putInt("id", model.alarmId)
                bundle.putString("groupby", model.groupby)
                bundle.putDouble("milliseconds", model.milliseconds.toDouble())
                bundle.putBoolean("active", getAlarmIsActive(context, model.alarmId))
                bundle.putInt("day", model.day)
            }
            return bundle
        }

        /**
         * A null model yields an empty map rather than an error.
         */
        private fun getAlarmForReactNativeAsWritableMap(context: Context, model: AlarmModel?): WritableMap {
            val map = WritableNativeMap()
            if (model != null) {
                map.putInt("id", model.alarmId)
                map.putString("groupby", model.groupby)
                map.putDouble("milliseconds", model.milliseconds.toDouble())
                map.putBoolean("active", getAlarmIsActive(context, model.alarmId))
                map.putInt("day", model.day)
            }
            return map
        }

        /**
         * True only if a matching PendingIntent exists, as found by getAlarmPendingIntent.
         */
        internal fun getAlarmIsActive(context: Context, alarmId: Int): Boolean {
            return getAlarmPendingIntent(context, alarmId) != null
        }

        /**
         * An empty table, where the latest id is null, gives 1; a latest id of 41 gives 42.
         */
        internal fun getNextId(dao: AlarmDao): Int {
            val lastId = dao.getLatestId()
            return (if (lastId != null) lastId else 0) + 1
        }
    }
}
