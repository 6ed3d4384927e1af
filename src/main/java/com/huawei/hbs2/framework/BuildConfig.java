package com.huawei.hbs2.framework;

/**
 * BuildConfig.
 */
public final class BuildConfig {
    /**
     * DEBUG
     */
    public static final boolean DEBUG = false;
    
    /**
     * APPLICATION_ID
     */
    public static final String APPLICATION_ID = "com.huawei.hbs2.framework";
    
    /**
     * BUILD_TYPE
     */
    public static final String BUILD_TYPE = "release";
    
    /**
     * VERSION_CODE
     */
    public static final int VERSION_CODE = 110402300;
    
    /**
     * VERSION_NAME
     */
    public static final String VERSION_NAME = "11.4.2.300";
}
