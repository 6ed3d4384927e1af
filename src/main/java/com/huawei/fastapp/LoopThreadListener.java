package com.huawei.fastapp;

/**
 * 结果监听器的增强
 *
 */
public interface LoopThreadListener {
    /**
     * 监听结果
     *
     * @param result 循环线程
     */
    void onResult(LoopThread result);
}
