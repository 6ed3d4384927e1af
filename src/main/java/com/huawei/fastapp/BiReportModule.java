/*
 * Registers the BiReport module with a registry. It builds a service config that pairs
 * BiReportConfig with the IBiReportConfig interface name. It then wraps a new BiReportDefine in a
 * ModuleProxy and attaches that proxy under the name "BiReport". Each call creates fresh config,
 * define and proxy objects.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.bireport.BiReportDefine;
import com.huawei.appgallery.bireport.impl.BiReportConfig;

public final class BiReportModule {
    private static final String KEY_DEFINE = "BiReport";

    public static final String getModuleName() {
        return KEY_DEFINE;
    }

    public static final void register(ServiceRegistry registry) {
        ServiceConfig.Builder builder = ServiceConfig.builder();
        builder.addService(BiReportConfig.class, "com.huawei.appgallery.bireport.api.IBiReportConfig");
        ServiceConfig serviceConfig = builder.build();
        BiReportDefine define = new BiReportDefine();
        ModuleProxy moduleProxy = new ModuleProxy(define, 1);
        moduleProxy.attach(registry, getModuleName(), serviceConfig);
    }
}
