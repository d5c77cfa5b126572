/*
 * Room database for the alarm table, exposed as one process-wide instance built lazily on the
 * first getInstance call.
 */
package com.evtetec.radiodisneybrazil_goo.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.evtetec.radiodisneybrazil_goo.db.models.alarm.AlarmDao
import com.evtetec.radiodisneybrazil_goo.db.models.alarm.AlarmModel

@androidx.room.Database(
    entities = [AlarmModel::class],
    version = 1
)
abstract class Database : RoomDatabase() {

    abstract fun alarmDao(): AlarmDao

    companion object {

        @Volatile private var instance: Database? = null

        /**
         * Synchronized so concurrent first calls build only one instance, which later calls
         * return.
         */
        @Synchronized fun getInstance(context: Context): Database? {
            if (instance == null) {
                // Holds the application context, not the passed one.
                instance = Room.databaseBuilder(context.applicationContext,
                    Database::class.java, "radio_disney.db")
                    .build()
            }
            return instance
        }
    }

}
