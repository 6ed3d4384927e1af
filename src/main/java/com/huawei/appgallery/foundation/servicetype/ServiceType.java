/*
 * Static helpers that look up the IServiceType implementation through InterfaceBusManager on every
 * call and return its answer unchanged, with no caching or checks of their own.
 */
package com.huawei.appgallery.foundation.servicetype;

import android.app.Activity;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.internal.servicetype.IServiceType;

public class ServiceType
{
    /**
     * 根据Activity识别service type
     */
    public static int getServiceType(Activity activity)
    {
        return InterfaceBusManager.callMethod(IServiceType.class).getServiceType(activity);
    }

    /**
     * 获取默认的service type
     */
    public static int getDefaultServiceType()
    {
        return InterfaceBusManager.callMethod(IServiceType.class).getDefaultServiceType();
    }

    /**
     * Whether a code counts as an inner-center type is decided entirely by the bound
     * implementation.
     */
    public static boolean isInnerCenterServiceType(int serviceType)
    {
        return InterfaceBusManager.callMethod(IServiceType.class)
                .isInnerCenterServiceType(serviceType);
    }
}
