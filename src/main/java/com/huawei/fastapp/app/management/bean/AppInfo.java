/*
 * Serializable data holder describing one installed app: its package, version, paths, size,
 * status, store metadata (name, developer, category, logo and detail URLs), signature, hash,
 * install time and exemption/detail type codes, filled and read only through its setters and
 * getters.
 */
package com.huawei.fastapp.app.management.bean;

import java.io.Serializable;

public class AppInfo implements Serializable {
    /**
     * Fixed stream version: Java serialization compares this value when reading a stored instance,
     * so changing it makes previously serialized AppInfo objects unreadable, while adding or
     * removing fields under the same value still loads, with missing fields left at their
     * defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is a String or a primitive, so default serialization covers the whole object
     * without custom write or read hooks.
     */
    private String appType;

    private String packageName;

    private String path;

    /**
     * Kept as int, so sizes beyond Integer.MAX_VALUE cannot be stored here.
     */
    private int size;

    private int status;

    private String versionName;

    private String shortDesc;

    private int minApiLevel;

    private int versionCode;

    private String appName;

    private String developer;

    private String detailUrl;

    private String signature;

    private String description;

    private String category;

    private String logoUrl;

    /**
     * A long, unlike the int counters, wide enough for a millisecond timestamp, though nothing in
     * this class sets its unit.
     */
    private long installTime;

    private String loadPath;

    private String hash;

    private String appId;

    private int detailType;

    private int exemptionType;

    /**
     * Getters return the field as last set: null for Strings and 0 for numbers when the matching
     * setter was never called.
     */
    public String getSignature() {
        return signature;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Setters store the argument as given, with no validation or null check.
     */
    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMinApiLevel(int minApiLevel) {
        this.minApiLevel = minApiLevel;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public int getMinApiLevel() {
        return minApiLevel;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeveloper() {
        return developer;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setSize(int size) {
        this.size = size;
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

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
