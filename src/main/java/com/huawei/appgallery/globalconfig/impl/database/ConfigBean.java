package com.huawei.appgallery.globalconfig.impl.database;

import com.huawei.appgallery.datastorage.database.EnableDatabase;
import com.huawei.appgallery.datastorage.database.RecordBean;

/**
 * One stored global config value: the service (type and country) it belongs to, its key, value
 * type and value, and when the config was fetched (bornTime).
 */
public class ConfigBean extends RecordBean {
    @EnableDatabase
    public int serviceType;

    @EnableDatabase
    public String serviceCountry;

    @EnableDatabase
    public String key;

    @EnableDatabase
    public String type;

    @EnableDatabase
    public String value;

    @EnableDatabase
    public long bornTime;

    @Override
    public String toString() {
        return "ConfigBean{serviceType=" + serviceType + ", serviceCountry=" + serviceCountry + ", key=" + key
            + ", type=" + type + ", bornTime=" + bornTime + "}";
    }
}
