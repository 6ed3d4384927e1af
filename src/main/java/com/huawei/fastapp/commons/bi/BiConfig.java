/*
 * Holds one process-wide set of device, app and user fields for BI reporting, read and written
 * through plain getters and setters on the shared instance. The user id is kept non-empty and the
 * report level defaults to normal.
 */
package com.huawei.fastapp.commons.bi;

import android.text.TextUtils;

/**
 * bi config info
 *
 */
public class BiConfig {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares these values.
     */
    private static BiConfig instance = new BiConfig();

    /**
     * report level
     */
    public @interface ReportLevel {
    }

    /**
     * full report
     */
    public static final int LEVEL_ALL = 1;
    /**
     * common report
     */
    public static final int LEVEL_NORMAL = 2;
    /**
     * none report
     */
    public static final int LEVEL_NONE = 3;

    /**
     * default: common report
     */
    public static final int DEFAULT_REPORT_LEVEL = LEVEL_NORMAL;

    private String brand;

    private String model;

    private String appId;

    private String versionName;

    private String platform;

    /**
     * app version
     */
    private String appVersion;

    private String packageName;

    private String channel;

    /**
     * Starts as "0", the placeholder used whenever no user id is known.
     */
    private String userId = "0";

    /**
     * Meant to hold LEVEL_ALL (1), LEVEL_NORMAL (2) or LEVEL_NONE (3); setReportLevel stores the
     * int as given.
     */
    @ReportLevel
    private int reportLevel = DEFAULT_REPORT_LEVEL;

    /**
     * get config instance
     *
     * @return config instance
     */
    public static BiConfig getInstance() {
        return instance;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    @ReportLevel
    public int getReportLevel() {
        return reportLevel;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Re-applies the "0" placeholder if the field is empty, so callers always get a non-empty id.
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }

        return userId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setReportLevel(@ReportLevel int level) {
        reportLevel = level;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Null or empty input becomes "0", e.g. setUserId("") followed by getUserId() returns "0".
     */
    public void setUserId(String userId) {
        this.userId = TextUtils.isEmpty(userId) ? "0" : userId;
    }

}
