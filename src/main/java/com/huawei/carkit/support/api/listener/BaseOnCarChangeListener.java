package com.huawei.carkit.support.api.listener;

import com.huawei.carkit.support.api.entity.BaseCarEvent;

/* 车辆信息状态变化回调进行抽取  */
public interface BaseOnCarChangeListener<T extends BaseCarEvent> {

    /**
     * 值变化回调
     * @param type 变化的类型
     * @param event 变化的事件
     */
    void valueChange(int type, T event);
}
