/*
 * Wires the exposure module into a service registry. The builder maps the ExposureManager class to
 * the IExposureManager interface name, and a ModuleProxy around the module definition attaches
 * that config under the module's name.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameDefine;
import com.huawei.appgallery.exposureframe.exposureframe.impl.ExposureManager;

/**
 * Registers the exposure module under the name "ExposureFrame".
 */
public final class ExposureFrameRegistrar {
    public static final void register(ServiceRegistry registry) {
        ServiceConfig.Builder builder = ServiceConfig.builder();
        builder.add(ExposureManager.class, "com.huawei.appgallery.exposureframe.exposureframe.api.IExposureManager");
        new ModuleProxy(new ExposureFrameDefine(), 1)
                .attach(registry, ExposureFrameConstants.exposureFrameName, builder.build());
    }
}
