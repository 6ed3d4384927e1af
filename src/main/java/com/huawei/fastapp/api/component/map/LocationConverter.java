/*
 * Declares one operation turning an Android Location into another Location.
 */
package com.huawei.fastapp.api.component.map;

import android.location.Location;

public interface LocationConverter {
    public Location convertLocation(Location paramLocation);
}
