/*
 * Constant prefixes for system, service and custom interface names, plus two full system interface
 * names.
 */
package com.huawei.fastapp;

public interface ApiPrefixes {
    /**
     * 系统框架接口的前缀
     */
    String SYSTEM_PREFIX = "@system.";

    /**
     * 系统框架服务接口的前缀
     */
    String SERVICE_PREFIX = "@service.";

    /**
     * 用户自定义接口的前缀
     */
    String CUSTOM_PREFIX = "@custom.";

    String SYSTEM_FETCH = "@system.fetch";

    String SYSTEM_PROMPT = "@system.prompt";
}
