/*
 * Fixed build constants for a release, non-debug build: application id, numeric version code and
 * dotted version name.
 */
package com.huawei.fastapp.base;

/**
 *  build配置信息
 *
 */
public final class BuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "com.huawei.fastapp.base";
    public static final int VERSION_CODE = 110402300;
    public static final String VERSION_NAME = "11.4.2.300";
    public static final boolean DEBUG = false;
}
