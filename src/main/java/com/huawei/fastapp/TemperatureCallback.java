package com.huawei.fastapp;

import com.huawei.hms.support.api.game.TemperatureResult;

/**
 * TemperatureCallback：温度上报回调
 */
public interface TemperatureCallback extends IndexedResultCallback<TemperatureResult> {
}
