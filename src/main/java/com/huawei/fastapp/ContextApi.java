/*
 * Context-based API contract that names ContextFeatureStub as its default implementation through
 * DefaultImpl; both methods take a Context.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(ContextFeatureStub.class)
public interface ContextApi extends IApi {
    void initialize(Context context);
    boolean isAvailable(Context context);
}
