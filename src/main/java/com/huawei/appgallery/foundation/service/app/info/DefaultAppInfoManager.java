/*
 * Fallback IAppInfoManager whose methods do nothing and never invoke the listener.
 */
package com.huawei.appgallery.foundation.service.app.info;

public class DefaultAppInfoManager implements IAppInfoManager {
    public void getAppInfo(String packageName, IAppInfoListener listener) {
    }

    public void getAppInfoById(String appId, IAppInfoListener listener) {
    }
}
