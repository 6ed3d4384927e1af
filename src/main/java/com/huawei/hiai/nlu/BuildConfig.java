package com.huawei.hiai.nlu;

public final class BuildConfig {
    
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.hiai.nlu";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "full";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

}
