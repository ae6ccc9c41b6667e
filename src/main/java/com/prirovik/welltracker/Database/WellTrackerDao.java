/*
 * Declares the data-access contract for the well_tracker table. It offers single-row insert,
 * delete and update of a WellTrackerTable entity, and a query that returns every row whose usrId
 * matches.
 */
package com.prirovik.welltracker.Database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface WellTrackerDao {
    @Insert
    void addData(WellTrackerTable wellTrackerTable);

    @Delete
    void deleteData(WellTrackerTable wellTrackerTable);

    @Update
    void updateData(WellTrackerTable wellTrackerTable);

    @Query("select * from well_tracker WHERE usrId = :usrId")
    List<WellTrackerTable> getData(int usrId);


}
