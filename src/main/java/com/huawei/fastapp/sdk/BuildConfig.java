package com.huawei.fastapp.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.huawei.fastapp.sdk";

    public static final String BUILD_TYPE = "release";

    public static final String VERSION_NAME = "11.4.2.300";

    public static final int VERSION_CODE = 110402300;

    public static final String SDK_VERSION_NAME = "0.9.4";

    public static final int SDK_VERSION_CODE = 1079002;

    public static final String RUNTIME_VERSION = "0.20.6";

    public static final int PLATFORM_VERSION_CODE = 1079;

    public static final boolean FEATURE_FLAG = false;

    public static final long BUILD_TIME = 0L;

    public static final long SDK_BUILD_TIME = 0L;
}
