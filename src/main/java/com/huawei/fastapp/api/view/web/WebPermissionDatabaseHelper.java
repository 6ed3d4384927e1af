/*
 * Defines the SQLite store for per-page web permission flags, with one database file per app name,
 * opened through SQLiteOpenHelper. The file holds one table in which each row pairs a page host
 * with four integer flags. onCreate builds the table the first time the file is opened, and the
 * record class reads and writes rows through the column names declared here.
 */
package com.huawei.fastapp.api.view.web;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Webview Permission Database Helper
 *
 */
public class WebPermissionDatabaseHelper extends SQLiteOpenHelper {
    static final String TABLE_NAME = "webPermission";

    static final String URL_HOST_COLUMN = "url_host";

    static final String VIDEO_COLUMN = "video";

    static final String AUDIO_COLUMN = "audio";

    static final String MIDI_COLUMN = "midi";

    static final String MIDI_ID_COLUMN = "midi_id";

    /**
     * Value written into a flag column to mark a resource as granted; readers treat exactly 1 as
     * granted.
     */
    static final int SCHEMA_VERSION = 1;

    /**
     * Column default for flags never written, read back as not granted.
     */
    static final int COLUMN_DEFAULT = 0;

    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    " (" +
                    "id INTEGER PRIMARY KEY," +
                    URL_HOST_COLUMN + " TEXT NOT NULL," +
                    VIDEO_COLUMN + " INTEGER DEFAULT " + COLUMN_DEFAULT + "," +
                    AUDIO_COLUMN + " INTEGER DEFAULT " + COLUMN_DEFAULT + "," +
                    MIDI_COLUMN + " INTEGER DEFAULT " + COLUMN_DEFAULT + "," +
                    MIDI_ID_COLUMN + " INTEGER DEFAULT " + COLUMN_DEFAULT +
                    ")";

    WebPermissionDatabaseHelper(Context context, String fastAppName) {
        super(context, buildDbFileName(fastAppName), null, DATABASE_VERSION);
    }

    /**
     * For example "demo" gives "app.demo.web.db"; a null name becomes "app.null.web.db" through
     * string concatenation.
     */
    private static String buildDbFileName(String fastAppName) {
        return "app." + fastAppName + ".web.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
