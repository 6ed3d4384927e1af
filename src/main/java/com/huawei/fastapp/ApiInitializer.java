package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Api that is initialized with an application context.
 *
 */
public interface ApiInitializer extends IApi {
    /**
     * init for applications
     *
     * @param application application context
     */
    void initialize(Context application);
}
