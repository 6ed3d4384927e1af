package com.huawei.carkit.support.api.listener;

import com.huawei.carkit.support.api.entity.CarStatusEvent;

/**
 * 车辆状态值变化回调接口
 * 
 */
public interface OnCarStatusChangeListener extends BaseOnCarChangeListener<CarStatusEvent> {
    /**
     * 值变化回调
     * 
     * @param type 变化的类型
     * @param event 变化的事件
     */
    void valueChange(int type, CarStatusEvent event);
}
