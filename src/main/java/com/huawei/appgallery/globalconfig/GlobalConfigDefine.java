/*
 * Declares the global-config module to the module framework; initialization does nothing, and
 * registration returns whatever ModuleBase registers.
 */
package com.huawei.appgallery.globalconfig;

import com.huawei.fastapp.ModuleBase;
import com.huawei.fastapp.ServiceConfig;

public class GlobalConfigDefine extends ModuleBase {
    @Override
    protected void initialize() {
        // do nothing
    }

    @Override
    protected ServiceConfig register() {
        return super.register();
    }
}
