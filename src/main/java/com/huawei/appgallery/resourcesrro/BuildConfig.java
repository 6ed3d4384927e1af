package com.huawei.appgallery.resourcesrro;

public final class BuildConfig {
    @Deprecated
    public static final String APPLICATION_ID = "com.huawei.appgallery.resourcesrro";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "handheld";

    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.appgallery.resourcesrro";

    public static final int VERSION_CODE = -1;

    public static final String VERSION_NAME = "";
}
