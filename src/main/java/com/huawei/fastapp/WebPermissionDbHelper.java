/*
 * SQLiteOpenHelper for a per-package database that holds one webPermission table. Each row has a
 * required url_host and integer columns for video, audio, midi and midi_id, each defaulting to
 * PERMISSION_DENY (0). The database file name comes from the package name, and the schema version
 * is 1.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * webPermission Database helper.
 */
public class WebPermissionDbHelper extends SQLiteOpenHelper {

    /**
     * permission allow number.
     */
    static final int PERMISSION_ALLOW = 1;

    /**
     * permission deny number.
     */
    static final int PERMISSION_DENY = 0;

    /**
     * table Name.
     */
    static final String TABLE_NAME = "webPermission";

    /**
     * host of the web url.
     */
    static final String COLUMN_URL_HOST = "url_host";

    /**
     * permission of use video.
     */
    static final String COLUMN_VIDEO = "video";

    /**
     * permission of use audio.
     */
    static final String COLUMN_AUDIO = "audio";

    /**
     * permission of use midi.
     */
    static final String COLUMN_MIDI = "midi";

    /**
     * midi id column.
     */
    static final String COLUMN_MIDI_ID = "midi_id";

    /**
     * IF NOT EXISTS keeps onCreate from failing when the table already exists; id INTEGER PRIMARY
     * KEY aliases SQLite's rowid, so rows inserted without an id still get one.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (id INTEGER PRIMARY KEY,"
            + COLUMN_URL_HOST + " TEXT NOT NULL,"
            + COLUMN_VIDEO + " INTEGER DEFAULT " + PERMISSION_DENY + ","
            + COLUMN_AUDIO + " INTEGER DEFAULT " + PERMISSION_DENY + ","
            + COLUMN_MIDI + " INTEGER DEFAULT " + PERMISSION_DENY + ","
            + COLUMN_MIDI_ID + " INTEGER DEFAULT " + PERMISSION_DENY + ")";

    private static final int SCHEMA_VERSION = 1;

    WebPermissionDbHelper(Context context, String packageName) {
        // A null factory selects the default cursor factory; the database is opened only on the
        // first getReadableDatabase or getWritableDatabase call.
        super(context, databaseName(packageName), null, SCHEMA_VERSION);
    }

    private static String databaseName(String packageName) {
        // For example, packageName com.example.app gives app.com.example.app.web.db.
        return "app." + packageName + ".web.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
