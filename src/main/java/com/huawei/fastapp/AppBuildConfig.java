/*
 * Supplies fixed configuration strings for FastServerImpl: center id, version name, root key,
 * package name, route config asset file name and card service name. Every method returns a
 * constant literal.
 */
package com.huawei.fastapp;

public class AppBuildConfig implements FastServerImpl, EnvironmentConstants {

    @Override
    public String getCenterId() {
        return "fastappcenter";
    }

    @Override
    public String getVersionName() {
        return "11.4.2.300_dev";
    }

    @Override
    public String getRootKey() {
        return "ROOT";
    }

    @Override
    public String getPackageName() {
        return "com.huawei.fastapp";
    }

    @Override
    public String getGrsRouteConfig() {
        return "grs_app_global_route_config_huawei_fastapp.json";
    }

    @Override
    public String getQuickCardServiceName() {
        return "QuickAppCenterAndroid";
    }
}
