/*
 * Shared logger for the kit, reached only through the LOG singleton under tag WlacKit.
 */
package com.huawei.appgallery.wlackit.wlackit;

import com.huawei.appgallery.log.LogAdaptor;

public class WlacKitLog extends LogAdaptor {

    public static final WlacKitLog LOG = new WlacKitLog();

    private WlacKitLog() {
        super("WlacKit", 1);
    }
}
