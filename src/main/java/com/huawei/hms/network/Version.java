/*
 * Exposes a fixed version string, a build-time string and an API level copied from
 * ApiConstants.coordType, each through a static getter.
 */
package com.huawei.hms.network;

import com.huawei.hms.network.core.api.ApiConstants;

public class Version {
    private static final String VERSION = "5.0.4.300";

    private static final String BUILD_TIME = "2021-06-04";

    private static final int API_LEVEL = ApiConstants.coordType;

    public static int getApi() {
        return API_LEVEL;
    }

    public static String getBuildTime() {
        return BUILD_TIME;
    }

    public static String getVersion() {
        return VERSION;
    }
}
