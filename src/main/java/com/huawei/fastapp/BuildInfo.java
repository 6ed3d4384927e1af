package com.huawei.fastapp;

/**
 * BuildInfo
 *
 */
public final class BuildInfo {
    /**
     * buildType
     */
    public static final String BUILD_TYPE = "release";

    /**
     * library package name
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.quickcard.base";

    /**
     * version code.
     */
    public static final int VERSION_CODE = 110402204;

    /**
     * version name
     */
    public static final String VERSION_NAME = "11.4.2.204";

    /**
     * base version.
     */
    public static final int SDK_BASE_VERSION = 1000;

    /**
     * is debug
     */
    public static final boolean DEBUG = false;

    /**
     * application id
     */
    public static final String APPLICATION_ID = "com.huawei.quickcard";
}
