/*
 * Data access for stored config rows. Each method forwards to the inherited mDbHandler, which the
 * constructor binds to ConfigDatabase and the ConfigBean table. The two service methods share the
 * filter "serviceType = ? AND serviceCountry = ?", so callers can clear or read exactly the rows
 * of one service type and country.
 */
package com.huawei.appgallery.globalconfig.impl.database;

import android.content.Context;

import com.huawei.appgallery.datastorage.database.AbsDataDAO;

import java.util.List;

public class ConfigDAO extends AbsDataDAO {

    public ConfigDAO(Context context) {
        super(context, ConfigDatabase.class, ConfigBean.class);
    }

    public void delete(String selection, String[] selectionArgs) {
        mDbHandler.delete(selection, selectionArgs);
    }

    public void deleteByService(int serviceType, String serviceCountry) {
        // serviceType is converted to a string because selection arguments are strings. Binding
        // both values through the ? placeholders keeps serviceCountry out of the SQL text.
        delete("serviceType = ? AND serviceCountry = ?",
                new String[]{String.valueOf(serviceType), serviceCountry});
    }

    public void insert(List<ConfigBean> beans) {
        mDbHandler.insert(beans);
    }

    public List<ConfigBean> query() {
        return mDbHandler.query(ConfigBean.class, null);
    }

    public List<ConfigBean> query(String selection, String[] selectionArgs) {
        return mDbHandler.query(ConfigBean.class, selection, selectionArgs, null, null, null);
    }

    public List<ConfigBean> queryByService(int serviceType, String serviceCountry) {
        return query("serviceType = ? AND serviceCountry = ?",
                new String[]{String.valueOf(serviceType), serviceCountry});
    }

}
