package com.huawei.quickcard.core;

/**
 * Build info of the quick card core
 *
 */
public final class QuickCardBuildInfo {
    /**
     * DEBUG
     */
    public static final boolean DEBUG = false;

    /**
     * PACKAGE_NAME
     */
    public static final String PACKAGE_NAME = "com.huawei.quickcard.core";

    /**
     * BUILD_TYPE
     */
    public static final String BUILD_TYPE = "release";

    /**
     * VERSION_CODE
     */
    public static final int VERSION_CODE = 110402204;

    /**
     * VERSION_NAME
     */
    public static final String VERSION_NAME = "11.4.2.204";
}
