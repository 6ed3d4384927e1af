/*
 * Build constants for the jslite package: debugging off, release build type, its package name,
 * version code and version name.
 */
package com.huawei.quickcard.jslite;

public final class JsliteBuildConfig {
    public static final boolean debug = false;

    public static final String buildType = "release";

    public static final String packageName = "com.huawei.quickcard.jslite";

    public static final int versionCode = 110402204;

    public static final String versionName = "11.4.2.204";
}
