/*
 * Base for table data-access objects. Its constructor runs under one global lock: it looks up or
 * builds the shared DbHelper for a database class, instantiates the table bean to learn its
 * default table name, and binds a DBHandler to that name for subclasses to use. DbHelpers are
 * cached in a static map keyed by database class, so every DAO of the same database shares one
 * helper. acquireDB, releaseDB, dropTable and reCreateTable all delegate to that shared helper.
 */
package com.huawei.appgallery.datastorage.database;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;

import com.huawei.appgallery.datastorage.database.impl.DBHandler;
import com.huawei.appgallery.datastorage.database.impl.DataSourceUtil;
import com.huawei.appgallery.datastorage.database.impl.DbHelper;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsDataDAO {
    private static final String TAG = "AbsDataDAO";
    /**
     * Filled only inside the LOCK block, so the Context of the first DAO created for a database
     * class is the one its helper keeps.
     */
    private static final Map<Class<? extends AbsDatabase>, DbHelper> EXIST_DATABASES = new ConcurrentHashMap<>();
    private static final Object LOCK = new Object();

    @NonNull
    protected DBHandler mDbHandler;
    @NonNull
    private DbHelper mDbHelper;
    private DataSourceBean mTable = null;

    public static class TableInitExecption extends RuntimeException {
        private static final long serialVersionUID = 309985116644990060L;

        public TableInitExecption(String detailMessage) {
            super(detailMessage);
        }
    }

    public AbsDataDAO(Context context, Class<? extends AbsDatabase> databaseClazz, Class<? extends DataSourceBean> tableClazz) {
        // The lock makes the check-then-put on the cache atomic, so two DAOs created at the same
        // time cannot build two helpers for one database.
        synchronized (LOCK) {
            try {
                if (EXIST_DATABASES.containsKey(databaseClazz)) {
                    this.mDbHelper = EXIST_DATABASES.get(databaseClazz);
                } else {
                    // The database class needs a constructor taking just a Context. Reflection
                    // failures and SQLiteException are only logged, and they leave mDbHelper null.
                    AbsDatabase database = (AbsDatabase) databaseClazz.getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
                    this.mDbHelper = new DbHelper(context, database);
                    EXIST_DATABASES.put(databaseClazz, this.mDbHelper);
                }
            } catch (NoSuchMethodException e) {
                DataStorageLog.LOG.e(TAG, "database failed:NoSuchMethodException");
            } catch (IllegalAccessException e) {
                DataStorageLog.LOG.e(TAG, "database failed:IllegalAccessException");
            } catch (InstantiationException e) {
                DataStorageLog.LOG.e(TAG, "database failed:InstantiationException");
            } catch (InvocationTargetException e) {
                DataStorageLog.LOG.e(TAG, "database failed:InvocationTargetException");
            } catch (SQLiteException e) {
                DataStorageLog.LOG.e(TAG, "database failed:SQLiteException");
            }
            // With no helper the table bean is never created, so any earlier failure surfaces as
            // the TableInitExecption below.
            if (this.mDbHelper != null) {
                this.mTable = DataSourceUtil.createTableInstance(tableClazz);
            }
            if (this.mTable == null) {
                throw new TableInitExecption("init table failed");
            }
            this.mDbHandler = new DBHandler(this.mDbHelper, this.mTable.getDefaultTableName());
        }
    }

    public void acquireDB() {
        this.mDbHelper.acquireDB();
    }

    public void dropTable() {
        this.mDbHelper.deleteTable(this.mDbHandler.getTableName());
    }

    public void reCreateTable() {
        this.mDbHelper.createTable(this.mTable);
    }

    public void releaseDB() {
        this.mDbHelper.releaseDB();
    }
}
