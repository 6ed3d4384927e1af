/*
 * Module entry for dist reporting; it does no initialisation and returns the base ModuleBase
 * service config unchanged.
 */
package com.huawei.appgallery.distreport;

import com.huawei.fastapp.ServiceConfig;
import com.huawei.fastapp.ModuleBase;

public class DistReportDefine extends ModuleBase {

    @Override
    protected void initialize() {
    }

    @Override
    protected ServiceConfig register() {
        return super.register();
    }

}
