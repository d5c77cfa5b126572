/*
 * Maps AlarmModel objects to rows of the `alarm` SQLite table through Room, and rows back into
 * AlarmModel objects. Writes use a prepared insert whose bind step fills 37 positional parameters
 * from the model's getters, and a shared delete statement; each write method opens, marks
 * successful and ends its own transaction. Reads acquire a pooled query, run it through the
 * RoomDatabase, look up each column index by name, and copy every column into a fresh AlarmModel,
 * turning SQL NULL into Java null and stored integers into booleans where the model expects a
 * flag. Every method closes its cursor and returns pooled statements in a finally block, so an
 * exception on the way out leaks neither. The RoomDatabase handed to the constructor is the only
 * state shared by all methods, and every call runs synchronously on the caller's thread.
 */
package com.evtetec.radiodisneybrazil_goo.db.models.alarm;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Implements AlarmDao over one RoomDatabase. The insert adapter and delete statement are built
 * once in the constructor and reused on every call, while the query statements are taken from
 * Room's pool per call and handed back afterwards.
 */
public final class AlarmDao_Impl implements AlarmDao {
    /**
     * Database every statement, transaction and query in this class runs against; set once in the
     * constructor and never replaced.
     */
    private final RoomDatabase __db;
    /**
     * Insert statement plus the binding that copies an AlarmModel into it; used only by add, which
     * wraps it in a transaction.
     */
    private final EntityInsertionAdapter<AlarmModel> __insertionAdapterOfAlarmModel;
    private final EntityDeletionOrUpdateAdapter<AlarmModel> __updateAdapterOfAlarmModel;
    /**
     * Reusable compiled statement for deleting one alarm by id; deleteAlarm acquires it, binds the
     * id and must release it so later calls can take it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAlarm;

    /**
     * Builds each write statement against the given database up front, so no SQL text is assembled
     * at call time. The anonymous adapters only supply SQL and binding; executing them is left to
     * the DAO methods below.
     */
    public AlarmDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfAlarmModel = new EntityInsertionAdapter<AlarmModel>(database) {
            // Supplies the SQL that the insertion adapter compiles; the order of the column list
            // fixes which `?` each bind index in bind() fills.
            @Override
            public String createQuery() {
                // INSERT OR IGNORE skips a row that would break a uniqueness or key constraint
                // instead of failing, so adding an alarm whose id already exists leaves the stored
                // row untouched. nullif(?, 0) turns a bound id of 0 into NULL, so a model whose id
                // was never set gets its key from the table rather than being stored with id 0.
                return "INSERT OR IGNORE INTO `alarm` (`alarm_id`,`milliseconds`,`screen`,`tag`,`day`,`hour`,`minutes`,`name`,`groupby`,`failSafeAudioUrl`,`localAudioUrl`,`greetingUrl`,`streamingUrl`,`repeat`,`vibrate`,`notificationTitle`,`notificationPreTitle`,`notificationCountryCode`,`actionDismissText`,`actionSnoozeText`,`snooze`,`blacklist`,`snoozed`,`rescheduleAmount`,`masterAlarmLocal`,`hasMasterAlarm`,`masterAlarmUrl`,`masterAlarmFrom`,`masterAlarmTo`,`alarmTitle`,`alarmText`,`alarmSound`,`alarmIcon`,`isAlarmSoundLoop`,`isAlarmVibration`,`isAlarmNotiRemovable`,`active`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills every `?` of the insert from one model, index 1 through 37, in exactly the
            // column order of createQuery; adding or reordering a column means changing both
            // places together or values land in the wrong columns.
            @Override
            public void bind(SupportSQLiteStatement statement, AlarmModel value) {
                // Bound as a plain long even when 0: the nullif in the SQL, not this code, is what
                // turns 0 into NULL. For example an alarm with id 0 binds 0 here and is inserted
                // with a table-assigned id, while id 7 is inserted as 7.
                statement.bindLong(1, value.getAlarmId());
                // Stored as a 64-bit integer; search and searchAll read it back with getLong, so
                // the full long range survives the round trip.
                statement.bindLong(2, value.getMilliseconds());
                // Each nullable text column follows this same pattern: a Java null is bound as SQL
                // NULL, any other value as text, so the reading side can tell a missing value from
                // an empty string.
                if (value.getScreen() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getScreen());
                }
                if (value.getTag() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTag());
                }
                // Day, hour and minutes are Java ints bound through bindLong, which widens them
                // without loss.
                statement.bindLong(5, value.getDay());
                statement.bindLong(6, value.getHour());
                statement.bindLong(7, value.getMinutes());
                if (value.getName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getName());
                }
                if (value.getGroupby() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getGroupby());
                }
                if (value.getFailSafeAudioUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getFailSafeAudioUrl());
                }
                if (value.getLocalAudioUrl() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getLocalAudioUrl());
                }
                if (value.getGreetingUrl() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getGreetingUrl());
                }
                if (value.getStreamingUrl() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getStreamingUrl());
                }
                // Booleans have no SQL type here, so true is stored as 1 and false as 0; the
                // readers treat any non-zero integer as true, so a row holding 1 for repeat comes
                // back with repeat set.
                statement.bindLong(14, value.getRepeat() ? 1L : 0L);
                statement.bindLong(15, value.getVibrate() ? 1L : 0L);
                if (value.getNotificationTitle() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getNotificationTitle());
                }
                if (value.getNotificationPreTitle() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getNotificationPreTitle());
                }
                if (value.getNotificationCountryCode() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getNotificationCountryCode());
                }
                if (value.getActionDismissText() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getActionDismissText());
                }
                if (value.getActionSnoozeText() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getActionSnoozeText());
                }
                // Snooze and rescheduleAmount are numeric counts rather than flags, so they are
                // bound as their integer value and not squeezed to 1 or 0.
                statement.bindLong(21, value.getSnooze());
                if (value.getBlacklist() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getBlacklist());
                }
                // The snoozed flag sits between the text column blacklist and the count
                // rescheduleAmount; index 23 must stay aligned with `snoozed` in the column list.
                statement.bindLong(23, value.getSnoozed() ? 1L : 0L);
                statement.bindLong(24, value.getRescheduleAmount());
                // Two flags in a row (masterAlarmLocal at 25, hasMasterAlarm at 26), each bound as
                // 1 or 0.
                statement.bindLong(25, value.getMasterAlarmLocal() ? 1L : 0L);
                statement.bindLong(26, value.getHasMasterAlarm() ? 1L : 0L);
                if (value.getMasterAlarmUrl() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, value.getMasterAlarmUrl());
                }
                if (value.getMasterAlarmFrom() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, value.getMasterAlarmFrom());
                }
                if (value.getMasterAlarmTo() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, value.getMasterAlarmTo());
                }
                if (value.getAlarmTitle() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, value.getAlarmTitle());
                }
                if (value.getAlarmText() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, value.getAlarmText());
                }
                if (value.getAlarmSound() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, value.getAlarmSound());
                }
                if (value.getAlarmIcon() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, value.getAlarmIcon());
                }
                // The last four parameters are all flags; the model exposes three of them through
                // is-style getters and active through getActive, but all are bound the same way.
                statement.bindLong(34, value.isAlarmSoundLoop() ? 1L : 0L);
                statement.bindLong(35, value.isAlarmVibration() ? 1L : 0L);
                statement.bindLong(36, value.isAlarmNotiRemovable() ? 1L : 0L);
                // Index 37 is the final `?` of the insert; the statement has exactly 37
                // placeholders, so no further bind is needed.
                statement.bindLong(37, value.getActive() ? 1L : 0L);
            }
        };
        this.__updateAdapterOfAlarmModel = new EntityDeletionOrUpdateAdapter<AlarmModel>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `alarm` SET `alarm_id` = ?,`milliseconds` = ?,`screen` = ?,`tag` = ?,`day` = ?,`hour` = ?,`minutes` = ?,`name` = ?,`groupby` = ?,`failSafeAudioUrl` = ?,`localAudioUrl` = ?,`greetingUrl` = ?,`streamingUrl` = ?,`repeat` = ?,`vibrate` = ?,`notificationTitle` = ?,`notificationPreTitle` = ?,`notificationCountryCode` = ?,`actionDismissText` = ?,`actionSnoozeText` = ?,`snooze` = ?,`blacklist` = ?,`snoozed` = ?,`rescheduleAmount` = ?,`masterAlarmLocal` = ?,`hasMasterAlarm` = ?,`masterAlarmUrl` = ?,`masterAlarmFrom` = ?,`masterAlarmTo` = ?,`alarmTitle` = ?,`alarmText` = ?,`alarmSound` = ?,`alarmIcon` = ?,`isAlarmSoundLoop` = ?,`isAlarmVibration` = ?,`isAlarmNotiRemovable` = ?,`active` = ? WHERE `alarm_id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, AlarmModel value) {
                statement.bindLong(1, value.getAlarmId());
                statement.bindLong(2, value.getMilliseconds());
                if (value.getScreen() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getScreen());
                }
                if (value.getTag() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTag());
                }
                statement.bindLong(5, value.getDay());
                statement.bindLong(6, value.getHour());
                statement.bindLong(7, value.getMinutes());
                if (value.getName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getName());
                }
                if (value.getGroupby() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getGroupby());
                }
                if (value.getFailSafeAudioUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getFailSafeAudioUrl());
                }
                if (value.getLocalAudioUrl() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getLocalAudioUrl());
                }
                if (value.getGreetingUrl() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getGreetingUrl());
                }
                if (value.getStreamingUrl() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getStreamingUrl());
                }
                statement.bindLong(14, value.getRepeat() ? 1L : 0L);
                statement.bindLong(15, value.getVibrate() ? 1L : 0L);
                if (value.getNotificationTitle() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getNotificationTitle());
                }
                if (value.getNotificationPreTitle() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getNotificationPreTitle());
                }
                if (value.getNotificationCountryCode() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getNotificationCountryCode());
                }
                if (value.getActionDismissText() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getActionDismissText());
                }
                if (value.getActionSnoozeText() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getActionSnoozeText());
                }
                statement.bindLong(21, value.getSnooze());
                if (value.getBlacklist() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getBlacklist());
                }
                statement.bindLong(23, value.getSnoozed() ? 1L : 0L);
                statement.bindLong(24, value.getRescheduleAmount());
                statement.bindLong(25, value.getMasterAlarmLocal() ? 1L : 0L);
                statement.bindLong(26, value.getHasMasterAlarm() ? 1L : 0L);
                if (value.getMasterAlarmUrl() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, value.getMasterAlarmUrl());
                }
                if (value.getMasterAlarmFrom() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, value.getMasterAlarmFrom());
                }
                if (value.getMasterAlarmTo() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, value.getMasterAlarmTo());
                }
                if (value.getAlarmTitle() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, value.getAlarmTitle());
                }
                if (value.getAlarmText() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, value.getAlarmText());
                }
                if (value.getAlarmSound() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, value.getAlarmSound());
                }
                if (value.getAlarmIcon() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, value.getAlarmIcon());
                }
                statement.bindLong(34, value.isAlarmSoundLoop() ? 1L : 0L);
                statement.bindLong(35, value.isAlarmVibration() ? 1L : 0L);
                statement.bindLong(36, value.isAlarmNotiRemovable() ? 1L : 0L);
                statement.bindLong(37, value.getActive() ? 1L : 0L);
                statement.bindLong(38, value.getAlarmId());
            }
        };
        // The shared statement is compiled once and reused across calls; acquire hands out the
        // compiled statement and release makes it available again, so each acquire must be paired
        // with a release.
        this.__preparedStmtOfDeleteAlarm = new SharedSQLiteStatement(database) {
            // Plain SQL with a single parameter, the id of the alarm to remove.
            @Override
            public String createQuery() {
                return "delete from alarm where alarm_id=?";
            }
        };
    }

    /**
     * Inserts one alarm and returns the row id the insert reports. Because the insert uses OR
     * IGNORE, a row that is skipped on a conflict is not an error: the Android insert call reports
     * -1 when no row was added, so callers can compare the result with -1 to detect a duplicate
     * id.
     */
    @Override
    public long add(final AlarmModel dto) {
        // Rejects the call while a suspending (coroutine) transaction is active on the database,
        // since this blocking method can't join it.
        this.__db.assertNotSuspendingTransaction();
        // The transaction is begun before the try so that endTransaction in finally always pairs
        // with a successful begin.
        this.__db.beginTransaction();
        try {
            // Binds dto through the adapter's bind() and executes the insert; with a model whose
            // id is 0 this returns the id the table picked for the new row.
            long result_rowid = this.__insertionAdapterOfAlarmModel.insertAndReturnId(dto);
            // Marking success before returning is what makes endTransaction commit; if the insert
            // throws, this line is skipped and endTransaction rolls the insert back.
            this.__db.setTransactionSuccessful();
            return result_rowid;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes the alarm whose alarm_id equals id and returns how many rows were removed: 1 when it
     * existed, 0 when no row had that id. The delete runs inside its own transaction.
     */
    @Override
    public int deleteAlarm(final int id) {
        this.__db.assertNotSuspendingTransaction();
        // Takes the shared compiled statement; release in the finally block hands it back even if
        // the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAlarm.acquire();
        // The id is bound before the transaction starts; binding doesn't touch the database, so
        // the order only matters in that release must follow.
        _stmt.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete reports the number of rows changed, which becomes this method's
            // return value.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction first (committing only when setTransactionSuccessful ran), then
            // returns the statement to the shared slot so the next deleteAlarm call can reuse it.
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAlarm.release(_stmt);
        }
    }

    /**
     * Looks up one alarm by alarm_id and returns it as a new AlarmModel, or null when no row has
     * that id. Only the first row of the result is read, so if several rows matched, the rest
     * would be ignored.
     */
    @Override
    public AlarmModel search(int id) {
        AlarmModel _result;
        // Takes a pooled query sized for one parameter; the 1 must equal the number of `?` in the
        // SQL.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from alarm where alarm_id=?", 1);
        // Binds the id as a long; an int id such as 12 becomes 12L without change.
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        // Runs the query without copying the cursor and without a cancellation signal, so the
        // returned cursor stays backed by the database until closed.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before reading the row;
            // getColumnIndexOrThrow throws if a column is missing from the result, so a schema
            // without one of these columns fails here rather than reading a wrong column.
            int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_id");
            int _cursorIndexOfMilliseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "milliseconds");
            int _cursorIndexOfScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "screen");
            int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfGroupby = CursorUtil.getColumnIndexOrThrow(_cursor, "groupby");
            int _cursorIndexOfFailSafeAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "failSafeAudioUrl");
            int _cursorIndexOfLocalAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localAudioUrl");
            int _cursorIndexOfGreetingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "greetingUrl");
            int _cursorIndexOfStreamingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamingUrl");
            int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
            int _cursorIndexOfVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
            int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitle");
            int _cursorIndexOfNotificationPreTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationPreTitle");
            int _cursorIndexOfNotificationCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationCountryCode");
            int _cursorIndexOfActionDismissText = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDismissText");
            int _cursorIndexOfActionSnoozeText = CursorUtil.getColumnIndexOrThrow(_cursor, "actionSnoozeText");
            int _cursorIndexOfSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze");
            int _cursorIndexOfBlacklist = CursorUtil.getColumnIndexOrThrow(_cursor, "blacklist");
            int _cursorIndexOfSnoozed = CursorUtil.getColumnIndexOrThrow(_cursor, "snoozed");
            int _cursorIndexOfRescheduleAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "rescheduleAmount");
            int _cursorIndexOfMasterAlarmLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "masterAlarmLocal");
            int _cursorIndexOfHasMasterAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMasterAlarm");
            int _cursorIndexOfMasterAlarmUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "masterAlarmUrl");
            int _cursorIndexOfMasterAlarmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "masterAlarmFrom");
            int _cursorIndexOfMasterAlarmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "masterAlarmTo");
            int _cursorIndexOfAlarmTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTitle");
            int _cursorIndexOfAlarmText = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmText");
            int _cursorIndexOfAlarmSound = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmSound");
            int _cursorIndexOfAlarmIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmIcon");
            int _cursorIndexOfIsAlarmSoundLoop = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarmSoundLoop");
            int _cursorIndexOfIsAlarmVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarmVibration");
            int _cursorIndexOfIsAlarmNotiRemovable = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarmNotiRemovable");
            int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
            // moveToFirst is false for an empty result, which is how a missing id is detected and
            // turned into a null return.
            if (_cursor.moveToFirst()) {
                // The model is filled through setters one column at a time, so every field
                // AlarmModel should carry from storage needs a matching line here.
                _result = new AlarmModel();
                // alarm_id is read as an int even though it was bound as a long on insert.
                _result.setAlarmId(_cursor.getInt(_cursorIndexOfAlarmId));
                // milliseconds is the only column read with getLong, matching its long setter and
                // the bindLong on insert.
                _result.setMilliseconds(_cursor.getLong(_cursorIndexOfMilliseconds));
                // Text columns check isNull first so SQL NULL becomes Java null; without the check
                // a NULL would not come back as null reliably, since getString's treatment of NULL
                // is left to the cursor implementation.
                _result.setScreen(_cursor.isNull(_cursorIndexOfScreen) ? null : _cursor.getString(_cursorIndexOfScreen));
                _result.setTag(_cursor.isNull(_cursorIndexOfTag) ? null : _cursor.getString(_cursorIndexOfTag));
                _result.setDay(_cursor.getInt(_cursorIndexOfDay));
                _result.setHour(_cursor.getInt(_cursorIndexOfHour));
                _result.setMinutes(_cursor.getInt(_cursorIndexOfMinutes));
                _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _result.setGroupby(_cursor.isNull(_cursorIndexOfGroupby) ? null : _cursor.getString(_cursorIndexOfGroupby));
                _result.setFailSafeAudioUrl(_cursor.isNull(_cursorIndexOfFailSafeAudioUrl) ? null : _cursor.getString(_cursorIndexOfFailSafeAudioUrl));
                _result.setLocalAudioUrl(_cursor.isNull(_cursorIndexOfLocalAudioUrl) ? null : _cursor.getString(_cursorIndexOfLocalAudioUrl));
                _result.setGreetingUrl(_cursor.isNull(_cursorIndexOfGreetingUrl) ? null : _cursor.getString(_cursorIndexOfGreetingUrl));
                _result.setStreamingUrl(_cursor.isNull(_cursorIndexOfStreamingUrl) ? null : _cursor.getString(_cursorIndexOfStreamingUrl));
                // Flag columns are decoded as non-zero is true: a stored 1 gives true, 0 gives
                // false, and any other integer such as 2 also gives true.
                _result.setRepeat(_cursor.getInt(_cursorIndexOfRepeat) != 0);
                _result.setVibrate(_cursor.getInt(_cursorIndexOfVibrate) != 0);
                _result.setNotificationTitle(_cursor.isNull(_cursorIndexOfNotificationTitle) ? null : _cursor.getString(_cursorIndexOfNotificationTitle));
                _result.setNotificationPreTitle(_cursor.isNull(_cursorIndexOfNotificationPreTitle) ? null : _cursor.getString(_cursorIndexOfNotificationPreTitle));
                _result.setNotificationCountryCode(_cursor.isNull(_cursorIndexOfNotificationCountryCode) ? null : _cursor.getString(_cursorIndexOfNotificationCountryCode));
                _result.setActionDismissText(_cursor.isNull(_cursorIndexOfActionDismissText) ? null : _cursor.getString(_cursorIndexOfActionDismissText));
                _result.setActionSnoozeText(_cursor.isNull(_cursorIndexOfActionSnoozeText) ? null : _cursor.getString(_cursorIndexOfActionSnoozeText));
                // snooze is a count, so it is copied as the raw integer rather than compared with
                // zero.
                _result.setSnooze(_cursor.getInt(_cursorIndexOfSnooze));
                _result.setBlacklist(_cursor.isNull(_cursorIndexOfBlacklist) ? null : _cursor.getString(_cursorIndexOfBlacklist));
                _result.setSnoozed(_cursor.getInt(_cursorIndexOfSnoozed) != 0);
                _result.setRescheduleAmount(_cursor.getInt(_cursorIndexOfRescheduleAmount));
                _result.setMasterAlarmLocal(_cursor.getInt(_cursorIndexOfMasterAlarmLocal) != 0);
                _result.setHasMasterAlarm(_cursor.getInt(_cursorIndexOfHasMasterAlarm) != 0);
                _result.setMasterAlarmUrl(_cursor.isNull(_cursorIndexOfMasterAlarmUrl) ? null : _cursor.getString(_cursorIndexOfMasterAlarmUrl));
                _result.setMasterAlarmFrom(_cursor.isNull(_cursorIndexOfMasterAlarmFrom) ? null : _cursor.getString(_cursorIndexOfMasterAlarmFrom));
                _result.setMasterAlarmTo(_cursor.isNull(_cursorIndexOfMasterAlarmTo) ? null : _cursor.getString(_cursorIndexOfMasterAlarmTo));
                _result.setAlarmTitle(_cursor.isNull(_cursorIndexOfAlarmTitle) ? null : _cursor.getString(_cursorIndexOfAlarmTitle));
                _result.setAlarmText(_cursor.isNull(_cursorIndexOfAlarmText) ? null : _cursor.getString(_cursorIndexOfAlarmText));
                _result.setAlarmSound(_cursor.isNull(_cursorIndexOfAlarmSound) ? null : _cursor.getString(_cursorIndexOfAlarmSound));
                _result.setAlarmIcon(_cursor.isNull(_cursorIndexOfAlarmIcon) ? null : _cursor.getString(_cursorIndexOfAlarmIcon));
                // The column names here carry an is prefix while the setters don't; the mapping
                // pairs isAlarmSoundLoop with setAlarmSoundLoop, and so on for the next two lines.
                _result.setAlarmSoundLoop(_cursor.getInt(_cursorIndexOfIsAlarmSoundLoop) != 0);
                _result.setAlarmVibration(_cursor.getInt(_cursorIndexOfIsAlarmVibration) != 0);
                _result.setAlarmNotiRemovable(_cursor.getInt(_cursorIndexOfIsAlarmNotiRemovable) != 0);
                _result.setActive(_cursor.getInt(_cursorIndexOfActive) != 0);
            } else {
                // No row matched, so the caller receives null rather than an empty model.
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen on every exit, including
            // the null return and any exception while reading.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every stored alarm as an array ordered by the tag column; an empty table yields an
     * empty array rather than null. Each element is a fresh AlarmModel filled the same way search
     * fills its result.
     */
    @Override
    public AlarmModel[] searchAll() {
        // The query takes no parameters, so it is acquired with an argument count of 0.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from alarm order by tag", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Indexes are looked up once outside the loop and reused for every row, rather than
            // resolved per row.
            int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_id");
            int _cursorIndexOfMilliseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "milliseconds");
            int _cursorIndexOfScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "screen");
            int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfGroupby = CursorUtil.getColumnIndexOrThrow(_cursor, "groupby");
            int _cursorIndexOfFailSafeAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "failSafeAudioUrl");
            int _cursorIndexOfLocalAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localAudioUrl");
            int _cursorIndexOfGreetingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "greetingUrl");
            int _cursorIndexOfStreamingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamingUrl");
            int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
            int _cursorIndexOfVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
            int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitle");
            int _cursorIndexOfNotificationPreTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationPreTitle");
            int _cursorIndexOfNotificationCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationCountryCode");
            int _cursorIndexOfActionDismissText = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDismissText");
            int _cursorIndexOfActionSnoozeText = CursorUtil.getColumnIndexOrThrow(_cursor, "actionSnoozeText");
            int _cursorIndexOfSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze");
            int _cursorIndexOfBlacklist = CursorUtil.getColumnIndexOrThrow(_cursor, "blacklist");
            int _cursorIndexOfSnoozed = CursorUtil.getColumnIndexOrThrow(_cursor, "snoozed");
            int _cursorIndexOfRescheduleAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "rescheduleAmount");
            int _cursorIndexOfMasterAlarmLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "masterAlarmLocal");
            int _cursorIndexOfHasMasterAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMasterAlarm");
            int _cursorIndexOfMasterAlarmUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "masterAlarmUrl");
            int _cursorIndexOfMasterAlarmFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "masterAlarmFrom");
            int _cursorIndexOfMasterAlarmTo = CursorUtil.getColumnIndexOrThrow(_cursor, "masterAlarmTo");
            int _cursorIndexOfAlarmTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTitle");
            int _cursorIndexOfAlarmText = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmText");
            int _cursorIndexOfAlarmSound = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmSound");
            int _cursorIndexOfAlarmIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmIcon");
            int _cursorIndexOfIsAlarmSoundLoop = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarmSoundLoop");
            int _cursorIndexOfIsAlarmVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarmVibration");
            int _cursorIndexOfIsAlarmNotiRemovable = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarmNotiRemovable");
            int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
            // The array is sized from the row count up front; for a table of 3 alarms it has
            // length 3 and the loop fills slots 0, 1 and 2.
            AlarmModel[] result = new AlarmModel[_cursor.getCount()];
            int _index = 0;
            // moveToNext starts before the first row, so the first call lands on row 0 and the
            // loop ends after the last row; on an empty result the body never runs.
            while (_cursor.moveToNext()) {
                AlarmModel _item = new AlarmModel();
                // Each row gets its own AlarmModel, decoded column by column exactly as in search,
                // so the two readers must be kept in step when a column is added.
                _item.setAlarmId(_cursor.getInt(_cursorIndexOfAlarmId));
                _item.setMilliseconds(_cursor.getLong(_cursorIndexOfMilliseconds));
                _item.setScreen(_cursor.isNull(_cursorIndexOfScreen) ? null : _cursor.getString(_cursorIndexOfScreen));
                _item.setTag(_cursor.isNull(_cursorIndexOfTag) ? null : _cursor.getString(_cursorIndexOfTag));
                _item.setDay(_cursor.getInt(_cursorIndexOfDay));
                _item.setHour(_cursor.getInt(_cursorIndexOfHour));
                _item.setMinutes(_cursor.getInt(_cursorIndexOfMinutes));
                _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _item.setGroupby(_cursor.isNull(_cursorIndexOfGroupby) ? null : _cursor.getString(_cursorIndexOfGroupby));
                _item.setFailSafeAudioUrl(_cursor.isNull(_cursorIndexOfFailSafeAudioUrl) ? null : _cursor.getString(_cursorIndexOfFailSafeAudioUrl));
                _item.setLocalAudioUrl(_cursor.isNull(_cursorIndexOfLocalAudioUrl) ? null : _cursor.getString(_cursorIndexOfLocalAudioUrl));
                _item.setGreetingUrl(_cursor.isNull(_cursorIndexOfGreetingUrl) ? null : _cursor.getString(_cursorIndexOfGreetingUrl));
                _item.setStreamingUrl(_cursor.isNull(_cursorIndexOfStreamingUrl) ? null : _cursor.getString(_cursorIndexOfStreamingUrl));
                // Flags decode as non-zero is true, the inverse of the 1 or 0 written by the
                // insert adapter.
                _item.setRepeat(_cursor.getInt(_cursorIndexOfRepeat) != 0);
                _item.setVibrate(_cursor.getInt(_cursorIndexOfVibrate) != 0);
                _item.setNotificationTitle(_cursor.isNull(_cursorIndexOfNotificationTitle) ? null : _cursor.getString(_cursorIndexOfNotificationTitle));
                _item.setNotificationPreTitle(_cursor.isNull(_cursorIndexOfNotificationPreTitle) ? null : _cursor.getString(_cursorIndexOfNotificationPreTitle));
                _item.setNotificationCountryCode(_cursor.isNull(_cursorIndexOfNotificationCountryCode) ? null : _cursor.getString(_cursorIndexOfNotificationCountryCode));
                _item.setActionDismissText(_cursor.isNull(_cursorIndexOfActionDismissText) ? null : _cursor.getString(_cursorIndexOfActionDismissText));
                _item.setActionSnoozeText(_cursor.isNull(_cursorIndexOfActionSnoozeText) ? null : _cursor.getString(_cursorIndexOfActionSnoozeText));
                // snooze and rescheduleAmount are read back as plain integers, matching their
                // bindLong on insert.
                _item.setSnooze(_cursor.getInt(_cursorIndexOfSnooze));
                _item.setBlacklist(_cursor.isNull(_cursorIndexOfBlacklist) ? null : _cursor.getString(_cursorIndexOfBlacklist));
                _item.setSnoozed(_cursor.getInt(_cursorIndexOfSnoozed) != 0);
                _item.setRescheduleAmount(_cursor.getInt(_cursorIndexOfRescheduleAmount));
                _item.setMasterAlarmLocal(_cursor.getInt(_cursorIndexOfMasterAlarmLocal) != 0);
                _item.setHasMasterAlarm(_cursor.getInt(_cursorIndexOfHasMasterAlarm) != 0);
                _item.setMasterAlarmUrl(_cursor.isNull(_cursorIndexOfMasterAlarmUrl) ? null : _cursor.getString(_cursorIndexOfMasterAlarmUrl));
                _item.setMasterAlarmFrom(_cursor.isNull(_cursorIndexOfMasterAlarmFrom) ? null : _cursor.getString(_cursorIndexOfMasterAlarmFrom));
                _item.setMasterAlarmTo(_cursor.isNull(_cursorIndexOfMasterAlarmTo) ? null : _cursor.getString(_cursorIndexOfMasterAlarmTo));
                _item.setAlarmTitle(_cursor.isNull(_cursorIndexOfAlarmTitle) ? null : _cursor.getString(_cursorIndexOfAlarmTitle));
                _item.setAlarmText(_cursor.isNull(_cursorIndexOfAlarmText) ? null : _cursor.getString(_cursorIndexOfAlarmText));
                _item.setAlarmSound(_cursor.isNull(_cursorIndexOfAlarmSound) ? null : _cursor.getString(_cursorIndexOfAlarmSound));
                _item.setAlarmIcon(_cursor.isNull(_cursorIndexOfAlarmIcon) ? null : _cursor.getString(_cursorIndexOfAlarmIcon));
                _item.setAlarmSoundLoop(_cursor.getInt(_cursorIndexOfIsAlarmSoundLoop) != 0);
                _item.setAlarmVibration(_cursor.getInt(_cursorIndexOfIsAlarmVibration) != 0);
                _item.setAlarmNotiRemovable(_cursor.getInt(_cursorIndexOfIsAlarmNotiRemovable) != 0);
                _item.setActive(_cursor.getInt(_cursorIndexOfActive) != 0);
                // _index tracks the next free slot; it advances once per row, so it ends equal to
                // the array length.
                result[_index] = _item;
                _index++;
            }
            // Returned after the loop, before the finally block closes the cursor and releases the
            // query.
            return result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the largest alarm_id in the table, or null when the table is empty. The boxed
     * Integer return is what lets an empty table be told apart from a real id.
     */
    @Override
    public Integer getLatestId() {
        // Sorting descending and keeping one row yields the highest id; with ids 3, 8 and 5
        // stored, the single row returned holds 8.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select alarm_id from alarm order by alarm_id desc LIMIT 1", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            Integer _result = null;
            // moveToFirst is false when the table has no rows, and the isNull check covers a NULL
            // id in the selected row; both leave the result null.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                // Reads column 0 by position because the query selects only alarm_id.
                _result = Integer.valueOf(_cursor.getInt(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists the type converter classes this DAO depends on; the list is empty because every column
     * here maps directly to a long, int, boolean or String without a converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
