/*
 * Runs raw SQL on the wrapped SQLiteDatabase and returns its cursor.
 */
package com.huawei.fastapp;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * An open database, handed on to SQLiteDatabase.
 */
public class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public Cursor rawQuery(String sql) {
        // No selection arguments are passed, so the SQL cannot use ? placeholders.
        return database.rawQuery(sql, null);
    }

}
