/*
 * Declares the store for config rows: a database file named globalconfig.db at schema version 1,
 * with ConfigBean as its single table, and null returned from initUnuseTables instead of a list.
 * ConfigDAO hands this class to its base so the handler opens this database.
 */
package com.huawei.appgallery.globalconfig.impl.database;

import android.content.Context;

import com.huawei.appgallery.datastorage.database.AbsDatabase;
import com.huawei.appgallery.datastorage.database.DataSourceBean;

import java.util.ArrayList;
import java.util.List;

public class ConfigDatabase extends AbsDatabase {

    public ConfigDatabase(Context context) {
        super(context);
    }

    @Override
    public String getDataBaseName() {
        return "globalconfig.db";
    }

    @Override
    public int getDbVersion() {
        return 1;
    }

    @Override
    public List<Class<? extends DataSourceBean>> initTables() {
        List<Class<? extends DataSourceBean>> tables = new ArrayList<>();
        tables.add(ConfigBean.class);
        return tables;
    }

    @Override
    public List<String> initUnuseTables() {
        return null;
    }

}
