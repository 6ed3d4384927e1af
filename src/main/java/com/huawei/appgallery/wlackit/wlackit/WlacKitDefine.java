/*
 * Module hook for the host framework: initialization is empty and registration uses the base-class
 * config.
 */
package com.huawei.appgallery.wlackit.wlackit;

import com.huawei.fastapp.ModuleBase;
import com.huawei.fastapp.ServiceConfig;

public class WlacKitDefine extends ModuleBase {



    @Override
    protected void initialize() {
    }

    @Override
    protected ServiceConfig register() {
        return super.register();
    }
}
