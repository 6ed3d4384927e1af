/*
 * Declares the quick-card service, which is initialized with a Context and then queried through
 * isEnabled. NoopHook is named as its DefaultImpl.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(NoopHook.class)
public interface QuickCardApi extends IApi {

    void initialize(Context context);

    boolean isEnabled();
}
