package com.huawei.exportconfig;

/**
 * BuildConfig
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.exportconfig";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 110402204;
    public static final String VERSION_NAME = "11.4.2.204";
}
