/*
 * Registers the device-state module with a service registry. It builds a default ServiceConfig,
 * wraps a new DeviceStateKitDefine in a ModuleProxy with argument 1, and attaches the proxy under
 * the fixed name that getKitName returns.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.devicestatekit.DeviceStateKitDefine;

/**
 * use for DeviceStateKitHelper.
 *
 */
public final class DeviceStateKitHelper {

    private static final String NAME = "DeviceStateKit";

    public static final String getKitName() {
        return NAME;
    }

    public static final void startDeviceStateKit(ServiceRegistry register) {
        ServiceConfig serviceConfig = ServiceConfig.newBuilder().build();
        DeviceStateKitDefine deviceStateKitDefine = new DeviceStateKitDefine();
        ModuleProxy proxy = new ModuleProxy(deviceStateKitDefine, 1);
        proxy.attach(register, getKitName(), serviceConfig);
    }
}
