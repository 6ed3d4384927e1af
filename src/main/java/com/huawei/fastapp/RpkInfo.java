/*
 * Holds one quick app's record as plain fields. It is filled either from an AppUsageInfo through
 * the copying constructor or field by field through setters, and is turned back into an
 * AppUsageInfo or a ContentValues row. Several fields have two accessors under different names,
 * and no value is checked, so nulls pass straight through to both outputs.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.graphics.Bitmap;

public class RpkInfo {
    private String callback;
    private String channelId;
    private Bitmap icon;
    /**
     * Written by both setOrder and setPosition; toContentValues stores it under the position key.
     */
    private int order;
    private String appId;
    private String appName;
    private int detailType;
    private int exemptionType;
    private String iconUrl;
    private String packageName;
    private String pagePath;
    private int pageType;
    /**
     * Set from the usage record's load path or by setPath, read by getRpkPath, and stored as the
     * path column.
     */
    private String rpkPath;
    private String showDetailUrl;
    private String version;
    private int fromType;
    private String appCertificateHash;
    /**
     * Read back through getIconPath; there is no getAppIcon.
     */
    private String appIcon;
    /**
     * Reached through two getter and setter pairs; both pairs share this one field, so the last
     * setter called wins.
     */
    private String appIconProcess;
    private int rpkType;
    private int notifyCount;
    private String pathHash;
    /**
     * Read back through getRpkUrl, not a getUrl.
     */
    private String url;
    private String appType;
    private int appServiceType;

    /**
     * An empty record of the my-app table, filled by its setters.
     */
    public RpkInfo() {
    }

    /**
     * Takes the record of an installed or used app (the history/usage database row).
     */
    public RpkInfo(AppUsageInfo usageInfo) {
        // A null record leaves every field at its Java default: null for the strings and the
        // bitmap, 0 for the ints.
        if (usageInfo == null) {
            return;
        }
        this.appId = usageInfo.getAppId();
        this.appName = usageInfo.getAppName();
        this.callback = usageInfo.getCallback();
        this.channelId = usageInfo.getChannelId();
        this.detailType = usageInfo.getDetailType();
        this.exemptionType = usageInfo.getExemptionType();
        this.icon = usageInfo.getIconBitmap();
        this.iconUrl = usageInfo.getIconUrl();
        this.packageName = usageInfo.getPackageName();
        // The record's load path becomes rpkPath, which getRpkPath returns and toContentValues
        // writes as the path column.
        this.rpkPath = usageInfo.getLoadPath();
        this.appIcon = usageInfo.getIconPath();
        this.showDetailUrl = usageInfo.getShowDetailUrl();
        // version is not written by toContentValues, so it lives only in this object.
        this.version = usageInfo.getVersionName();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getCallback() {
        return callback;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getDetailType() {
        return detailType;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPagePath() {
        return pagePath;
    }

    public int getPageType() {
        return pageType;
    }

    public String getRpkPath() {
        return rpkPath;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * Same field that setPosition writes.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * fromType has no getter; it leaves this object only through the from_type column.
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppCertificateHash() {
        return appCertificateHash;
    }

    public void setAppCertificateHash(String appCertificateHash) {
        this.appCertificateHash = appCertificateHash;
    }

    /**
     * The stored icon file path (column app_icon).
     */
    public String getIconPath() {
        // Returns appIcon, whether it came from setAppIcon or from the usage record's icon path.
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    /**
     * The processed (rounded, cached) icon path (column app_icon_process).
     */
    public String getAppIconProcess() {
        return appIconProcess;
    }

    /**
     * Returns the same field as getAppIconProcess.
     */
    public String getProcessedIconPath() {
        return appIconProcess;
    }

    public void setAppIconProcess(String appIconProcess) {
        this.appIconProcess = appIconProcess;
    }

    /**
     * Writes the same field as setAppIconProcess.
     */
    public void setProcessedIconPath(String processedIconPath) {
        this.appIconProcess = processedIconPath;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public int getRpkType() {
        return rpkType;
    }

    /**
     * notifyCount has no getter and reaches only the notify_count column.
     */
    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    /**
     * The position column holds the order of the app in my apps.
     */
    public void setPosition(int position) {
        this.order = position;
    }

    /**
     * Writes rpkPath, the field getRpkPath reads and the usage constructor fills from the load
     * path.
     */
    public void setPath(String path) {
        this.rpkPath = path;
    }

    public String getPathHash() {
        return pathHash;
    }

    /**
     * pathHash has no other writer; toContentValues stores it as path_hash.
     */
    public void setPathHash(String pathHash) {
        this.pathHash = pathHash;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRpkUrl() {
        return url;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppType() {
        return appType;
    }

    /**
     * This setter and the next two write the same fields the usage constructor fills, named after
     * their columns.
     */
    public void setAppDetailType(int appDetailType) {
        this.detailType = appDetailType;
    }

    public void setAppShowDetailUrl(String appShowDetailUrl) {
        this.showDetailUrl = appShowDetailUrl;
    }

    public void setAppExemptionType(int appExemptionType) {
        this.exemptionType = appExemptionType;
    }

    public int getAppServiceType() {
        return appServiceType;
    }

    public void setAppServiceType(int appServiceType) {
        this.appServiceType = appServiceType;
    }

    /**
     * The usage record the PPS reports take: package, app id and name, channel and callback.
     */
    public AppUsageInfo toAppUsageInfo() {
        // Only five fields are copied, so icon, version, paths and types are lost. For example, a
        // record built from an AppUsageInfo and turned back keeps its package, id, name, channel
        // and callback, but its load path comes back unset.
        AppUsageInfo info = new AppUsageInfo();
        info.setPackageName(packageName);
        info.setAppId(appId);
        info.setAppName(appName);
        info.setChannelId(channelId);
        info.setCallback(callback);
        return info;
    }

    /**
     * The my_app_info row of this app, in the columns the my-app store reads back.
     */
    public ContentValues toContentValues() {
        // Every int field is always put, so an unset order or type is stored as 0. A null string
        // is stored as a null column value.
        ContentValues values = new ContentValues();
        values.put("app_package_name", packageName);
        values.put("from_type", fromType);
        values.put("app_id", appId);
        values.put("app_name", appName);
        values.put("app_certificate_hash", appCertificateHash);
        values.put("app_icon", appIcon);
        values.put("app_icon_process", appIconProcess);
        values.put("rpk_type", rpkType);
        values.put("notify_count", notifyCount);
        // The order is stored as position, matching setPosition.
        values.put("position", order);
        values.put("path", rpkPath);
        values.put("path_hash", pathHash);
        values.put("icon_url", iconUrl);
        values.put("url", url);
        values.put("app_type", appType);
        values.put("app_detail_type", detailType);
        values.put("app_show_detail_url", showDetailUrl);
        values.put("app_exemption_type", exemptionType);
        values.put("app_service_type", appServiceType);
        // channelId goes out under the hw_fapp_channel_id key rather than a plain channel name.
        values.put("hw_fapp_channel_id", channelId);
        values.put("callback", callback);
        return values;
    }

}
