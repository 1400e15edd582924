package com.pellania.blackandwhiteimage.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The projects database, "appDb". Callers build the shared instance when it is missing or closed,
 * under the class lock and only while it is still the one they found.
 */
@Database(entities = {ProjectItem.class}, version = 1, exportSchema = false)
public abstract class AppDb extends RoomDatabase {
    public static volatile AppDb instance;

    public static AppDb getInstance() {
        return instance;
    }

    public static void setInstance(AppDb db) {
        instance = db;
    }

    public abstract ProjectDao projectDao();
}
