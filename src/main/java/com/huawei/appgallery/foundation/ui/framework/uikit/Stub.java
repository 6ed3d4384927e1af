package com.huawei.appgallery.foundation.ui.framework.uikit;

/**
 * 组件对应Activity、Fragment为Stub接口实现类。
 */
public interface Stub
{
    /**
     * 获取实际类对象。
     * 
     * @return 类对象
     */
    Class<?> get();
}
