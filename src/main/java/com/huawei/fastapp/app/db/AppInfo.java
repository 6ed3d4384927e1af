/*
 * Holds one rpk app record as plain fields with getters and setters, and builds the ContentValues
 * for one table row from part of those fields. Several accessor pairs are second names for a field
 * declared earlier: getPkgName reaches packageName, getTop reaches topExist, getName reaches
 * appName, getLoadPath reaches loaderPath, getHash reaches loaderPathHash, getShowDetailUrl
 * reaches detailUrl and getShortcutRemind reaches shortcutRemindCreate. A value set through either
 * name is read back through both. toContentValues writes 28 of the fields, so the others are never
 * part of the values it builds.
 */
package com.huawei.fastapp.app.db;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * One installed (or used) rpk as the installed-app table stores it.
 */
public class AppInfo {
    /**
     * None of the fields from here to packageType is written by toContentValues, so they stay on
     * the object only.
     */
    private boolean hidden;
    private String key;
    private int type;
    private String rpkSource;
    private String rpkDetail;
    private String rpkExtra;
    private int packageType;

    /**
     * Shared with getName/setName; written as column app_name.
     */
    private String appName;
    /**
     * Set by setIcon(String) and returned by getIcon; toContentValues does not write it, because
     * the column app_icon takes appIcon instead.
     */
    private String icon;
    /**
     * Not written by toContentValues.
     */
    private String iconPath;
    /**
     * Not written by toContentValues.
     */
    private long updateTime;
    /**
     * Written as column app_version. versionName goes to app_version_name, and the separate string
     * field version is not written at all.
     */
    private int versionCode;
    private String versionName;
    private String appStatus;
    private String extraInfo;
    private int systemStatus;
    /**
     * Untyped holder; toContentValues does not write it.
     */
    private Object extraData;
    private int usedTimes;
    /**
     * topFlag and topTime are separate from topExist and lastTopTime. Only the latter two are
     * written (app_top_exist, app_last_top_time), and getTop/setTop reach topExist, not topFlag.
     */
    private int topFlag;
    private long topTime;
    private String remark;
    private int needUpdate;
    /**
     * Shared with getPkgName/setPkgName; written as app_package_name.
     */
    private String packageName;
    private String appId;
    /**
     * Written as a fastjson string; a null map gives a null column value.
     */
    private Map<String,String> permissionReasons;
    private int shortcutExist;
    /**
     * Shared with getShortcutRemind/setShortcutRemind; written as app_shortcut_is_remind_create.
     */
    private int shortcutRemindCreate;
    /**
     * Shared with getLoadPath/setLoadPath; written as app_load_path.
     */
    private String loaderPath;
    private String loaderCachePath;
    /**
     * Shared with getHash/setHash; written as app_load_path_hash.
     */
    private String loaderPathHash;
    private String certificateHash;
    private long lastUseTime;
    /**
     * The icon value that toContentValues stores (column app_icon).
     */
    private String appIcon;
    /**
     * Shared with getTop/setTop; written as app_top_exist.
     */
    private int topExist;
    private long lastTopTime;
    /**
     * Written as app_icon_process.
     */
    private String processedIcon;
    private int rpkType;
    private String appType;
    private int isPlugin;
    private int shortcutUsedTimes;
    private String signatureHash;
    private int detailType;
    /**
     * Shared with getShowDetailUrl/setShowDetailUrl; written as app_show_detail_url.
     */
    private String detailUrl;
    private int exemptionType;
    private int minPlatformVersion;
    private String iconUrl;
    /**
     * None of the fields from here to iconBitmap is written by toContentValues; signatureHash, not
     * signature, fills app_signature_hash.
     */
    private String path;
    private int pushStatus;
    private String description;
    private int sourceType;
    private long size;
    private String signature;
    private String version;
    /**
     * Set only through the Bitmap overload of setIcon.
     */
    private Bitmap iconBitmap;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Writes iconBitmap, not icon, so getIcon still returns whatever string was set before.
     */
    public void setIcon(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getSystemStatus() {
        return systemStatus;
    }

    public void setSystemStatus(int systemStatus) {
        this.systemStatus = systemStatus;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public int getUsedTimes() {
        return usedTimes;
    }

    public void setUsedTimes(int usedTimes) {
        this.usedTimes = usedTimes;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Map<String,String> getPermissionReasons() {
        return permissionReasons;
    }

    public void setPermissionReasons(Map<String,String> permissionReasons) {
        this.permissionReasons = permissionReasons;
    }

    public int getShortcutExist() {
        return shortcutExist;
    }

    public void setShortcutExist(int shortcutExist) {
        this.shortcutExist = shortcutExist;
    }

    public int getShortcutRemindCreate() {
        return shortcutRemindCreate;
    }

    public void setShortcutRemindCreate(int shortcutRemindCreate) {
        this.shortcutRemindCreate = shortcutRemindCreate;
    }

    public String getLoaderPath() {
        return loaderPath;
    }

    public void setLoaderPath(String loaderPath) {
        this.loaderPath = loaderPath;
    }

    public String getLoaderCachePath() {
        return loaderCachePath;
    }

    public void setLoaderCachePath(String loaderCachePath) {
        this.loaderCachePath = loaderCachePath;
    }

    public String getLoaderPathHash() {
        return loaderPathHash;
    }

    public void setLoaderPathHash(String loaderPathHash) {
        this.loaderPathHash = loaderPathHash;
    }

    public String getCertificateHash() {
        return certificateHash;
    }

    public void setCertificateHash(String certificateHash) {
        this.certificateHash = certificateHash;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public int getTopExist() {
        return topExist;
    }

    public void setTopExist(int topExist) {
        this.topExist = topExist;
    }

    public long getLastTopTime() {
        return lastTopTime;
    }

    public void setLastTopTime(long lastTopTime) {
        this.lastTopTime = lastTopTime;
    }

    public String getProcessedIcon() {
        return processedIcon;
    }

    public void setProcessedIcon(String processedIcon) {
        this.processedIcon = processedIcon;
    }

    public int getRpkType() {
        return rpkType;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getIsPlugin() {
        return isPlugin;
    }

    public void setIsPlugin(int isPlugin) {
        this.isPlugin = isPlugin;
    }

    public int getShortcutUsedTimes() {
        return shortcutUsedTimes;
    }

    public void setShortcutUsedTimes(int shortcutUsedTimes) {
        this.shortcutUsedTimes = shortcutUsedTimes;
    }

    public String getSignatureHash() {
        return signatureHash;
    }

    public void setSignatureHash(String signatureHash) {
        this.signatureHash = signatureHash;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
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

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Second name for getPackageName: both read the same field.
     */
    public String getPkgName() {
        return packageName;
    }

    public void setPkgName(String value) {
        this.packageName = value;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns topExist, the value stored as app_top_exist, not topFlag.
     */
    public int getTop() {
        return topExist;
    }

    public void setTop(int value) {
        this.topExist = value;
    }

    /**
     * Same field as getAppName.
     */
    public String getName() {
        return appName;
    }

    public void setName(String value) {
        this.appName = value;
    }

    /**
     * Same field as getLoaderPath.
     */
    public String getLoadPath() {
        return loaderPath;
    }

    public void setLoadPath(String value) {
        this.loaderPath = value;
    }

    /**
     * Returns loaderPathHash, the same field as getLoaderPathHash.
     */
    public String getHash() {
        return loaderPathHash;
    }

    public void setHash(String value) {
        this.loaderPathHash = value;
    }

    /**
     * Same field as getDetailUrl.
     */
    public String getShowDetailUrl() {
        return detailUrl;
    }

    public void setShowDetailUrl(String value) {
        this.detailUrl = value;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Column values for the installed-app table; the keys are the table's column names.
     */
    public ContentValues toContentValues() {
        // Each put below fills one column; a field left unset is written with its Java default
        // (null, 0 or 0L), not skipped.
        ContentValues values = new ContentValues();
        values.put("app_package_name", packageName);
        values.put("app_id", appId);
        values.put("app_name", appName);
        // Example: a map with the single entry "a" to "b" becomes the text {"a":"b"}.
        values.put("permission_reasons", permissionReasons == null ? null : JSON.toJSONString(permissionReasons));
        // The int versionCode goes to app_version; the string version is not written.
        values.put("app_version", versionCode);
        values.put("app_shortcut_exist", shortcutExist);
        values.put("app_shortcut_is_remind_create", shortcutRemindCreate);
        values.put("app_load_path", loaderPath);
        values.put("app_load_cache_path", loaderCachePath);
        values.put("app_load_path_hash", loaderPathHash);
        values.put("app_certificate_hash", certificateHash);
        values.put("app_last_use_time", lastUseTime);
        // Only appIcon is stored here; icon, iconPath and iconBitmap are left out.
        values.put("app_icon", appIcon);
        values.put("app_top_exist", topExist);
        values.put("app_last_top_time", lastTopTime);
        values.put("app_version_name", versionName);
        values.put("app_icon_process", processedIcon);
        values.put("app_need_update", needUpdate);
        values.put("app_shortcutused_times", shortcutUsedTimes);
        values.put("rpk_type", rpkType);
        values.put("app_type", appType);
        values.put("is_plugin", isPlugin);
        values.put("app_signature_hash", signatureHash);
        values.put("app_detail_type", detailType);
        values.put("app_show_detail_url", detailUrl);
        values.put("app_exemption_type", exemptionType);
        values.put("min_platform_version", minPlatformVersion);
        values.put("icon_url", iconUrl);
        return values;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRpkSource() {
        return rpkSource;
    }

    public void setRpkSource(String rpkSource) {
        this.rpkSource = rpkSource;
    }

    public String getRpkDetail() {
        return rpkDetail;
    }

    public void setRpkDetail(String rpkDetail) {
        this.rpkDetail = rpkDetail;
    }

    public String getRpkExtra() {
        return rpkExtra;
    }

    public void setRpkExtra(String rpkExtra) {
        this.rpkExtra = rpkExtra;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    /**
     * Same field as getShortcutRemindCreate.
     */
    public int getShortcutRemind() {
        return shortcutRemindCreate;
    }

    public void setShortcutRemind(int shortcutRemind) {
        this.shortcutRemindCreate = shortcutRemind;
    }
}
