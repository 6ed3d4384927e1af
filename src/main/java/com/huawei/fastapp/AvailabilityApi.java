package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * AvailabilityApi
 *  The interface is availability
 * verify whether fastapp interface is availability
 *
 */
@DefaultImpl(AvailabilityApiImpl.class)
public interface AvailabilityApi extends IApi {
    /**
     * is available
     *
     * @param context context
     * @return is available
     */
    boolean isAvailable(Context context);
}
