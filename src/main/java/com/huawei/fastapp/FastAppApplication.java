/*
 * Application that registers itself with AppContextHolder as soon as its base context is attached.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;

public class FastAppApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContextHolder.attach(this);
    }
}
