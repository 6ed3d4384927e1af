/*
 * Compile-time constants for this build's type, log name, debug switch, version code and version
 * name.
 */
package com.huawei.fastapp;

/**
 * Build information of this app.
 */
public final class AppBuildInfo {

    public static final String BUILD_TYPE = "release";
    public static final String LOG_NAME = "com.huawei.fastapp.log";
    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = 110402300;
    public static final String VERSION_NAME = "11.4.2.300";

}
