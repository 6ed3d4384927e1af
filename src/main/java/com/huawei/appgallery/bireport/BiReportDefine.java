/*
 * Module entry that keeps the base registration and does nothing at initialization.
 */
package com.huawei.appgallery.bireport;

import com.huawei.fastapp.ModuleBase;
import com.huawei.fastapp.ServiceConfig;

public class BiReportDefine extends ModuleBase {
    @Override
    protected ServiceConfig register() {
        return super.register();
    }

    @Override
    protected void initialize() {
    }
}
