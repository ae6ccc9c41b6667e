/*
 * Implements the WellTrackerDao contract on top of a RoomDatabase by pairing each write method
 * with a prepared SQL adapter and reading rows back through a cursor. The constructor builds three
 * adapters once: one for insert, one for delete-by-id and one for full-row update. Each adapter
 * binds a WellTrackerTable's getters to numbered placeholders in the same column order as its SQL
 * text. addData, deleteData and updateData each wrap a single adapter call in a transaction, so a
 * failed statement is rolled back rather than committed. getData runs a parameterized SELECT, maps
 * each cursor row to a new WellTrackerTable through its setters, and closes the cursor and
 * releases the pooled query in a finally block.
 */
package com.prirovik.welltracker.Database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class WellTrackerDao_Impl implements WellTrackerDao {
  /**
   * Database shared by all three adapters and the query path; its beginTransaction,
   * setTransactionSuccessful and endTransaction frame every write below.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every addData call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfWellTrackerTable;

  /**
   * Deletes by primary key only; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfWellTrackerTable;

  /**
   * Rewrites all twenty columns of the row matched by the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfWellTrackerTable;

  /**
   * Builds the adapters eagerly against the passed database, which every method below then
   * delegates to.
   */
  public WellTrackerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWellTrackerTable = new EntityInsertionAdapter<WellTrackerTable>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT key;
        // any other id is stored as given. For example, an entity with id 0 gets a fresh key,
        // while an entity with id 5 makes OR ABORT raise a constraint error if row 5 already
        // exists.
        return "INSERT OR ABORT INTO `well_tracker`(`id`,`usrId`,`canalId`,`districtId`,`subDistrictId`,`villageId`,`canalName`,`districtName`,`subDistrictName`,`villageName`,`cropName`,`gatNo`,`waterLevel`,`dateOfObservation`,`lat`,`lng`,`image1Path`,`image2Path`,`image3Path`,`areImagesSentToServer`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WellTrackerTable value) {
        // Placeholder indexes 1 to 20 follow the column list in createQuery exactly; adding or
        // reordering a column means changing both together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUsrId());
        stmt.bindLong(3, value.getCanalId());
        stmt.bindLong(4, value.getDistrictId());
        stmt.bindLong(5, value.getSubDistrictId());
        stmt.bindLong(6, value.getVillageId());
        // Nullable text columns are checked first because SQLiteProgram.bindString rejects null; a
        // null getter result is stored as SQL NULL instead.
        if (value.getCanalName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCanalName());
        }
        if (value.getDistrictName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDistrictName());
        }
        if (value.getSubDistrictName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSubDistrictName());
        }
        if (value.getVillageName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVillageName());
        }
        if (value.getCropName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCropName());
        }
        if (value.getGatNo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGatNo());
        }
        if (value.getWaterLevel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWaterLevel());
        }
        if (value.getDateOfObservation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDateOfObservation());
        }
        // lat and lng are primitive doubles in NOT NULL columns, so they are bound directly with
        // no null check.
        stmt.bindDouble(15, value.getLat());
        stmt.bindDouble(16, value.getLng());
        if (value.getImage1Path() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getImage1Path());
        }
        if (value.getImage2Path() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getImage2Path());
        }
        if (value.getImage3Path() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getImage3Path());
        }
        // The boolean is stored as INTEGER: true becomes 1 and false becomes 0, matching the != 0
        // test in getData.
        final int _tmp;
        _tmp = value.isAreImagesSentToServer() ? 1 : 0;
        stmt.bindLong(20, _tmp);
      }
    };
    this.__deletionAdapterOfWellTrackerTable = new EntityDeletionOrUpdateAdapter<WellTrackerTable>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key identifies the row; if no row has that id, the statement changes
        // nothing and raises no error.
        return "DELETE FROM `well_tracker` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WellTrackerTable value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfWellTrackerTable = new EntityDeletionOrUpdateAdapter<WellTrackerTable>(__db) {
      @Override
      public String createQuery() {
        // The id appears in both SET and WHERE and is bound from the same getter, so a row keeps
        // its key. If no row matches, nothing is updated.
        return "UPDATE OR ABORT `well_tracker` SET `id` = ?,`usrId` = ?,`canalId` = ?,`districtId` = ?,`subDistrictId` = ?,`villageId` = ?,`canalName` = ?,`districtName` = ?,`subDistrictName` = ?,`villageName` = ?,`cropName` = ?,`gatNo` = ?,`waterLevel` = ?,`dateOfObservation` = ?,`lat` = ?,`lng` = ?,`image1Path` = ?,`image2Path` = ?,`image3Path` = ?,`areImagesSentToServer` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WellTrackerTable value) {
        // Binds the same twenty values in the same order as the insert adapter, followed by one
        // extra value for the WHERE clause.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUsrId());
        stmt.bindLong(3, value.getCanalId());
        stmt.bindLong(4, value.getDistrictId());
        stmt.bindLong(5, value.getSubDistrictId());
        stmt.bindLong(6, value.getVillageId());
        if (value.getCanalName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCanalName());
        }
        if (value.getDistrictName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDistrictName());
        }
        if (value.getSubDistrictName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSubDistrictName());
        }
        if (value.getVillageName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVillageName());
        }
        if (value.getCropName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCropName());
        }
        if (value.getGatNo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGatNo());
        }
        if (value.getWaterLevel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWaterLevel());
        }
        if (value.getDateOfObservation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDateOfObservation());
        }
        stmt.bindDouble(15, value.getLat());
        stmt.bindDouble(16, value.getLng());
        if (value.getImage1Path() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getImage1Path());
        }
        if (value.getImage2Path() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getImage2Path());
        }
        if (value.getImage3Path() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getImage3Path());
        }
        final int _tmp;
        _tmp = value.isAreImagesSentToServer() ? 1 : 0;
        stmt.bindLong(20, _tmp);
        // Index 21 is the WHERE placeholder and reuses getId(), the same value written to index 1.
        stmt.bindLong(21, value.getId());
      }
    };
  }

  @Override
  public void addData(WellTrackerTable wellTrackerTable) {
    // setTransactionSuccessful is reached only if insert returns normally; an exception such as a
    // duplicate-id abort leaves the transaction unmarked, and endTransaction rolls it back.
    __db.beginTransaction();
    try {
      // The key SQLite assigns is neither returned by addData nor set on the passed object, so
      // after inserting with id 0 that object still reports id 0.
      __insertionAdapterOfWellTrackerTable.insert(wellTrackerTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData(WellTrackerTable wellTrackerTable) {
    __db.beginTransaction();
    try {
      // Uses the same transaction pattern as addData; a delete that matches no row still commits
      // normally.
      __deletionAdapterOfWellTrackerTable.handle(wellTrackerTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(WellTrackerTable wellTrackerTable) {
    __db.beginTransaction();
    try {
      // handle binds all fields plus the id for WHERE and executes once; the affected-row count it
      // returns is not used here.
      __updateAdapterOfWellTrackerTable.handle(wellTrackerTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns each matching row as a new object, in whatever order SQLite yields, since the query
   * has no ORDER BY. When no row matches, the result is an empty list rather than null.
   */
  @Override
  public List<WellTrackerTable> getData(int usrId) {
    final String _sql = "select * from well_tracker WHERE usrId = ?";
    // acquire hands out a pooled query object sized for one argument; it must be given back with
    // release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, usrId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUsrId = _cursor.getColumnIndexOrThrow("usrId");
      final int _cursorIndexOfCanalId = _cursor.getColumnIndexOrThrow("canalId");
      final int _cursorIndexOfDistrictId = _cursor.getColumnIndexOrThrow("districtId");
      final int _cursorIndexOfSubDistrictId = _cursor.getColumnIndexOrThrow("subDistrictId");
      final int _cursorIndexOfVillageId = _cursor.getColumnIndexOrThrow("villageId");
      final int _cursorIndexOfCanalName = _cursor.getColumnIndexOrThrow("canalName");
      final int _cursorIndexOfDistrictName = _cursor.getColumnIndexOrThrow("districtName");
      final int _cursorIndexOfSubDistrictName = _cursor.getColumnIndexOrThrow("subDistrictName");
      final int _cursorIndexOfVillageName = _cursor.getColumnIndexOrThrow("villageName");
      final int _cursorIndexOfCropName = _cursor.getColumnIndexOrThrow("cropName");
      final int _cursorIndexOfGatNo = _cursor.getColumnIndexOrThrow("gatNo");
      final int _cursorIndexOfWaterLevel = _cursor.getColumnIndexOrThrow("waterLevel");
      final int _cursorIndexOfDateOfObservation = _cursor.getColumnIndexOrThrow("dateOfObservation");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfImage1Path = _cursor.getColumnIndexOrThrow("image1Path");
      final int _cursorIndexOfImage2Path = _cursor.getColumnIndexOrThrow("image2Path");
      final int _cursorIndexOfImage3Path = _cursor.getColumnIndexOrThrow("image3Path");
      final int _cursorIndexOfAreImagesSentToServer = _cursor.getColumnIndexOrThrow("areImagesSentToServer");
      // getCount() presizes the list to the number of matched rows.
      final List<WellTrackerTable> _result = new ArrayList<WellTrackerTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WellTrackerTable _item;
        _item = new WellTrackerTable();
        final int _tmpId;
        // The integer and real columns are declared NOT NULL, so getInt and getDouble do not meet
        // NULL here. Text columns come back as null where NULL was stored.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpUsrId;
        _tmpUsrId = _cursor.getInt(_cursorIndexOfUsrId);
        _item.setUsrId(_tmpUsrId);
        final int _tmpCanalId;
        _tmpCanalId = _cursor.getInt(_cursorIndexOfCanalId);
        _item.setCanalId(_tmpCanalId);
        final int _tmpDistrictId;
        _tmpDistrictId = _cursor.getInt(_cursorIndexOfDistrictId);
        _item.setDistrictId(_tmpDistrictId);
        final int _tmpSubDistrictId;
        _tmpSubDistrictId = _cursor.getInt(_cursorIndexOfSubDistrictId);
        _item.setSubDistrictId(_tmpSubDistrictId);
        final int _tmpVillageId;
        _tmpVillageId = _cursor.getInt(_cursorIndexOfVillageId);
        _item.setVillageId(_tmpVillageId);
        final String _tmpCanalName;
        _tmpCanalName = _cursor.getString(_cursorIndexOfCanalName);
        _item.setCanalName(_tmpCanalName);
        final String _tmpDistrictName;
        _tmpDistrictName = _cursor.getString(_cursorIndexOfDistrictName);
        _item.setDistrictName(_tmpDistrictName);
        final String _tmpSubDistrictName;
        _tmpSubDistrictName = _cursor.getString(_cursorIndexOfSubDistrictName);
        _item.setSubDistrictName(_tmpSubDistrictName);
        final String _tmpVillageName;
        _tmpVillageName = _cursor.getString(_cursorIndexOfVillageName);
        _item.setVillageName(_tmpVillageName);
        final String _tmpCropName;
        _tmpCropName = _cursor.getString(_cursorIndexOfCropName);
        _item.setCropName(_tmpCropName);
        final String _tmpGatNo;
        _tmpGatNo = _cursor.getString(_cursorIndexOfGatNo);
        _item.setGatNo(_tmpGatNo);
        final String _tmpWaterLevel;
        _tmpWaterLevel = _cursor.getString(_cursorIndexOfWaterLevel);
        _item.setWaterLevel(_tmpWaterLevel);
        final String _tmpDateOfObservation;
        _tmpDateOfObservation = _cursor.getString(_cursorIndexOfDateOfObservation);
        _item.setDateOfObservation(_tmpDateOfObservation);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _item.setLng(_tmpLng);
        final String _tmpImage1Path;
        _tmpImage1Path = _cursor.getString(_cursorIndexOfImage1Path);
        _item.setImage1Path(_tmpImage1Path);
        final String _tmpImage2Path;
        _tmpImage2Path = _cursor.getString(_cursorIndexOfImage2Path);
        _item.setImage2Path(_tmpImage2Path);
        final String _tmpImage3Path;
        _tmpImage3Path = _cursor.getString(_cursorIndexOfImage3Path);
        _item.setImage3Path(_tmpImage3Path);
        final boolean _tmpAreImagesSentToServer;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAreImagesSentToServer);
        // Any nonzero value reads as true, so the 1 written by the adapters round-trips to true
        // and 0 to false.
        _tmpAreImagesSentToServer = _tmp != 0;
        _item.setAreImagesSentToServer(_tmpAreImagesSentToServer);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, and both steps run even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
