/*
 * Describes one database to the helper layer: its name, its version, its table bean classes and a
 * list of table names, plus the Context it was built with.
 */
package com.huawei.appgallery.datastorage.database;

import android.content.Context;

import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.database.impl.process.TypeProcessManager;

import java.util.List;

public abstract class AbsDatabase {
    private Context mContext;

    public abstract String getDataBaseName();

    public abstract int getDbVersion();

    public abstract List<Class<? extends DataSourceBean>> initTables();

    public abstract List<String> initUnuseTables();

    /**
     * Registers into a static map shared by the whole process; a second call for the same class
     * replaces the first.
     */
    public static void insertExtendTypeProcess(Class<?> cls, ITypeProcess typeProcess) {
        TypeProcessManager.EXTEND_TYPE_PROCESS.put(cls, typeProcess);
    }

    public AbsDatabase(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return this.mContext;
    }
}
