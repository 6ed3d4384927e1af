package com.huawei.fastapp;

/**
 * 可重置接口，用于重置对象状态
 *
 */
public interface Resettable {
    /**
     * 重置对象状态
     */
    void reset();
}
