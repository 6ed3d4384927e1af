package com.huawei.quickcard.fetchability;

/**
 * FetchAbilityBuildConfig
 */
public final class FetchAbilityBuildConfig {
    /**
     * DEBUG
     */
    public static final boolean DEBUG = false;

    /**
     * BUILD_TYPE
     */
    public static final String BUILD_TYPE = "release";

    /**
     * PACKAGE_NAME
     */
    public static final String PACKAGE_NAME = "com.huawei.quickcard.fetchability";

    /**
     * VERSION_CODE
     */
    public static final int VERSION_CODE = 110402204;

    /**
     * VERSION_NAME
     */
    public static final String VERSION_NAME = "11.4.2.204";
}
