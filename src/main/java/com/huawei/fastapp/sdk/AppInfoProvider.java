package com.huawei.fastapp.sdk;

/**
 * 获取快应用的必要信息接口
 *
 */
public interface AppInfoProvider {

    /**
     * 获取应用名称
     *
     * @return
     */
    String getAppName();

    /**
     * 获取服务包名
     *
     * @return
     */
    String getServicePackage();
}
