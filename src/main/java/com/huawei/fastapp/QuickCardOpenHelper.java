package com.huawei.fastapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The quick card cache database: table t_quick_card with the columns QuickCardDatabase reads and writes
 * (card_id unique, so its replace-on-conflict insert updates a card).
 */
public class QuickCardOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "quick_card.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE_NAME = "t_quick_card";

    public QuickCardOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "card_id TEXT PRIMARY KEY, "
                + "min_platform_version INTEGER, "
                + "ver INTEGER, "
                + "content TEXT, "
                + "update_ts INTEGER, "
                + "read_ts INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // a cache: rebuilt empty on a schema change
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
