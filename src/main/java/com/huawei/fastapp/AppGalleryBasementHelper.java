/*
 * Registers the basement module: start builds a default ServiceConfig, wraps a new
 * AppGalleryBasementDefine in a ModuleProxy, and attaches that proxy to the given remote module
 * under the name getBasementName returns.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.basement.AppGalleryBasementDefine;

/**
 * 基础模块声明
 */
public final class AppGalleryBasementHelper {

    /**
     * 基础模块名
     *
     * @return String 基础模块
     */
    public static final String getBasementName() {
        return "AppGalleryBasement";
    }

    /**
     * 启动基础模块
     *
     * @param moduleProxy 远程模块
     */
    public static final void start(RemoteModule moduleProxy) {
        ServiceConfig serviceConfig = ServiceConfig.builder().build();

        AppGalleryBasementDefine define = new AppGalleryBasementDefine();
        ModuleProxy proxy = new ModuleProxy(define, 1);
        proxy.attach(moduleProxy, getBasementName(), serviceConfig);
    }
}
