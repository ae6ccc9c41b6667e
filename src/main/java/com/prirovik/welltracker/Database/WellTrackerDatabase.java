/*
 * Declares a Room database at schema version 1 whose single entity is WellTrackerTable, with its
 * DAO obtained through wellTrackerDao.
 */
package com.prirovik.welltracker.Database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {WellTrackerTable.class}, version = 1, exportSchema = false)
public abstract class WellTrackerDatabase extends RoomDatabase {

    public abstract WellTrackerDao wellTrackerDao();

}
