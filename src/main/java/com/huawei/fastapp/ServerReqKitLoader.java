/*
 * Registers a module named ServerReqKit. register binds three implementation classes to interface
 * names in a ServiceConfig, then attaches a ServerReqKitDefine through a ModuleProxy under the
 * name that getModuleName returns.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.serverreqkit.ServerReqKitDefine;
import com.huawei.appgallery.serverreqkit.impl.ServerAgentImpl;
import com.huawei.appgallery.serverreqkit.impl.ServerInterceptImpl;
import com.huawei.appgallery.serverreqkit.impl.StartUpResDataProvider;

public final class ServerReqKitLoader {

    // micro module name
    public final static String getModuleName(){
        return "ServerReqKit";
    }

    // interface registrations
    public final static void register(ServiceRegistry registry) {
        // Each bind pairs an implementation class with the fully qualified name of the interface
        // it serves.
        ServiceConfig.Builder builder = ServiceConfig.builder();
        builder.bind(ServerAgentImpl.class, "com.huawei.appgallery.serverreqkit.api.listener.IServerAgent");
        builder.bind(StartUpResDataProvider.class, "com.huawei.appgallery.serverreqkit.api.listener.IStartUpResDataProvider");
        builder.bind(ServerInterceptImpl.class, "com.huawei.appgallery.serverreqkit.api.intercept.IServerIntercept");
        ServiceConfig serviceConfig = builder.build();

        // attach ServerReqKitDefine
        ServerReqKitDefine microModuleDefineObject = new ServerReqKitDefine();
        ModuleProxy moduleProxy = new ModuleProxy(microModuleDefineObject, 1);
        // attach receives the finished ServiceConfig, so every binding must be added before build.
        moduleProxy.attach(registry, getModuleName(), serviceConfig);
    }

}
