/*
 * A module entry point with default registration and no initialization work; it also provides the
 * application context that dialog code uses to load resources.
 */
package com.huawei.appgallery.ui.dialog;

import android.content.Context;

import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.ModuleBase;
import com.huawei.fastapp.ServiceConfig;

public class AGDialogDefine extends ModuleBase {

    @Override
    protected ServiceConfig register() {
        return super.register();
    }

    @Override
    protected void initialize() {

    }

    public static Context getDialogContext() {
        return AppContextHolder.getAppContext();
    }
}
