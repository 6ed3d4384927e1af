/*
 * Looks up app details by package name or app id, answering through IAppInfoListener; DefaultImpl
 * names DefaultAppInfoManager, which never answers.
 */
package com.huawei.appgallery.foundation.service.app.info;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(DefaultAppInfoManager.class)
public interface IAppInfoManager extends IApi {
    void getAppInfo(@NonNull String packageName, @NonNull IAppInfoListener listener);

    void getAppInfoById(@NonNull String appId, @NonNull IAppInfoListener listener);
}
