/*
 * A one-method contract that maps a raw Location to a filtered one.
 */
package com.huawei.fastapp.api.component.map;

import android.location.Location;

/**
 *地图定位过滤接口。
 */
public interface LocationFilter {

    Location filter(Location originalLocation);
}
