package com.huawei.fastapp.api.module.geolocation.location;

import com.taobao.weex.WXSDKInstance;

/**
 * LocationProviderFactory
 *
 */
public class LocationProviderFactory {

    /**
     * createProvider
     *
     * @param wxsdkInstance WXSDKInstance
     * @return LocationProvider
     */
    public static LocationProvider createProvider(WXSDKInstance wxsdkInstance) {
        // Each call builds a new DefaultLocation for the given instance; there is no caching and
        // no other provider type.
        return new DefaultLocation(wxsdkInstance);
    }
}
