package com.huawei.appgallery.serverreqkit.api.listener;

/**
 * 业务决定要使用的子传输服务通道
 */
public interface IServiceTypeListener {

    /**
     * @return 服务类型
     */
    int getServiceType();

}
