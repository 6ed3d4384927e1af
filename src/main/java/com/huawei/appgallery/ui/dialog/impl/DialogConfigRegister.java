/*
 * Exposed as the IDialogConfigRegister implementation. It passes the class to
 * DialogConfigFactory's static slot, replacing any earlier registration for every later config
 * creation.
 */
package com.huawei.appgallery.ui.dialog.impl;

import com.huawei.appgallery.ui.dialog.api.IDialogConfig;
import com.huawei.appgallery.ui.dialog.api.IDialogConfigRegister;
import com.huawei.hmf.annotation.ApiDefine;

/**
 * DialogConfigRegister
 *
 */
@ApiDefine(uri = IDialogConfigRegister.class)
public class DialogConfigRegister implements IDialogConfigRegister {

    @Override
    public void registerConfig(Class<? extends IDialogConfig> config){
        DialogConfigFactory.registerDialogConfig(config);
    }
}
