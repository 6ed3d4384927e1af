/*
 * Module entry for the image loader: register keeps the base class's service config, and
 * initialize does nothing.
 */
package com.huawei.appgallery.imageloader;

import com.huawei.fastapp.ModuleBase;
import com.huawei.fastapp.ServiceConfig;

public class ImageLoaderDefine extends ModuleBase {

    @Override
    protected ServiceConfig register() {
        return super.register();
    }

    @Override
    protected void initialize() {

    }
}
