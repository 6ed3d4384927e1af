/*
 * Provides one shared LogAdaptor instance, LOG, built with the tag "DeviceKit"; the private
 * constructor stops any other instance from being created.
 */
package com.huawei.appgallery.devicekit;

import com.huawei.appgallery.log.LogAdaptor;

public class DeviceKitLog extends LogAdaptor {

    public final static DeviceKitLog LOG = new DeviceKitLog();

    private DeviceKitLog() {
        super("DeviceKit", 1);
    }
}
