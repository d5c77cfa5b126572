/*
 * Room database implementation for a single `alarm` table at schema version 1. createOpenHelper
 * builds a RoomOpenHelper delegate that creates, drops, validates and opens the schema, then hands
 * that callback to the configured SQLite open-helper factory. The invalidation tracker watches
 * only the `alarm` table, and clearAllTables deletes its rows inside one transaction. alarmDao
 * lazily creates one AlarmDao_Impl that every caller shares, and getRequiredTypeConverters reports
 * that DAO's converters to the base class. No auto migrations or auto-migration specs are
 * declared.
 */
package com.evtetec.radiodisneybrazil_goo.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evtetec.radiodisneybrazil_goo.db.models.alarm.AlarmDao;
import com.evtetec.radiodisneybrazil_goo.db.models.alarm.AlarmDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // Written once under the lock in alarmDao; volatile so a thread that sees a non-null value also
  // sees a fully constructed DAO.
  private volatile AlarmDao _alarmDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 passed to Delegate is the schema version; a stored version that differs makes Room
    // look for a migration path before onValidateSchema runs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column names, types and NOT NULL flags here must stay identical to the TableInfo built
        // in onValidateSchema, or every open of a new database fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `alarm` (`alarm_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `milliseconds` INTEGER NOT NULL, `screen` TEXT NOT NULL, `tag` TEXT NOT NULL, `day` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, `name` TEXT, `groupby` TEXT, `failSafeAudioUrl` TEXT, `localAudioUrl` TEXT, `greetingUrl` TEXT, `streamingUrl` TEXT, `repeat` INTEGER NOT NULL, `vibrate` INTEGER NOT NULL, `notificationTitle` TEXT NOT NULL, `notificationPreTitle` TEXT NOT NULL, `notificationCountryCode` TEXT NOT NULL, `actionDismissText` TEXT NOT NULL, `actionSnoozeText` TEXT NOT NULL, `snooze` INTEGER NOT NULL, `blacklist` TEXT NOT NULL, `snoozed` INTEGER NOT NULL, `rescheduleAmount` INTEGER NOT NULL, `masterAlarmLocal` INTEGER NOT NULL, `hasMasterAlarm` INTEGER NOT NULL, `masterAlarmUrl` TEXT NOT NULL, `masterAlarmFrom` TEXT NOT NULL, `masterAlarmTo` TEXT NOT NULL, `alarmTitle` TEXT NOT NULL, `alarmText` TEXT NOT NULL, `alarmSound` TEXT NOT NULL, `alarmIcon` TEXT NOT NULL, `isAlarmSoundLoop` INTEGER NOT NULL, `isAlarmVibration` INTEGER NOT NULL, `isAlarmNotiRemovable` INTEGER NOT NULL, `active` INTEGER NOT NULL DEFAULT true)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; on open, RoomOpenHelper compares it with the first hash
        // string passed below, so changing the schema without changing both breaks opening.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1df6dc378b293dfee56c5fad1db895f9')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used by destructive migration: the table is dropped and recreated by createAllTables,
        // losing every stored alarm.
        db.execSQL("DROP TABLE IF EXISTS `alarm`");
        // mCallbacks is null when no RoomDatabase.Callback was registered, so each callback loop
        // is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set up before user callbacks run, so an
        // onOpen callback can already query and trigger change notifications.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Any FTS sync triggers are removed before migration steps alter tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Expected shape of `alarm`: 37 columns, where only alarm_id has primary-key position 1
        // and the rest have 0.
        final HashMap<String, TableInfo.Column> _columnsAlarm = new HashMap<String, TableInfo.Column>(37);
        _columnsAlarm.put("alarm_id", new TableInfo.Column("alarm_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("milliseconds", new TableInfo.Column("milliseconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("screen", new TableInfo.Column("screen", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("groupby", new TableInfo.Column("groupby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("failSafeAudioUrl", new TableInfo.Column("failSafeAudioUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("localAudioUrl", new TableInfo.Column("localAudioUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("greetingUrl", new TableInfo.Column("greetingUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("streamingUrl", new TableInfo.Column("streamingUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("repeat", new TableInfo.Column("repeat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("vibrate", new TableInfo.Column("vibrate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("notificationTitle", new TableInfo.Column("notificationTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("notificationPreTitle", new TableInfo.Column("notificationPreTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("notificationCountryCode", new TableInfo.Column("notificationCountryCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("actionDismissText", new TableInfo.Column("actionDismissText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("actionSnoozeText", new TableInfo.Column("actionSnoozeText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("snooze", new TableInfo.Column("snooze", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("blacklist", new TableInfo.Column("blacklist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("snoozed", new TableInfo.Column("snoozed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("rescheduleAmount", new TableInfo.Column("rescheduleAmount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("masterAlarmLocal", new TableInfo.Column("masterAlarmLocal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("hasMasterAlarm", new TableInfo.Column("hasMasterAlarm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("masterAlarmUrl", new TableInfo.Column("masterAlarmUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("masterAlarmFrom", new TableInfo.Column("masterAlarmFrom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("masterAlarmTo", new TableInfo.Column("masterAlarmTo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("alarmTitle", new TableInfo.Column("alarmTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("alarmText", new TableInfo.Column("alarmText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("alarmSound", new TableInfo.Column("alarmSound", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("alarmIcon", new TableInfo.Column("alarmIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("isAlarmSoundLoop", new TableInfo.Column("isAlarmSoundLoop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("isAlarmVibration", new TableInfo.Column("isAlarmVibration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlarm.put("isAlarmNotiRemovable", new TableInfo.Column("isAlarmNotiRemovable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default value "true" must match, as text, what TableInfo.read finds in the stored
        // schema, since it takes part in the equality check.
        _columnsAlarm.put("active", new TableInfo.Column("active", "INTEGER", true, 0, "true", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlarm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlarm = new TableInfo("alarm", _columnsAlarm, _foreignKeysAlarm, _indicesAlarm);
        // Reads the live table definition from SQLite, so the comparison catches any drift between
        // the stored schema and the entity.
        final TableInfo _existingAlarm = TableInfo.read(db, "alarm");
        // Any difference in columns, foreign keys or indices fails; RoomOpenHelper turns a false
        // result into an exception naming both shapes, so the database does not open.
        if (!_infoAlarm.equals(_existingAlarm)) {
          return new RoomOpenHelper.ValidationResult(false, "alarm(com.evtetec.radiodisneybrazil_goo.db.models.alarm.AlarmModel).\n"
                  + " Expected:\n" + _infoAlarm + "\n"
                  + " Found:\n" + _existingAlarm);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1df6dc378b293dfee56c5fad1db895f9", "792a652bf6f83cfe592eaed25cb8cd51");
    // Only the database name and the Room callback are passed; the factory from the Room
    // configuration decides the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables and no views, so observers are notified only for writes to `alarm`.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "alarm");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes rows but keeps the table and its schema, so the identity hash and version stay
      // valid.
      _db.execSQL("DELETE FROM `alarm`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if the delete throws; without setTransactionSuccessful having been reached, the
      // transaction is rolled back.
      super.endTransaction();
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keyed by DAO class, so the base class can match each DAO's required converters against the
    // ones supplied when the database was built.
    _typeConvertersMap.put(AlarmDao.class, AlarmDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // An empty list: no schema change is applied automatically.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public AlarmDao alarmDao() {
    // Fast path without locking once the DAO exists.
    if (_alarmDao != null) {
      return _alarmDao;
    } else {
      synchronized(this) {
        // Checked again inside the lock, so two threads racing past the first check still create
        // only one AlarmDao_Impl.
        if(_alarmDao == null) {
          _alarmDao = new AlarmDao_Impl(this);
        }
        return _alarmDao;
      }
    }
  }
}
