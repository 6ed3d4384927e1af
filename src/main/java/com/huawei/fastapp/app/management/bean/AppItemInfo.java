/*
 * Serializable bean for one app item, covering identity, display text, icon URL, deep link,
 * counters and a page size. Values enter only through setters and leave through getters; nothing
 * is computed or cross-checked.
 */
package com.huawei.fastapp.app.management.bean;

import java.io.Serializable;

/**
 * Plain data holder with no validation: every setter stores its argument as given, so nulls and
 * any int value pass through unchanged. Fields never set read back as null (strings) or 0
 * (numbers), so an unset count, level, type or status cannot be told apart from an explicit 0.
 */
public class AppItemInfo implements Serializable {
    private static final long SERIAL_VERSION_UID = 1L;

    /**
     * appId, packageName and appName are set independently; nothing here checks that they describe
     * the same app.
     */
    private String appId;
    private String label;
    private int count;
    private int level;
    private String versionName;
    /**
     * Kept as an opaque string; this class neither parses nor validates it.
     */
    private String deepLink;
    /**
     * An int code, separate from the String appType; the two are never compared or derived from
     * each other.
     */
    private int type;
    private String appName;
    private String packageName;
    private int status;

    private String subtitle;
    private String source;
    /**
     * Stored and returned as a raw long; this class applies no unit or conversion.
     */
    private long updateTime;
    private String iconUrl;
    private String title;
    private String description;
    /**
     * Stored per item like the other fields; this class does not use it to page anything.
     */
    private int pageSize;
    private String appType;

    public String getSubtitle() {
        return subtitle;
    }

    public String getSource() {
        return source;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppId() {
        return appId;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public int getType() {
        return type;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * No bound check, so 0 or a negative size is stored as given.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getAppType() {
        return appType;
    }

    /**
     * Stored as the raw string; setType and setAppType do not affect each other.
     */
    public void setAppType(String appType) {
        this.appType = appType;
    }
}
