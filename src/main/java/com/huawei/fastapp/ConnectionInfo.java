package com.huawei.fastapp;

/**
 * 服务连接的信息
 *
 */
public interface ConnectionInfo {

    /**
     * 是否已经连接成功了
     * @return 是否连接
     */
    public boolean isConnected();

    /**
     * 获取服务实例，如果未连接返回null
     * @return 服务实例
     */
    public ServiceInstance getService();

    /**
     * 获取服务的appid
     * @return appid
     */
    public String getAppID();

    /**
     * 服务包名
     * @return 包名
     */
    public String getPackageName();

}
