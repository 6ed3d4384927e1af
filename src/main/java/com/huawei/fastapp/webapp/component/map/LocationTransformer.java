package com.huawei.fastapp.webapp.component.map;

import android.location.Location;

/**
 * 定位信息转换器
 */
public interface LocationTransformer {
    /**
     * 转换定位信息
     *
     * @param location 原始定位信息
     * @return 转换后定位信息
     */
    Location transformLocation(Location location);
}
