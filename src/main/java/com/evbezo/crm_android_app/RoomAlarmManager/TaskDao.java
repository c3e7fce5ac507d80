/*
 * Room DAO for TaskModel rows: add one, remove one, clear the table, or list rows by status.
 */
package com.evbezo.crm_android_app.RoomAlarmManager;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface TaskDao {

    @Insert
    void insert(TaskModel taskModel);

    /**
     * Room finds the row to remove by its id primary key.
     */
    @Delete
    void delete(TaskModel taskModel);

    @Query("DELETE FROM TaskModel")
    void deleteAllData();

    /**
     * Matches taskStatus exactly, e.g. "Pending"; no match gives an empty list.
     */
    @Query("SELECT * FROM TaskModel WHERE taskStatus = :status")
    List<TaskModel> getAllPendingTask(String status);
}
