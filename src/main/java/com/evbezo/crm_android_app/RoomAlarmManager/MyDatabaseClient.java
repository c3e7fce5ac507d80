package com.evbezo.crm_android_app.RoomAlarmManager;

import android.arch.persistence.room.Room;
import android.content.Context;

/**
 * The app's one task database. Like the VolleySingleton, it is opened anew when the application
 * context changes.
 */
public class MyDatabaseClient {

    private static MyDatabaseClient instance;
    private final Context context;
    private final AppDatabase appDatabase;

    private MyDatabaseClient(Context context) {
        this.context = context;
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, "tasks").build();
    }

    public static synchronized MyDatabaseClient getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.appDatabase.close();
            }
            instance = new MyDatabaseClient(appContext);
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
