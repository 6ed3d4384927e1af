/*
 * Declares the database file that holds video progress: its file name, schema version 1 and a
 * single table built from VideoProgressInfo. VideoProgressDAO opens it through the storage
 * library.
 */
package com.huawei.appgallery.videokit.impl.util.store.db;

import android.content.Context;

import com.huawei.appgallery.datastorage.database.AbsDatabase;
import com.huawei.appgallery.datastorage.database.DataSourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * data base
 */

public class VideoProgressDataBase extends AbsDatabase {
    private static final String DATA_BASE_NAME = "BackgroundTask.db";
    private static final int DATA_BASE_VERSION = 1;

    public VideoProgressDataBase(Context context) {
        super(context);
    }

    @Override
    public String getDataBaseName() {
        return DATA_BASE_NAME;
    }

    @Override
    public int getDbVersion() {
        return DATA_BASE_VERSION;
    }

    @Override
    public List<Class<? extends DataSourceBean>> initTables() {
        // Capacity 1 matches the one table this database holds.
        List<Class<? extends DataSourceBean>> list = new ArrayList<>(1);
        list.add(VideoProgressInfo.class);
        return list;
    }

    @Override
    public List<String> initUnuseTables() {
        return null;
    }
}
