/*
 * Single shared logger for the global-config code, created once under the tag "GlobalConfig" and
 * reached through LOG.
 */
package com.huawei.appgallery.globalconfig;

import com.huawei.appgallery.log.LogAdaptor;

public class GlobalConfigLog extends LogAdaptor {
    public static final GlobalConfigLog LOG = new GlobalConfigLog();

    private GlobalConfigLog() {
        super("GlobalConfig", 1);
    }
}
