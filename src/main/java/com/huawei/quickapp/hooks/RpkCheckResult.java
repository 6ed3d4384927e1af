/*
 * A mutable holder, filled through its setters and read through its getters, that carries a
 * check's outcome to the host as the argument of IPlatformVersionHook. No setter validates its
 * value, and fields never set read as null for the strings.
 */
package com.huawei.quickapp.hooks;

/**
 * Outcome of an rpk's platform version check: the app's name, path and icon, the platform version
 * it needs and the engine's.
 */
public class RpkCheckResult {
    private String appName;

    private String appPath;

    private String appIcon;

    /**
     * Both versions are plain ints with no range check. One never set reads as 0.
     */
    private int minPlatformVersion;

    private int currPlatformVersion;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public int getCurrPlatformVersion() {
        return currPlatformVersion;
    }

    public void setCurrPlatformVersion(int currPlatformVersion) {
        this.currPlatformVersion = currPlatformVersion;
    }
}
