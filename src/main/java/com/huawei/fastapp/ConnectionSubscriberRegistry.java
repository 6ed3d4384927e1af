package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存所有Stub 实现对象
 */
public class ConnectionSubscriberRegistry {

    /**
     * 所有的service
     */
    private static Map<String, ConnectionSubscriber> services = new HashMap<>();

    /**
     * 注册服务本地stub实现
     *
     * @param name 服务名称
     * @param connectionSubscriber 服务连接类实例
     */
    public static void register(String name, ConnectionSubscriber connectionSubscriber) {
        // A null name is ignored without error; a repeated name replaces the earlier subscriber.
        if (name != null) {
            services.put(name, connectionSubscriber);
        }
    }

    /**
     * 获取服务本地stub实现
     *
     * @param name 服务名称
     * @return 服务连接类实例
     */
    public static ConnectionSubscriber get(String name) {
        return services.get(name);
    }

    /**
     * 注销服务本地stub实现
     *
     * @param name 服务名称
     * @return 服务连接类实例
     */
    public static ConnectionSubscriber unregister(String name) {
        // Returns null when nothing was registered under the name.
        return services.remove(name);
    }
}
