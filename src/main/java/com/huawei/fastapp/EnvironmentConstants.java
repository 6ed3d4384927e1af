/*
 * Shared string constants for the app and SDK package variants (release, test, mirror, sec), the
 * two center ids, the quick card service name, and a GRS route config file name for each side.
 * Interface fields are implicitly public static final, so callers read them directly without an
 * instance.
 */
package com.huawei.fastapp;

/**
 * Package names, service names and route config file names of the app and the SDK.
 */
public interface EnvironmentConstants {
    String CENTER_ID = "fastappcenter";
    String CENTER_TEST_ID = "fastappcentertest";

    String APP_PACKAGE = "com.huawei.fastapp";
    String APP_TEST_PACKAGE = "com.huawei.fastapp.test";
    String APP_MIRROR_PACKAGE = "com.huawei.fastapp.mirror";
    String APP_SEC_PACKAGE = "com.huawei.fastapp.sec";
    String APP_GRS_ROUTE_CONFIG = "grs_app_global_route_config_huawei_fastapp.json";

    String SDK_PACKAGE = "com.huawei.cloud.quickapp.sdk";
    String SDK_SEC_PACKAGE = "com.huawei.cloud.quickapp.sdk.sec";
    String SDK_TEST_PACKAGE = "com.huawei.cloud.quickapp.sdk.test";
    String SDK_MIRROR_PACKAGE = "com.huawei.cloud.quickapp.sdk.mirror";
    String QUICKCARD_SERVICE_NAME = "commonService.quickcard";
    String SDK_GRS_ROUTE_CONFIG = "grs_sdk_global_route_config_quickappsdk.json";

    /**
     * Two key constants used as they stand; nothing here defines how they are interpreted.
     */
    String BI_ROOT = "BIROOT";
    String ROOT_KEY = "ROOT";
}
