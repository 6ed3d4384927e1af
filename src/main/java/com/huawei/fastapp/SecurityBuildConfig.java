package com.huawei.fastapp;

/**
 * 安全公共组件配置
 */
public final class SecurityBuildConfig {
    /**
     * Indicates whether the library is built in debug mode.
     */
    public static final boolean DEBUG = false;

    /**
     * The application ID.
     */
    public static final String PACKAGE_NAME = "com.huawei.secure.android.common.base";

    /**
     * The legacy application ID.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.huawei.secure.android.common.base";

    /**
     * The build type ("debug" or "release")
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The flavor (flavor name or "" (when no
     * flavor is setup))
     */
    public static final String FLAVOR = "";

    /**
     * The version code.
     */
    public static final int VERSION_CODE = 10105306;

    /**
     * The version name.
     */
    public static final String VERSION_NAME = "1.1.5.306";
}
