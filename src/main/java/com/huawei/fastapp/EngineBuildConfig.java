/*
 * Fixed build constants for the engine: debug off, package name, release build type, an empty
 * channel, and the version code and name.
 */
package com.huawei.fastapp;

public final class EngineBuildConfig {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.huawei.hwfabengine";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "";
    public static final int VERSION_CODE = 10002300;
    public static final String VERSION_NAME = "1.0.2.300";
}
