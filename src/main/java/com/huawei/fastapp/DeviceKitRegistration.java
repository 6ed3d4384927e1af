/*
 * Registers the DeviceKit module. Three implementation classes are bound to their interface names
 * in one ServiceConfig, then a ModuleProxy around a DeviceKitDefine attaches that config to the
 * given registry under the name getModuleName returns.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.devicekit.DeviceKitDefine;
import com.huawei.appgallery.devicekit.impl.DeliveryRegion;
import com.huawei.appgallery.devicekit.impl.Device;
import com.huawei.appgallery.devicekit.impl.HarmonyDeviceInfo;

public final class DeviceKitRegistration {
    /**
     * Also used as the attach key in register, so both stay in step.
     */
    public static final String getModuleName() {
        return "DeviceKit";
    }

    public static final void register(ServiceRegistry service) {
        ServiceConfig.Builder service_config_builder = ServiceConfig.builder();
        service_config_builder.bind(HarmonyDeviceInfo.class, "com.huawei.appgallery.devicekit.api.IHarmonyDeviceInfo");
        service_config_builder.bind(Device.class, "com.huawei.appgallery.devicekit.api.IDevice");
        service_config_builder.bind(DeliveryRegion.class, "com.huawei.appgallery.devicekit.api.IDeliveryRegion");
        ServiceConfig service_config = service_config_builder.build();

        DeviceKitDefine module_define = new DeviceKitDefine();
        new ModuleProxy(module_define, 1).attach(service, getModuleName(), service_config);
    }
}
