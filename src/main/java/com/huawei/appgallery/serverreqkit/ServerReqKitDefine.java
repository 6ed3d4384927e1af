/*
 * Module entry point for the server request kit; its initialize hook does nothing.
 */
package com.huawei.appgallery.serverreqkit;

import com.huawei.fastapp.ModuleBase;

public class ServerReqKitDefine extends ModuleBase {

    @Override
    public void initialize() {
    }
}
