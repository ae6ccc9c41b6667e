/*
 * Supplies the concrete Room database: it tells Room how to create, verify and open the SQLite
 * file, and hands out one lazily built WellTrackerDao_Impl. createOpenHelper wires a
 * RoomOpenHelper whose delegate creates the well_tracker table and Room's bookkeeping table when
 * the file is new. The same delegate checks the live table against the expected column layout and
 * forwards create and open events to registered callbacks. The invalidation tracker watches
 * well_tracker so observers learn of writes. clearAllTables empties the table in a transaction and
 * then compacts the file.
 */
package com.prirovik.welltracker.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class WellTrackerDatabase_Impl extends WellTrackerDatabase {
  /**
   * volatile lets the unlocked read in wellTrackerDao see a fully constructed instance published
   * by another thread.
   */
  private volatile WellTrackerDao _wellTrackerDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, matching @Database. The two hash strings are compared
    // by RoomOpenHelper with the hash stored in the file, to detect a schema that differs from
    // this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must agree with the adapters in WellTrackerDao_Impl
        // and with the TableInfo built in validateMigration, or opening fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `well_tracker` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `usrId` INTEGER NOT NULL, `canalId` INTEGER NOT NULL, `districtId` INTEGER NOT NULL, `subDistrictId` INTEGER NOT NULL, `villageId` INTEGER NOT NULL, `canalName` TEXT, `districtName` TEXT, `subDistrictName` TEXT, `villageName` TEXT, `cropName` TEXT, `gatNo` TEXT, `waterLevel` TEXT, `dateOfObservation` TEXT, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `image1Path` TEXT, `image2Path` TEXT, `image3Path` TEXT, `areImagesSentToServer` INTEGER NOT NULL)");
        // Room's bookkeeping table keeps the schema identity hash so that a later open can verify
        // the file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4d5405e21d631d639e158c45a264499f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity table; Room uses this when it discards an existing schema and
        // rebuilds it.
        _db.execSQL("DROP TABLE IF EXISTS `well_tracker`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was registered; otherwise each callback is called in
        // list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the tracker initialised before the user onOpen callbacks run, so
        // any query they issue already has a database and change tracking.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The fourth Column argument is the primary-key position: 1 for id and 0 for every other
        // column. The boolean is the NOT NULL flag.
        final HashMap<String, TableInfo.Column> _columnsWellTracker = new HashMap<String, TableInfo.Column>(20);
        _columnsWellTracker.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWellTracker.put("usrId", new TableInfo.Column("usrId", "INTEGER", true, 0));
        _columnsWellTracker.put("canalId", new TableInfo.Column("canalId", "INTEGER", true, 0));
        _columnsWellTracker.put("districtId", new TableInfo.Column("districtId", "INTEGER", true, 0));
        _columnsWellTracker.put("subDistrictId", new TableInfo.Column("subDistrictId", "INTEGER", true, 0));
        _columnsWellTracker.put("villageId", new TableInfo.Column("villageId", "INTEGER", true, 0));
        _columnsWellTracker.put("canalName", new TableInfo.Column("canalName", "TEXT", false, 0));
        _columnsWellTracker.put("districtName", new TableInfo.Column("districtName", "TEXT", false, 0));
        _columnsWellTracker.put("subDistrictName", new TableInfo.Column("subDistrictName", "TEXT", false, 0));
        _columnsWellTracker.put("villageName", new TableInfo.Column("villageName", "TEXT", false, 0));
        _columnsWellTracker.put("cropName", new TableInfo.Column("cropName", "TEXT", false, 0));
        _columnsWellTracker.put("gatNo", new TableInfo.Column("gatNo", "TEXT", false, 0));
        _columnsWellTracker.put("waterLevel", new TableInfo.Column("waterLevel", "TEXT", false, 0));
        _columnsWellTracker.put("dateOfObservation", new TableInfo.Column("dateOfObservation", "TEXT", false, 0));
        _columnsWellTracker.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsWellTracker.put("lng", new TableInfo.Column("lng", "REAL", true, 0));
        _columnsWellTracker.put("image1Path", new TableInfo.Column("image1Path", "TEXT", false, 0));
        _columnsWellTracker.put("image2Path", new TableInfo.Column("image2Path", "TEXT", false, 0));
        _columnsWellTracker.put("image3Path", new TableInfo.Column("image3Path", "TEXT", false, 0));
        _columnsWellTracker.put("areImagesSentToServer", new TableInfo.Column("areImagesSentToServer", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWellTracker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWellTracker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWellTracker = new TableInfo("well_tracker", _columnsWellTracker, _foreignKeysWellTracker, _indicesWellTracker);
        // TableInfo.read inspects the live table; any difference in columns, types, nullability,
        // keys or indices makes equals return false.
        final TableInfo _existingWellTracker = TableInfo.read(_db, "well_tracker");
        if (! _infoWellTracker.equals(_existingWellTracker)) {
          // Opening fails with both the expected and the found layouts in the message.
          throw new IllegalStateException("Migration didn't properly handle well_tracker(com.prirovik.welltracker.Database.WellTrackerTable).\n"
                  + " Expected:\n" + _infoWellTracker + "\n"
                  + " Found:\n" + _existingWellTracker);
        }
      }
    }, "4d5405e21d631d639e158c45a264499f", "e7cb83a68a33f951561254531eb07b35");
    // The database file name and context come from the builder configuration, and the configured
    // factory creates the actual SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only well_tracker is observed, because it is the only entity table.
    return new InvalidationTracker(this, "well_tracker");
  }

  @Override
  public void clearAllTables() {
    // The delete, checkpoint and VACUUM block on disk work, so a call from the main thread throws
    // instead.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `well_tracker`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint writes pending pages into the main file;
      // the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WellTrackerDao wellTrackerDao() {
    // Fast path without the lock once the DAO exists. The second null check inside synchronized
    // stops two racing threads from each building one, so one instance serves this database
    // object.
    if (_wellTrackerDao != null) {
      return _wellTrackerDao;
    } else {
      synchronized(this) {
        if(_wellTrackerDao == null) {
          _wellTrackerDao = new WellTrackerDao_Impl(this);
        }
        return _wellTrackerDao;
      }
    }
  }
}
