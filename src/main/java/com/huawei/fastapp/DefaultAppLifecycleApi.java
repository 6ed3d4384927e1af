package com.huawei.fastapp;

import android.content.Context;

/**
 * The default of AppLifecycleApi (named by its @DefaultImpl), used when no other implementation is
 * registered: a screen's creation and configuration changes need no further set-up here.
 */
public class DefaultAppLifecycleApi implements AppLifecycleApi {
    @Override
    public void initWithContext(Context mContext) {
    }
}
