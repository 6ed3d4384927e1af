package com.huawei.appgallery.base.devicemcckit;

/**
 * R表生成类
 *
 */
public final class R {
    private R() {
    }
}
