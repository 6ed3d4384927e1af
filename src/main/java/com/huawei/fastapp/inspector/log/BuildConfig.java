package com.huawei.fastapp.inspector.log;

/**
 * fastapp-log module build config.
 *
 */
public final class BuildConfig {
    /**
     * The module package name.
     */
    public static final String PACKAGE_NAME = "com.huawei.fastapp.inspector.log";

    /**
     * The build type of current module.
     * e.g. release, debug.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The version code of current module.
     */
    public static final int VERSION_CODE = 44;

    /**
     * The version name of current module.
     */
    public static final String VERSION_NAME = "0.5.204";

    /**
     * Whether or not to enable debug on current module.
     */
    public static final boolean DEBUG = false;
}
