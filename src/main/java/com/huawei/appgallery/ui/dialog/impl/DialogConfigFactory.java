/*
 * Holds one registered config class in a static field, so the last registration wins for the whole
 * process. Each create call builds a new instance through the no-argument constructor. If no class
 * is registered, or instantiation fails with a caught exception, it returns a DefaultDialogConfig
 * instead.
 */
package com.huawei.appgallery.ui.dialog.impl;

import com.huawei.appgallery.ui.dialog.AGDialogLog;
import com.huawei.appgallery.ui.dialog.api.IDialogConfig;

/**
 * DialogConfigFactory
 *
 */
public class DialogConfigFactory {

    private static final String TAG = "DialogConfigFactory";

    private static Class<? extends IDialogConfig> mImplClass;

    public static IDialogConfig createDialogConfig(){
        IDialogConfig config = null;
        if(null != mImplClass) {
            try {
                config = mImplClass.newInstance();
            } catch (InstantiationException e) {
                AGDialogLog.LOG.e(TAG, "InstantiationException: " + e.toString());
            } catch (IllegalAccessException e) {
                AGDialogLog.LOG.e(TAG, "IllegalAccessException: " + e.toString());
            }
        }
        if(null == config) {
            config = new DefaultDialogConfig();
        }
        return config;
    }

    public static void registerDialogConfig(Class<? extends IDialogConfig> impl){
        mImplClass = impl;
    }
}
