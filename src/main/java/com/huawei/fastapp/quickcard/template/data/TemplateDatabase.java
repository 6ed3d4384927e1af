/*
 * Room database holding the card template table, exposed as one lazily created instance per
 * process.
 */
package com.huawei.fastapp.quickcard.template.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * database instance.
 *
 */
@Database(entities = {CardTemplate.class}, version = 1, exportSchema = false)
public abstract class TemplateDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "engine.com.huawei.fastapp.card.templates.db";

    private static TemplateDatabase INSTANCE;

    /**
     * get database dao.
     *
     * @return dao.
     */
    public abstract TemplateDao getTemplateDao();

    /**
     * get database instance.
     *
     * @param context context.
     * @return instance.
     */
    public static TemplateDatabase getInstance(Context context) {
        // Building under the class lock means concurrent first calls share one instance; later
        // calls ignore the context they pass.
        synchronized (TemplateDatabase.class) {
            if (INSTANCE == null) {
                INSTANCE = buildDatabase(context);
            }

            return INSTANCE;
        }
    }

    private static TemplateDatabase buildDatabase(Context context) {
        // Uses the application context, so the long-lived instance holds no activity. Queries are
        // allowed on the main thread. A schema version change drops and recreates the table
        // instead of migrating it, which discards stored templates.
        return Room.databaseBuilder(context.getApplicationContext(),
                        TemplateDatabase.class, DATABASE_NAME)
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .build();
    }
}
