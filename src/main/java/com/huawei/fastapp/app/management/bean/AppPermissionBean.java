/*
 * Carries one app's identity, its listing details and the list of permission items shown for it,
 * along with enabled and selected flags and a numeric status. Only appName is set by the
 * constructor; everything else arrives through setters. The permission list is held by reference,
 * so removePermission and any change made through getPermissions affect the same list the caller
 * passed to setPermissions.
 */
package com.huawei.fastapp.app.management.bean;

import com.huawei.fastapp.api.permission.PermissionItem;

import java.util.List;

public class AppPermissionBean {
    private String appId;
    private String appName;
    private String summary; // application introduction
    private String description; // application description
    private String displayName;
    private String packageName;
    private int versionCode;
    private String iconUrl; // application logo icon url
    private String appLink;
    private long createTime;
    private long updateTime;
    private List<PermissionItem> permissions;
    private String appType;
    /**
     * Starts true, unlike selected and status, which start at false and 0.
     */
    private boolean enabled = true;
    private boolean selected;
    private int status;

    /**
     * Sets only appName; every other field keeps its default until a setter is called.
     */
    public AppPermissionBean(String appName) {
        this.appName = appName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAppType() {
        return appType;
    }

    public String getAppName() {
        return appName;
    }

    public List<PermissionItem> getPermissions() {
        return permissions;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setPermissions(List<PermissionItem> permissions) {
        this.permissions = permissions;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getStatus() {
        return status;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Removes the first element equal to item, using the list's equals check. A null list or an
     * absent item leaves everything unchanged.
     */
    public void removePermission(PermissionItem item) {
        if (permissions != null) {
            permissions.remove(item);
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAppId() {
        return appId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Scans the list in order and returns the first item whose getPermission equals the argument.
     * It returns null when the list is null or nothing matches. The argument must not be null,
     * since equals is called on it; an item with a null permission simply does not match.
     */
    public PermissionItem findPermission(String permission) {
        if (permissions != null) {
            for (PermissionItem item : permissions) {
                if (permission.equals(item.getPermission())) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
