package com.huawei.appgallery.jsonkit;

import com.huawei.fastapp.ModuleBase;

/**
 * Module entry point of JsonKit. The module exports no services, so initialize does nothing and
 * registration keeps the base class defaults.
 */
public class JsonKitDefine extends ModuleBase {

    @Override
    protected void initialize() {
    }
}
