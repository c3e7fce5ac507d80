/*
 * Declares the Room database holding only the TaskModel table, at schema version 1.
 */
package com.evbezo.crm_android_app.RoomAlarmManager;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {TaskModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Room generates this accessor's implementation.
    public abstract TaskDao taskDao();
}
