/*
 * Manages the SQLite database for registered barriers. The single barrier table has one row per
 * barrier, holding the app id, package name, barrier key and notification text, all non-null,
 * keyed by an integer data_id. SQLiteOpenHelper runs onCreate to build the table the first time
 * the database is opened.
 */
package com.huawei.fastapp.api.awareness;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 数据库辅助类
/**
 * 数据库辅助类
 *
 */
public class AwarenessDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "AwarenessDBHelper";
    public static final String DB_NAME = "com.huawei.fastapp.awareness.db"; // 数据库名称

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and onUpgrade
     * leaves the schema as it is.
     */
    private static final int DB_VERSION = 1; // 数据库版本

    public static final String TABLE_BARRIER = "barrier"; // table name

    public static final String COLUMN_DATA_ID = "data_id"; // 主键

    public static final String COLUMN_APP_ID = "app_id";

    public static final String COLUMN_PKG_NAME = "pkg_name";

    public static final String COLUMN_BARRIER_KEY = "barrier_key";

    public static final String COLUMN_NOTIFICATION = "notification";

    /**
     * INTEGER PRIMARY KEY makes data_id the SQLite rowid, so insert assigns it and returns it;
     * putting null into any NOT NULL column makes that write fail.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_BARRIER + " (" + COLUMN_DATA_ID + " INTEGER PRIMARY KEY"
            + ", " + COLUMN_APP_ID + " TEXT NOT NULL" + ", " + COLUMN_PKG_NAME + " TEXT NOT NULL"
            + ", " + COLUMN_BARRIER_KEY + " TEXT NOT NULL"
            + "," + COLUMN_NOTIFICATION + " TEXT NOT NULL)";

    public AwarenessDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // no implement
    }

}
