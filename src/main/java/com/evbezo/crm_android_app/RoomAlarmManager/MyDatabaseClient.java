package com.evbezo.crm_android_app.RoomAlarmManager;

import android.arch.persistence.room.Room;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one task database, one per application context (tests start a new application each
 * time). An earlier application's database is left open: tasks of its activities may still be
 * using it, and closing it under them can fail them or deadlock Room. A null context (a page
 * already gone) hands back the database last asked for.
 */
public class MyDatabaseClient {

    private static final Map<Context, MyDatabaseClient> instances = new HashMap<>();
    private static MyDatabaseClient current;
    private final AppDatabase appDatabase;

    private MyDatabaseClient(Context context) {
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, "tasks").build();
    }

    public static synchronized MyDatabaseClient getInstance(Context context) {
        if (context == null) {
            return current;
        }
        Context appContext = context.getApplicationContext();
        MyDatabaseClient instance = instances.get(appContext);
        if (instance == null) {
            instance = new MyDatabaseClient(appContext);
            instances.put(appContext, instance);
        }
        current = instance;
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
