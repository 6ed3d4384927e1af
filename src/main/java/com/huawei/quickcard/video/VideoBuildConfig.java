/*
 * Fixed release build constants for the video module: package id, build type, version code and
 * name, with debugging off.
 */
package com.huawei.quickcard.video;

/**
 * Build constants of the video module.
 */
public final class VideoBuildConfig {
    public static final String applicationId = "com.huawei.quickcard.video";
    public static final String buildType = "release";
    public static final int versionCode = 110402204;
    public static final String versionName = "11.4.2.204";
    public static final boolean debug = false;
}
