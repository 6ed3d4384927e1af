/*
 * Module entry that registers the base service configuration unchanged and does nothing on
 * initialize.
 */
package com.huawei.appgallery.exposureframe.exposureframe;

import com.huawei.fastapp.ModuleBase;
import com.huawei.fastapp.ServiceConfig;

public class ExposureFrameDefine extends ModuleBase {
    @Override
    protected ServiceConfig register() {
        ServiceConfig serviceRegister = super.register();
        return serviceRegister;
    }

    @Override
    protected void initialize() {
    }
}
