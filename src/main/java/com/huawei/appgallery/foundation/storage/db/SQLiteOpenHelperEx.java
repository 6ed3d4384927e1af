/*
 * Wraps SQLiteOpenHelper with a reference count so several users can share one open database:
 * acquireDB adds a user and close or releaseDB removes one. Creation, upgrade and downgrade all go
 * to onInit, which receives -1 on creation and the new version otherwise.
 */
package com.huawei.appgallery.foundation.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * sqlite db class
 *
 */
public abstract class SQLiteOpenHelperEx extends SQLiteOpenHelper {
    public static final String TAG = "SQLiteOpenHelperEx";

    private final AtomicInteger refCount = new AtomicInteger();

    public SQLiteOpenHelperEx(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
    }

    /**
     * 引用数据库
     */
    public void acquireDB() {
        refCount.incrementAndGet();
    }

    @Override
    public synchronized void close() {
        // Closing only drops one reference; the database is really closed once the count falls to
        // zero or below, so each acquireDB should be paired with one close or releaseDB.
        releaseDB();
    }

    public DBHandler getDBHanlder(String tablename) {
        return new DBHandler(this, tablename);
    }

    public boolean isValid(String tableName) {
        // A name is accepted only when it has 1 to 30 characters.
        return null != tableName && tableName.length() > 0 && tableName.length() <= 30;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onInit(db, -1);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onInit(db, newVersion);
    }

    protected abstract void onInit(SQLiteDatabase db, int version);

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onInit(db, newVersion);
    }

    /**
     * release db reference count
     */
    public void releaseDB() {
        int count = refCount.decrementAndGet();
        if (count <= 0) {
            super.close();
        }
    }
}
