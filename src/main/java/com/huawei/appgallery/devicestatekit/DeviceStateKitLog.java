package com.huawei.appgallery.devicestatekit;

import com.huawei.appgallery.log.LogAdaptor;

public class DeviceStateKitLog extends LogAdaptor {

    /**
     * Single shared logger; the private constructor keeps LOG the only instance.
     */
    public final static DeviceStateKitLog LOG = new DeviceStateKitLog();

    private DeviceStateKitLog() {
        super("DeviceStateKit", 1);
    }
}
