package com.huawei.appgallery.aguikit.widget.util;

/**
 * 任务队列管理
 *
 */
public abstract class AgUikitDispatchQueue {

    /**
     * 全局共用的异步任务队列, 支持串行与并行任务
     */
    public static final AgUikitDispatchWorkQueue
        GLOBAL = new AgUikitDispatchWorkQueue("AguikitGlobalQueue");

}
