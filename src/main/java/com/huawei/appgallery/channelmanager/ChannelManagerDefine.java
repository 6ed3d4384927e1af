/*
 * Module entry for the channel manager: initialization does nothing, and registration returns the
 * base class configuration unchanged.
 */
package com.huawei.appgallery.channelmanager;

import com.huawei.fastapp.ModuleBase;
import com.huawei.fastapp.ServiceConfig;

public class ChannelManagerDefine extends ModuleBase {
    @Override
    protected void initialize() {
    }

    @Override
    protected ServiceConfig register(){
        return super.register();
    }
}
