/*
 * Service contract for fetching configuration values; callers set the wanted service, keys and
 * cache rules in a RequestSpec.
 */
package com.huawei.appgallery.globalconfig.api;

import androidx.annotation.NonNull;

import com.huawei.fastapp.Task3;

public interface IGlobalConfig {
    /**
     * 通用配置文件服务提供的接口
     * 参数详细描述清参考{@link RequestSpec}
     * @return 返回一个Task，通过它获取ConfigValues
     */
    Task3<ConfigValues> fetchAppConfig(@NonNull RequestSpec spec);
}
