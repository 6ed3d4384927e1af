package com.huawei.fastapp;

/**
 * 服务连接监听器
 */
public interface ServiceEventListener {

    /**
     * 根据服务ID获取服务名称
     * @param serviceId 服务ID
     * @return 服务的名称
     */
    public String getServiceName(int serviceId);

    /**
     * 服务连接
     * @param perfTracker 类型数据打点， 没有数据打点传入null
     */
    public void onServiceAdded(PerformanceTracker perfTracker);

    /**
     * 服务断开连接
     * @param perfTracker 类型数据打点， 没有数据打点传入null
     */
    public void onServiceRemoved(PerformanceTracker perfTracker);
}
