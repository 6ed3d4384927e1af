/*
 * Registers the channel manager module by binding PkgChannelIdImpl to the IPkgChannel interface
 * name in a service config, then attaching a module proxy to the given registry.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.channelmanager.ChannelManagerDefine;
import com.huawei.appgallery.channelmanager.impl.PkgChannelIdImpl;

public final class ChannelManagerModule {
    public static final String getModuleName() {
        return "ChannelManager";
    }

    public static final void register(ServiceRegistry registry) {
        ServiceConfig.Builder builder = ServiceConfig.newBuilder();
        builder.bind(PkgChannelIdImpl.class, "com.huawei.appgallery.channelmanager.api.IPkgChannel");
        ServiceConfig config = builder.build();
        ModuleProxy proxy = new ModuleProxy(new ChannelManagerDefine(), 1);
        // The proxy is attached under the same string getModuleName returns, so the two always
        // agree.
        proxy.attach(registry, getModuleName(),config);
    }
}
