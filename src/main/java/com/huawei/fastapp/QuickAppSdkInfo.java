/*
 * Supplies fixed identity values to FastServerImpl: SDK version, package name, SDK name, route
 * config file name, BI root and an empty path prefix, which adds nothing in front of paths.
 */
package com.huawei.fastapp;

public class QuickAppSdkInfo implements FastServerImpl, EnvironmentConstants {
    /**
     * The sdk version
     */
    private static final String SDK_VERSION = "11.4.2.300";

    @Override
    public String getPathPrefix() {
        return "";
    }

    @Override
    public String getVersion() {
        return SDK_VERSION;
    }

    @Override
    public String getBiRoot() {
        return "BIROOT";
    }

    @Override
    public String getPackageName() {
        return "com.huawei.cloud.quickapp.sdk";
    }
    @Override
    public String getConfigFileName() {
        return "grs_sdk_global_route_config_quickappsdk.json";
    }

    @Override
    public String getSdkName() {
        return "QuickAppSDKAndroid";
    }

}
