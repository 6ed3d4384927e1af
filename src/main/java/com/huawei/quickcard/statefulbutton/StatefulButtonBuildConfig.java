/*
 * Fixed release build constants for the stateful button module: package id, build type, version
 * code and name, and a false debug flag.
 */
package com.huawei.quickcard.statefulbutton;

/**
 * Build constants of the stateful button module.
 */
public final class StatefulButtonBuildConfig {
    public static final String applicationId = "com.huawei.quickcard.statefulbutton";
    public static final String buildType = "release";
    public static final int versionCode = 110402204;
    public static final String versionName = "11.4.2.204";
    public static final boolean debug = false;
}
