/*
 * Mutable holder of one app's values, with a plain getter and setter per field and no checks. Any
 * field never set stays null for strings and 0 for ints. The sub-package map is the only field
 * with a default and a null guard, so callers can read it or put into it without checking for null
 * first.
 */
package com.huawei.fastapp.runtime;

/**
 * The running app as the runtime knows it: package facts from its manifest and where it was loaded from.
 */
public class AppInfo {
    /**
     * These int fields start at 0 when never set, and the class gives 0 no special meaning, so an
     * unset value cannot be told apart from an explicit 0.
     */
    private int shortcutRemind;
    /**
     * loadPath, appPath and rpkPath are set separately; no setter derives one path from another or
     * checks that they agree.
     */
    private String loadPath;
    private String hash;
    private String appId;
    private int detailType;
    private int exemptionType;

    /**
     * String fields start as null, and their getters hand null back unchanged.
     */
    private String packageName;
    private String versionName;
    private String source;
    private String appName;
    private String appPath;
    private String iconUrl;
    private String name;
    private String icon;
    private String rpkPath;
    /**
     * versionCode is numeric and separate from the free-text versionName; nothing here keeps the
     * two in step.
     */
    private int versionCode;
    private int level;
    /**
     * Held as text, not as a boolean; this class neither parses nor checks its value.
     */
    private String allowedFlag;
    private int launchMode;
    /**
     * Starts as an empty HashMap rather than null, and setSubPackages keeps it non-null, so
     * getSubPackages never returns null.
     */
    private java.util.Map<String, String> subPackages = new java.util.HashMap<>();

    public int getShortcutRemind() {
        return shortcutRemind;
    }

    public void setShortcutRemind(int shortcutRemind) {
        this.shortcutRemind = shortcutRemind;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRpkPath() {
        return rpkPath;
    }

    public void setRpkPath(String rpkPath) {
        this.rpkPath = rpkPath;
    }

    public String getLoadPath() {
        return loadPath;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAllowedFlag() {
        return allowedFlag;
    }

    public void setAllowedFlag(String allowedFlag) {
        this.allowedFlag = allowedFlag;
    }

    /**
     * How the app is launched (the loader's launch mode).
     */
    public int getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(int launchMode) {
        this.launchMode = launchMode;
    }

    /**
     * The app's sub packages: name to its root directory in the app.
     */
    public java.util.Map<String, String> getSubPackages() {
        // Returns the stored map itself, not a copy, so puts and removes by the caller change this
        // AppInfo's sub packages directly.
        return subPackages;
    }

    public void setSubPackages(java.util.Map<String, String> subPackages) {
        // A null argument is replaced by a fresh empty map, so setSubPackages(null) followed by
        // getSubPackages().isEmpty() gives true. A non-null map is kept by reference, so later
        // changes the caller makes to it show through here.
        this.subPackages = subPackages == null ? new java.util.HashMap<String, String>() : subPackages;
    }
}
