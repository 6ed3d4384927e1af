/*
 * Supplies the location provider for a Weex instance; each call returns a new
 * DefaultLocationProvider bound to that instance.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import com.taobao.weex.WXSDKInstance;

public class LocationPickerFactory {
    public static LocationProvider create(WXSDKInstance instance) {
        return new DefaultLocationProvider(instance);
    }
}
