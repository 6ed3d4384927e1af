// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.location.FusedLocationProviderClient, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.location;

import com.huawei.fastapp.api.module.geolocation.location.FusedLocationListener;
import com.huawei.fastapp.api.module.geolocation.location.SysLocationListener;

public class FusedLocationProviderClient {
    public Object requestLocationUpdates(LocationRequest a0, FusedLocationListener a1, Object a2) {
        return null;
    }

    public void removeLocationUpdates(FusedLocationListener a0) {
    }

    public Object requestLocationUpdates(LocationRequest a0, SysLocationListener a1, Object a2) {
        return null;
    }

    public void removeLocationUpdates(SysLocationListener a0) {
    }
}
