package com.huawei.fastapp;

/**
 * 资源提供接口
 *
 */
public interface SourceProvider {
    /**
     * 返回资源对应的存储
     *
     * @return 资源对应的存储
     */
    PackageStore getSource();

    /**
     * 返回提供源的key
     *
     * @return 提供源的key
     */
    String getKey();
}
