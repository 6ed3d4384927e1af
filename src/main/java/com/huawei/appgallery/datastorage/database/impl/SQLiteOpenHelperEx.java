/*
 * Funnels database creation, upgrade and downgrade into one abstract onInit hook and
 * reference-counts users so the underlying database is closed only once the count falls to zero.
 * Holders call acquireDB before use and releaseDB or close afterwards, and DBHandler objects are
 * built around this shared helper.
 */
package com.huawei.appgallery.datastorage.database.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class SQLiteOpenHelperEx extends SQLiteOpenHelper{

    public static final String TAG = "SQLiteOpenHelperEx";

    private final AtomicInteger refCount = new AtomicInteger();

    public SQLiteOpenHelperEx(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database passes -1, while upgrades and downgrades pass the target version.
        onInit(db, -1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onInit(db, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onInit(db, newVersion);
    }

    protected abstract void onInit(SQLiteDatabase db, int version);

    public DBHandler getDBHandler(String storageName) {
        return new DBHandler(this, storageName);
    }

    public boolean isValid(String tableName) {
        // Accepts names of 1 to 30 characters, so null, an empty name or a 31-character name
        // returns false.
        return tableName != null && tableName.length() > 0 && tableName.length() <= 30;
    }

    public void acquireDB() {
        refCount.incrementAndGet();
    }

    public void releaseDB() {
        // Two acquires then two releases go 2 to 1 (stays open) and 1 to 0 (closes); a release
        // with no prior acquire drops to -1 and closes as well.
        if (refCount.decrementAndGet() <= 0) {
            super.close();
        }
    }

    @Override
    public synchronized void close() {
        // Routed through the reference count, so a close here shuts the database only when no
        // other holder remains.
        releaseDB();
    }
}
