package com.huawei.appgallery.internal.servicetype;

import android.app.Activity;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Service type of the store (which store front a page belongs to), implemented by the host and
 * reached through InterfaceBusManager.
 */
public interface IServiceType extends IApi {
    /**
     * @return the service type of the page shown by the activity
     */
    int getServiceType(Activity activity);

    /**
     * @return the service type used when no page gives one
     */
    int getDefaultServiceType();

    /**
     * @return whether the service type belongs to the host's own (inner) store centers
     */
    boolean isInnerCenterServiceType(int serviceType);
}
