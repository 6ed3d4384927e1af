/*
 * API interface whose one method sets up the implementation from a Context; DefaultImpl names
 * DefaultAppLifecycleApi as its default.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(DefaultAppLifecycleApi.class)
public interface AppLifecycleApi extends IApi {
    void initWithContext(Context mContext);
}
