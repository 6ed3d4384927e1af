package com.huawei.carkit.support.api.listener;

import com.huawei.carkit.support.api.entity.CarCabinEvent;

/**
 * 车舱值变化回调接口
 * 
 */
public interface OnCarCabinChangeListener extends BaseOnCarChangeListener<CarCabinEvent> {

    /**
     * 值变化回调
     * 
     * @param type  变化的类型
     * @param event 变化的事件
     */
    void valueChange(int type, CarCabinEvent event);
}
