/*
 * One shared logger, exposed as LOG; the private constructor prevents other instances.
 */
package com.huawei.appgallery.resourceskit;

import com.huawei.appgallery.log.LogAdaptor;

public class ResourcesKitLog extends LogAdaptor
{
    public static final ResourcesKitLog LOG = new ResourcesKitLog();

    private ResourcesKitLog()
    {
        super("LoginKit", 1);
    }
}
