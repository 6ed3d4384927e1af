/*
 * Provides key-value storage over a SQLite table. Each callback-based operation, and close, runs
 * on a single-thread executor, so database work happens off the caller's thread and in submission
 * order. Each public operation wraps a private helper that gets the database from the helper on
 * each call and reports back through StorageCallback. getLength is the only blocking path: it
 * submits a Callable to the same executor and waits on its Future. The executor is created lazily
 * under this object's monitor and is shut down by the task that close queues; any later call
 * creates a new one. The version field decides the success payload for set, delete and clear.
 */
package com.huawei.fastapp.api.module.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.common.WXThread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The storage adapter to execute IO.
 */
public class SqlStorageAdapter implements StorageAdapter {
    /**
     * Owns the connection; the database is opened lazily by getDatabase inside each helper and
     * reopened after closeDatabase.
     */
    protected StorageDbHelper dbHelper;
    /**
     * Guarded by this object's monitor; null until first use and again after the close task
     * finishes.
     */
    private ExecutorService executor;
    private static final String SUCCESS = "success";
    /**
     * Compared against 1035 to pick the success payload; stays 0 until setVersion is called.
     */
    private int version;

    public SqlStorageAdapter(Context context, String dbName) {
        dbHelper = new StorageDbHelper(context, dbName);
    }

    @Override
    public void close() {
        // Close is queued instead of run directly, so tasks submitted earlier still finish against
        // an open database before it is closed.
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    dbHelper.closeDatabase();
                    synchronized (SqlStorageAdapter.this) {
                        if (executor != null) {
                            // shutdown still runs tasks already queued behind this one, and those
                            // reopen the database through getDatabase.
                            executor.shutdown();
                            // Clearing the field makes the next runOnExecutor or getLength build a
                            // fresh executor instead of submitting to a shut-down one, which would
                            // throw RejectedExecutionException.
                            executor = null;
                        }
                    }
                } catch (Exception e) {
                    FastAppLog.error("app_storage", "close database failed.");
                }
            }
        });
    }

    @Override
    public long getLength() {
        // Stays 0 when the query fails or the wait is interrupted, so the result looks the same as
        // an empty table.
        long length = 0;
        try {
            Future<Long> deferredObj;
            // Uses the same lock and lazy creation as runOnExecutor, so the count is queued behind
            // writes already submitted; for example, a set followed by getLength sees the new row.
            synchronized (this) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
                deferredObj = executor.submit(new LengthQuery());
            }
            // Blocks the calling thread until the single executor thread reaches this task.
            length = deferredObj.get();
        } catch (ExecutionException e) {
            FastAppLog.error("app_storage", "getLength ExecutionException");
        } catch (InterruptedException e) {
            FastAppLog.error("app_storage", "getLength InterruptedException");
        }

        return length;
    }

    /**
     * Counts rows on the executor thread with a compiled statement; returns 0 when the database
     * cannot be opened or the query throws.
     */
    private class LengthQuery implements Callable<Long> {
        @Override
        public Long call() {
            long length = 0;
            SQLiteDatabase db = dbHelper.getDatabase();
            if (db == null) {
                return 0L;
            }
            SQLiteStatement statement = null;
            try {
                statement = db.compileStatement(
                        "SELECT COUNT(*) FROM " + StorageDbHelper.STORAGE_TABLE
                );
                // COUNT(*) yields exactly one row with one column, which is what
                // simpleQueryForLong reads.
                length = statement.simpleQueryForLong();
            } catch (SQLException e) {
                FastAppLog.error("app_storage", "getLength SQLException");
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
            return length;
        }
    }

    @Override
    public void getKeyByIndex(final long index, final StorageCallback callback) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                String resName = null;
                boolean result = true;
                try{
                    resName = readKeyAt(index);
                }catch (Exception e){
                    FastAppLog.error("[key]get key failed.");
                    result = false;
                }

                if (callback != null) {
                    // A null name covers both a thrown error and an index with no row, so both
                    // report "the index is invalid."; when a name is found, result is still true.
                    if (resName == null) {
                        callback.onResult(false, "the index is invalid.");
                    } else {
                        callback.onResult(result, resName);
                    }
                }
            }
        });
    }

    /**
     * Throws when the database cannot be opened and returns null when no row exists at the index.
     * The query has no ORDER BY, so the index follows the order SQLite returns rows in; for
     * example, index 3 builds the limit "3,1", which skips three rows.
     */
    private String readKeyAt(long index) throws Exception {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            FastAppLog.error("DefaultStorage performGetKey, database is null!");
            throw new SQLException("DefaultStorage performGetKey, database is null!");
        }

        String keyName = null;
        // limit clause "offset,1" selects the single row at the index
        Cursor cursor = db.query(StorageDbHelper.TABLE_NAME, new String[]{StorageDbHelper.COLUMN_KEY, StorageDbHelper.COLUMN_VALUE},
                null, null, null, null, null, String.valueOf(index) + "," + 1);
        try {
            if (cursor.moveToNext()) {
                keyName = cursor.getString(cursor.getColumnIndex(StorageDbHelper.COLUMN_KEY));
            }
        } catch (Exception e) {
            FastAppLog.error("app_storage", "DefaultStorage occurred an exception when execute getKey.");
            // Rethrows with only the original exception's class name; getKeyByIndex turns this
            // into the invalid-index result.
            throw new SQLException("get key failed:" + e.getClass().getName());
        } finally {
            cursor.close();
        }
        return keyName;
    }

    /**
     * Returns true even when no row matched, because the delete count is ignored; it returns false
     * only when the database is unavailable or the delete throws.
     */
    private boolean deleteRow(String key) {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return false;
        }

        try {
            db.delete(StorageDbHelper.TABLE_NAME, StorageDbHelper.COLUMN_KEY + "=?", new String[]{key});
        } catch (Exception e) {
            FastAppLog.error("app_storage", "DefaultStorage occurred an exception when execute removeItem.");
            return false;
        }
        return true;
    }

    /**
     * Synchronized so that creating or reusing the executor cannot interleave with the close task
     * setting the field to null. A null runnable still creates the executor.
     */
    protected synchronized void runOnExecutor(@Nullable Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (runnable != null) {
            executor.execute(WXThread.secure(runnable));
        }
    }

    @Override
    public void getItem(final String key, final StorageCallback callback) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                String value = null;
                boolean result = true;
                try {
                    // A null value with result true means the key is absent; the module callback
                    // then substitutes the caller's default.
                    value = readValue(key);
                } catch (Exception e) {
                    FastAppLog.error("get failed.");
                    result = false;
                }
                if (callback != null) {
                    callback.onResult(result, value);
                }
            }
        });
    }

    @Override
    public void clearItems(final StorageCallback callback) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                boolean result = clearTable();

                if (callback != null) {
                    // For example, a page level of 1040 reports "success", while 1030 reports
                    // null.
                    callback.onResult(result, version >= 1035 ? SUCCESS : null);
                }
            }
        });
    }

    /**
     * INSERT OR REPLACE overwrites the existing row, because key is the table's primary key.
     * Parameters bind by position in table column order: key first, then value.
     */
    private boolean putRow(String key, String value) {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return false;
        }

        FastAppLog.debug("app_storage", "set k-v to storage(key:" + key + ",value:" + value + ")");
        SQLiteStatement statement = null;
        try {
            statement = db.compileStatement(
                    "INSERT OR REPLACE INTO " + StorageDbHelper.STORAGE_TABLE + " VALUES (?,?);");
            statement.clearBindings();
            statement.bindString(1, key);
            statement.bindString(2, value);
            statement.execute();
        } catch (Exception e) {
            FastAppLog.error("app_storage", "DefaultStorage occurred an exception when execute setItem.");
            return false;
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return true;
    }

    /**
     * Returns null when the key is absent and throws when the database cannot be opened. The catch
     * handles only SQLException; other exceptions propagate to getItem's catch.
     */
    private String readValue(String key) throws Exception {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            FastAppLog.error("DefaultStorage performGetItem, database is null!");
            throw new SQLException("DefaultStorage performGetItem, database is null!");
        }

        String value = null;
        Cursor cursor = db.query(StorageDbHelper.TABLE_NAME, new String[]{StorageDbHelper.COLUMN_VALUE},
                StorageDbHelper.COLUMN_KEY + "=?", new String[]{key}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex(StorageDbHelper.COLUMN_VALUE));
            }
        } catch (SQLException e) {
            FastAppLog.error("app_storage", "DefaultStorage occurred an exception when execute getItem.");
            throw new SQLException("get item failed:" + e.getClass().getName());
        } finally {
            cursor.close();
        }
        return value;
    }

    /**
     * Reports success when the database cannot be opened, treating it as nothing to clear; unlike
     * deleteRow, it returns false only when the delete throws.
     */
    private boolean clearTable() {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return true;
        }

        try {
            db.delete(StorageDbHelper.TABLE_NAME, null, null);
        } catch (Exception e) {
            FastAppLog.error("app_storage",
                    "DefaultStorage occurred an exception when execute clear.");
            return false;
        }
        return true;
    }

    @Override
    public void setItem(final String key, final String value, final StorageCallback callback) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                boolean result;
                // an empty value removes the key
                if (TextUtils.isEmpty(value)) {
                    result = deleteRow(key);
                } else {
                    result = putRow(key, value);
                }
                if (callback != null) {
                    // On level 1035 and above the payload is "success"; below that it is the
                    // string "{}".
                    callback.onResult(result, version >= 1035 ? SUCCESS : "{}");
                }
            }
        });
    }

    @Override
    public void deleteItem(final String key, final StorageCallback callback) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                String value = null;
                try{
                    // The existence check is needed because deleteRow succeeds even for absent
                    // keys; a read error is handled the same as a missing key.
                    value = readValue(key);
                }catch (Exception e){
                    FastAppLog.error("get key failed.");
                }

                // Short-circuits, so no delete runs when the key was not found.
                boolean result = value != null && deleteRow(key);
                if (callback != null) {
                    if (value == null) {
                        FastAppLog.error("app_storage",
                                "performGetItem: this key is invalid, can not find this key in storage.");
                        FastAppLog.logJs(Log.ERROR, "performGetItem: this key is invalid, " +
                                "can not find this key in storage.");
                        callback.onResult(false, "the key is invalid");
                    } else {
                        callback.onResult(result, version >= 1035 ? SUCCESS : null);
                    }
                }
            }
        });
    }

    /**
     * Called by StorageModule right after construction, with the page level.
     */
    public void setVersion(int version) {
        this.version = version;
    }
}
