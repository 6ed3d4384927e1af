/*
 * Provides the default storage adapter, extended so it can also report storage usage. queryInfo
 * hands a task to the inherited execute method. The task reads every key from the app_storage
 * table, the database file's size on disk and the maximum size SQLite allows. It then reports
 * success with a StorageUsageInfo, or failure with an empty string.
 */
package com.huawei.fastapp.webapp.module.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.fastapp.api.module.storage.BaseStorageAdapter;
import com.huawei.fastapp.api.module.storage.StorageAdapter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.util.ArrayList;

public class DefaultStorageAdapter extends BaseStorageAdapter implements StorageInfoProvider {
    public DefaultStorageAdapter(Context context, String packageName) {
        super(context, packageName);
    }

    /**
     * Returns null only when the helper has no database. A failure while reading rows is logged,
     * and the keys collected so far are still returned.
     */
    private StorageUsageInfo queryStorageInfo() {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            FastLogUtils.e("DefaultStorage performGetItem, database is null!");
            return null;
        }
        ArrayList<String> keys = new ArrayList<>(128);
        Cursor cursor = db.query("app_storage", new String[]{"key"}, null, null,
                null, null, null);
        try {
            if (cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    keys.add(cursor.getString(cursor.getColumnIndex("key")));
                }
            }
        } catch (Exception e) {
            FastLogUtils.e("app_storage", "DefaultStorage occurred an exception when execute getInfo.");
        } finally {
            cursor.close();
        }
        // The current size is the file's length in bytes and stays 0 if nothing exists at the
        // database path. The limit is SQLite's maximum size for this database, in bytes.
        long maxSize = db.getMaximumSize();
        String path = db.getPath();
        File databaseFile = new File(path);
        long fileSize = 0;
        if (databaseFile.exists()) {
            fileSize = databaseFile.length();
        }
        return new StorageUsageInfo(keys, fileSize, maxSize);
    }

    @Override
    public void queryInfo(StorageAdapter.StorageCallback callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                StorageUsageInfo info = queryStorageInfo();
                // With a null callback the query still runs, but its result is dropped.
                if (callback != null) {
                    if (info != null) {
                        callback.onResult(true, info);
                    } else {
                        callback.onResult(false, "");
                    }
                }
            }
        });
    }
}
