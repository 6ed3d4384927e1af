/*
 * Resolves modules by name through the service manager returned by RemoteConnector. Each failure
 * becomes a RuntimeException, so callers get either a non-null result or an exception.
 */
package com.huawei.appgallery.basement.utils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.RemoteConnector;
import com.huawei.fastapp.ServiceRouter;
import com.huawei.fastapp.UIModule;

/**
 * 按模块名查找模块并创建模块实例
 */
public class HmfUtils
{
    public static @NonNull
    <T> T create(@NonNull String moduleName,@NonNull Class<T> api7Module)
    {
        // The router is looked up by name first, and a null router is reported as an unknown
        // module before any instance is requested.
        ServiceRouter router = RemoteConnector.getServiceManager().lookup(moduleName);
        if(router == null)
        {
            throw new RuntimeException("Not found module: " + moduleName);
        }
        T t = (T)router.resolve(api7Module);
        if(t == null)
        {
            throw new RuntimeException("Fail to create module: " + moduleName);
        }
        return t;
    }

    public static @NonNull
    UIModule createUIModule(@NonNull String project,@NonNull String uiModuleName)
    {
        ServiceRouter router = RemoteConnector.getServiceManager().lookup(project);
        if(router == null)
        {
            throw new RuntimeException("Not found module: " + project);
        }
        // The UI module is fetched by its own name from the project's router, so two lookups
        // happen: project first, then module.
        UIModule uiModule = router.getServiceWrapper(uiModuleName);
        if(uiModule == null)
        {
            throw new RuntimeException("Fail to create ui-module: " + project);
        }
        return uiModule;
    }
}
