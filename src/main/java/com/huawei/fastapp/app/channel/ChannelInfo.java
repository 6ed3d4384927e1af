/*
 * Implements AppInfoProvider with two fixed strings: getAppName returns the app id and
 * getServicePackage returns the package name. It holds no other state.
 */
package com.huawei.fastapp.app.channel;

import com.huawei.fastapp.sdk.AppInfoProvider;

public class ChannelInfo implements AppInfoProvider {
    private static final String APP_ID = "fastappcenter";
    private static final String PACKAGE_NAME = "com.huawei.fastapp";

    @Override public String getAppName() {
        return APP_ID;
    }

    @Override public String getServicePackage() {
        return PACKAGE_NAME;
    }
}
