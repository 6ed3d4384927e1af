/*
 * Mutable holder for one entry of the user's app list. Either of two app-info types can seed it
 * through the constructors, and plain setters fill in the rest. No setter validates or converts
 * its argument. Each field stays null or 0 until it is set, so an unset order reads the same as an
 * explicit 0.
 */
package com.huawei.fastapp.app.db;

import android.graphics.Bitmap;

/**
 * One app of the user's "my apps" list, in the list's order.
 */
public class MyAppInfo {
    /**
     * Stored as given: setOrder takes negative or repeated values without a check, so any sorting
     * or renumbering happens outside this class.
     */
    private int order;
    /**
     * An in-memory image held next to iconPath, iconData and iconUrl; this class never derives any
     * of the four from another.
     */
    private Bitmap icon;
    private String iconPath;
    private String packageName;
    private String iconData;
    private String appId;
    private String iconUrl;
    /**
     * Separate from appName and label: the constructors fill only appName, so name stays null
     * until setName is called.
     */
    private String name;
    private int type;
    private String appType;
    private int detailType;
    private int loadType;
    private String url;
    private String detailUrl;
    private int exemptionType;
    private String version;
    private int infoType;
    /**
     * This is the AppInfo type of this same package; neither constructor stores its argument here,
     * so it stays null until setRpkInfo is called.
     */
    private AppInfo rpkInfo;
    /**
     * Written fully qualified because the simple name AppInfo already means the class of this
     * package.
     */
    private com.huawei.fastapp.app.management.bean.AppInfo managedInfo;
    private String appName;
    private String rpkUrl;
    private int versionCode;
    private String extraInfo;
    /**
     * Independent of packageName: the constructors fill only packageName, so pkgName stays null
     * until setPkgName is called.
     */
    private String pkgName;
    private int level;
    private String sign;
    private String label;
    private int status;
    private String versionName;
    private String extra;
    private int count;

    /**
     * Leaves every field at its default, null or 0, for callers that fill the entry through
     * setters.
     */
    public MyAppInfo() {
    }

    /**
     * The "my apps" entry of an app of the management lists.
     */
    public MyAppInfo(com.huawei.fastapp.app.management.bean.AppInfo appInfo) {
        // A null argument leaves every field at its default instead of throwing.
        if (appInfo != null) {
            // Only the package and app names are copied. The argument itself is not kept in
            // managedInfo, so appId, iconUrl and the rest stay null.
            this.packageName = appInfo.getPackageName();
            this.appName = appInfo.getAppName();
        }
    }

    /**
     * The "my apps" entry of an installed app.
     */
    public MyAppInfo(AppInfo appInfo) {
        // Same null handling as the other constructor.
        if (appInfo != null) {
            this.packageName = appInfo.getPackageName();
            this.appName = appInfo.getAppName();
            // Copies three more fields than the management-bean constructor: appId, appType and
            // iconUrl. The argument is not stored in rpkInfo.
            this.appId = appInfo.getAppId();
            this.appType = appInfo.getAppType();
            this.iconUrl = appInfo.getIconUrl();
        }
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconData() {
        return iconData;
    }

    public void setIconData(String iconData) {
        this.iconData = iconData;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public AppInfo getRpkInfo() {
        return rpkInfo;
    }

    /**
     * Keeps the caller's reference, so later changes to that object show through getRpkInfo.
     */
    public void setRpkInfo(AppInfo rpkInfo) {
        this.rpkInfo = rpkInfo;
    }

    public com.huawei.fastapp.app.management.bean.AppInfo getManagedInfo() {
        return managedInfo;
    }

    public void setManagedInfo(com.huawei.fastapp.app.management.bean.AppInfo managedInfo) {
        this.managedInfo = managedInfo;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getRpkUrl() {
        return rpkUrl;
    }

    public void setRpkUrl(String rpkUrl) {
        this.rpkUrl = rpkUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
