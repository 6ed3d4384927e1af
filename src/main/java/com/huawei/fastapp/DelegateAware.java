package com.huawei.fastapp;

/**
 * Holds a single DelegateTarget, which can be set and read back.
 */
public interface DelegateAware {

    /**
     * 设置 DelegateTarget 回调实例
     * @param target  回调对象实例
     */
    public void setDelegate(DelegateTarget target);

    /**
     * 获取设置的回调实例
     * @return 回调对象实例
     */
    public DelegateTarget getDelegate();
}
