/*
 * Holds one app's package identity, version, display and source details together with a mutable
 * list of PermissionInfo entries, so callers can look a permission up by name or drop one from the
 * list. The package name comes from the constructor and every other field from setters, so values
 * stay at Java defaults until filled in, apart from visible, which starts true. The bean checks
 * nothing itself: the list given to setPermissions is the one that lookups scan and removals
 * change.
 */
package com.huawei.fastapp.app.management.bean;

import com.huawei.fastapp.api.permission.PermissionInfo;

import java.util.List;

public class AppPermissionInfo {
    private String packageName;
    private String versionName;
    private String appName;
    private long versionCode;
    private String source;
    private String deepLink;
    private List<PermissionInfo> permissions;
    private String signature;
    private String privacyUrl;
    private String iconUrl;
    private int minPlatformVersion;
    private String category;
    private long lastUpdateTime;
    private String developerName;
    private int status;
    /**
     * Starts true while forced starts false, so a bean built only through the constructor counts
     * as visible and not forced.
     */
    private boolean visible = true;
    private boolean forced = false;
    private boolean systemApp;

    /**
     * construction.
     *
     * @param packageName package name of the app
     */
    public AppPermissionInfo(String packageName) {
        this.packageName = packageName;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Stores the caller's list itself, so removePermission and outside changes to that list affect
     * each other.
     */
    public void setPermissions(List<PermissionInfo> permissions) {
        this.permissions = permissions;
    }

    public void setSystemApp(boolean isSystemApp) {
        this.systemApp = isSystemApp;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppName() {
        return appName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public int getStatus() {
        return status;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSource() {
        return source;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Scans the list in order and returns the first entry whose getAppName() value equals
     * permissionName, or null when no list is set or nothing matches. For entries named "a", "b",
     * "a", asking for "a" yields the first of them. permissionName must not be null, because
     * equals is called on it.
     */
    public PermissionInfo getPermissionByName(String permissionName) {
        if (permissions != null) {
            for (PermissionInfo permissionInfo : permissions) {
                if (permissionName.equals(permissionInfo.getAppName())) {
                    return permissionInfo;
                }
            }
        }
        return null;
    }

    public List<PermissionInfo> getPermissions() {
        return permissions;
    }

    public String getSignature() {
        return signature;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getCategory() {
        return category;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    /**
     * Removes the first element equal to the argument under PermissionInfo's equals, does nothing
     * when no list is set, and changes the very list handed to setPermissions.
     */
    public void removePermission(PermissionInfo permission) {
        if (permissions != null) {
            permissions.remove(permission);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
