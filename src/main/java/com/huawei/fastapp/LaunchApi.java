package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Launch entry points exposed as an IApi module. Each call takes the Context to start from;
 * pageStack names the target page.
 */
public interface LaunchApi extends IApi {

    /**
     * 打开url.
     *
     * @param context context
     * @param mHapInfo mHapInfo
     * @param url url
     */
    void openUrl(Context context, String mHapInfo, String url);

    /**
     * 打开快应用
     *
     * @param activity activity 上下文
     * @param appId appId
     * @param mIsNotch mIsNotch
     * @param pageStack pageStack
     */
    void openApp(Context activity, String appId, boolean mIsNotch, String pageStack);

    /**
     * 打开快应用页面
     * @param context activity 上下文
     * @param pageStack  pageStack
     */
    void openPage(Context context, String pageStack);
}
