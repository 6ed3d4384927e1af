/*
 * A plain mutable holder for one recommended entry's details. Every field starts at null or zero
 * and is read and written only through its getter and setter, which store and return values as
 * given with no checks or conversions.
 */
package com.huawei.fastapp;

/**
 * 应用信息实体类
 *
 */
public class RecommendRpkInfo {
    private String title;

    private String type;

    /**
     * Held as a long, so sizes beyond the int range fit; no unit conversion or sign check is
     * applied.
     */
    private long fileSize;

    private String url;

    private String extra;

    private String label;

    /**
     * Stays 0 until setCount is called; no range is enforced.
     */
    private int count;

    private String subtitle;

    /**
     * The value is not interpreted anywhere in this class and defaults to 0.
     */
    private int status;

    private String appId;

    private String versionName;

    private String iconUrl;

    private String description;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getStatus() {
        return status;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Setters overwrite the field and return nothing, so calls cannot be chained as they can with
     * a builder.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
