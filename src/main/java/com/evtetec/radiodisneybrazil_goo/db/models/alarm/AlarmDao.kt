package com.evtetec.radiodisneybrazil_goo.db.models.alarm

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * add inserts the row and returns its row id; a row whose alarmId already exists is left as it
 * is and -1 is returned.
 */
@Dao interface AlarmDao {
    @Query("SELECT * FROM alarm WHERE alarm_id = :alarmId LIMIT 1")
    fun search(alarmId: Int): AlarmModel?

    @Query("SELECT * FROM alarm")
    fun searchAll(): Array<AlarmModel?>

    /**
     * Highest stored alarmId, or null when the table is empty.
     */
    @Query("SELECT alarm_id FROM alarm ORDER BY alarm_id DESC LIMIT 1")
    fun getLatestId(): Int?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun add(alarm: AlarmModel?): Long

    /**
     * Returns the number of rows deleted, 0 when no alarm has that id.
     */
    @Query("DELETE FROM alarm WHERE alarm_id = :alarmId")
    fun deleteAlarm(alarmId: Int): Int

}
