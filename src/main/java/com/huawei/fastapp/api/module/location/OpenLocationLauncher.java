/*
 * Implements the provider's location action by passing the instance, data string, dialog height,
 * result code and callback unchanged to LocationActivity.startLocationActivityWithCallback.
 */
package com.huawei.fastapp.api.module.location;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.huawei.fastapp.api.module.geolocation.GeolocationProvider;

/**
 * openLocation的进入启动器
 */
public class OpenLocationLauncher implements GeolocationProvider.LocationAction {
    @Override
    public void request(WXSDKInstance instance, String data, int dialogHeight, int resultCode, JSCallback callback) {
        LocationActivity.startLocationActivityWithCallback(instance, data, dialogHeight, resultCode, callback);
    }
}
