package com.huawei.fastapp.messagechannel;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.fastapp.messagechannel";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 110402300;
    public static final String VERSION_NAME = "11.4.2.300";
}
