/*
 * Module hook for the resources kit: initialize does nothing, register returns the base
 * configuration unchanged.
 */
package com.huawei.appgallery.resourceskit;

import com.huawei.fastapp.ModuleBase;
import com.huawei.fastapp.ServiceConfig;

public class ResourcesKitDefine extends ModuleBase
{
    @Override
    protected void initialize()
    {
    }

    @Override
    protected ServiceConfig register()
    {
        return super.register();
    }
}
