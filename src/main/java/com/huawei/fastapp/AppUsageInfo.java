/*
 * Holds one app's record in memory and turns it into a database row. A record is filled either
 * field by field through the setters or in one step from an InstalledAppRecord, whose getters feed
 * fields of different names. toContentValues then writes every field except iconBitmap and
 * extraData under a fixed column key. It turns the plugin flag into 1 or 0 and the permission map
 * into JSON text via CollectionUtils. Nothing is validated or synchronized, so callers may set
 * values in any order before building the row.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.util.Map;

/**
 * 数据库表记录
 */
public class AppUsageInfo {
    /**
     * The only int that setPlugin turns into true; toContentValues writes the flag back as 1 or 0,
     * so a stored 1 reads back as true, while 2 gives false and is later written as 0.
     */
    public static final int PLUGIN_VALUE = 1;
    /**
     * Starting rpkType for records made by the no-argument constructor; the InstalledAppRecord
     * constructor overwrites it with getProgress.
     */
    private static final int DEFAULT_TYPE = 0;

    /**
     * Written under app_package_name; the InstalledAppRecord constructor fills it from getVersion,
     * not from a package-name getter.
     */
    private String packageName;
    private String appId;
    private String appName;
    /**
     * Kept as the map reference handed in, with no copy made in this class, and turned into JSON
     * text only when toContentValues runs, so later changes to the map show up in the row.
     */
    private Map<String, String> permissionReasons;
    private int appVersion;
    private int shortcutExist = 0;
    private int shortcutRemind = 0;
    private String loadPath;
    private String loadCachePath;
    private String loadPathHash;
    private String certificateHash;
    /**
     * Kept as a primitive long, so getLastUseTime boxes it and never returns null.
     */
    private long lastUseTime;
    private String iconPath;
    /**
     * Held only in memory: toContentValues writes iconPath under app_icon, never the bitmap
     * itself.
     */
    private Bitmap iconBitmap;
    /**
     * Both constructors leave this at 0; only setTopExist changes it.
     */
    private int topExist;
    private long lastTopTime;
    private String versionName;
    private String iconProcess;
    private int needUpdate;
    /**
     * Counter written under app_shortcutused_times; the InstalledAppRecord constructor fills it
     * from getPriority.
     */
    private int shortcutUsedTimes = 0;// 次数
    private int rpkType = DEFAULT_TYPE;

    private String appType;

    /**
     * Boolean here but taken as an int by setPlugin and written as 1 or 0 under is_plugin.
     */
    private boolean plugin;

    private String signatureHash;
    private long certValidityTime = 0;
    private int certValidityIsFirst;

    private int detailType;
    private String showDetailUrl;
    private int exemptionType;
    private int minPlatformVersion;
    private String iconUrl;
    /**
     * Stays -1 until setServiceType is called. The InstalledAppRecord constructor does not set it, so
     * records built that way store -1.
     */
    private int serviceType = -1;
    private String channelId;
    private String callback;
    /**
     * Not written by toContentValues and not copied by the InstalledAppRecord constructor, so it
     * never reaches the row.
     */
    private Object extraData;
    /**
     * Leaves every field at its declared default: references null, numbers 0 and serviceType -1,
     * so any column not set afterwards is written with those values.
     */
    public AppUsageInfo() {
    }

    /**
     * Each field reads the InstalledAppRecord getter written beside it, not one of the same name, so
     * change both sides together. The fields iconPath, iconBitmap, lastTopTime, iconProcess,
     * shortcutRemind and serviceType are not copied and keep their defaults.
     */
    public AppUsageInfo(InstalledAppRecord packagePosition) {
        this.packageName = packagePosition.getVersion();
        this.appId = packagePosition.getHash();
        this.appName = packagePosition.getMd5();
        this.permissionReasons = packagePosition.getHeaders();
        // Example of the crossed mapping: appVersion comes from getIndex, while the getVersion
        // call above feeds packageName, so to change the source of appVersion edit this line.
        this.appVersion = packagePosition.getIndex();
        this.shortcutExist = packagePosition.getState();
        this.loadPath = packagePosition.getUrl();
        this.loadCachePath = packagePosition.getFileName();
        this.lastUseTime = packagePosition.getLastModified();
        this.loadPathHash = packagePosition.getName();
        this.certificateHash = packagePosition.getType();
        // Not read from the source record; fixed at 0 until setTopExist is called.
        this.topExist = 0;
        this.versionName = packagePosition.getAppId();
        this.needUpdate = packagePosition.getRetryCount();
        this.shortcutUsedTimes = packagePosition.getPriority();
        this.rpkType = packagePosition.getProgress();
        this.appType = packagePosition.getTitle();
        // Copied as a boolean straight from isFinished, bypassing setPlugin and its PLUGIN_VALUE
        // check.
        this.plugin = packagePosition.isFinished();
        this.signatureHash=packagePosition.getDescription();
        this.detailType=packagePosition.getFileSize();
        this.showDetailUrl=packagePosition.getPackageName();
        this.exemptionType=packagePosition.getDownloadedSize();
        this.minPlatformVersion=packagePosition.getErrorCode();
        this.iconUrl=packagePosition.getChannel();
        // getTotalSize feeds certValidityTime and getCount feeds certValidityIsFirst; both are
        // written to the row unchanged.
        this.certValidityTime =packagePosition.getTotalSize();
        this.certValidityIsFirst=packagePosition.getCount();
        // callback and channelId come from getFilePath and getSavePath, and are written under the
        // keys callback and hw_fapp_channel_id.
        this.callback=packagePosition.getFilePath();
        this.channelId=packagePosition.getSavePath();
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public String getSignatureHash() {
        return signatureHash;
    }

    public int getTopExist() {
        return topExist;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getIconProcess() {
        return iconProcess;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public int getShortcutUsedTimes() {
        return shortcutUsedTimes;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public void setLoadCachePath(String loadCachePath) {
        this.loadCachePath = loadCachePath;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setShortcutExist(int shortcutExist) {
        this.shortcutExist = shortcutExist;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setCertificateHash(String certificateHash) {
        this.certificateHash = certificateHash;
    }

    public void setCertValidityTime(long certValidityTime) {
        this.certValidityTime = certValidityTime;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setCertValidityIsFirst(int certValidityIsFirst) {
        this.certValidityIsFirst = certValidityIsFirst;
    }

    public String getLoadCachePath() {
        return loadCachePath;
    }

    public void setLastTopTime(long lastTopTime) {
        this.lastTopTime = lastTopTime;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public String getLoadPath() {
        return loadPath;
    }

    public void setLoadPathHash(String loadPathHash) {
        this.loadPathHash = loadPathHash;
    }

    public String getAppName() {
        return appName;
    }

    public void setPermissionReasons(Map<String, String> permissionReasons) {
        this.permissionReasons = permissionReasons;
    }

    public int getShortcutExist() {
        return shortcutExist;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppType() {
        return appType;
    }

    /**
     * Any value other than PLUGIN_VALUE, including 0, negatives and 2, yields false; the int
     * itself is not kept, so isPlugin reports only the boolean.
     */
    public void setPlugin(int plugin) {
        this.plugin = plugin == PLUGIN_VALUE;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public String getCallback() {
        return callback;
    }

    public void setShortcutRemind(int shortcutRemind) {
        this.shortcutRemind = shortcutRemind;
    }

    public String getCertificateHash() {
        return certificateHash;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    public long getCertValidityTime() {
        return certValidityTime;
    }

    public void setSignatureHash(String signatureHash) {
        this.signatureHash = signatureHash;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setTopExist(int topExist) {
        this.topExist = topExist;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public void setIconProcess(String iconProcess) {
        this.iconProcess = iconProcess;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setShortcutUsedTimes(int shortcutUsedTimes) {
        this.shortcutUsedTimes = shortcutUsedTimes;
    }

    public int getServiceType() {
        return serviceType;
    }

    /**
     * 转换contentValues方法
     *
     * @return 返回的值
     */
    public ContentValues toContentValues() {
        // The keys are table column names, so a key renamed here no longer matches its column. All
        // fields except iconBitmap are written, including the ones the InstalledAppRecord constructor
        // leaves at their defaults.
        ContentValues values = new ContentValues();
        values.put("app_package_name", packageName);
        values.put("app_id", appId);
        values.put("app_name", appName);
        // The whole map goes in as one JSON string column; what a null map becomes is left to
        // CollectionUtils.toJsonString.
        values.put("permission_reasons", CollectionUtils.toJsonString(permissionReasons));
        values.put("app_version", appVersion);
        values.put("app_shortcut_exist", shortcutExist);
        values.put("app_shortcut_is_remind_create", shortcutRemind);
        values.put("app_load_path", loadPath);
        values.put("app_load_cache_path", loadCachePath);
        values.put("app_load_path_hash", loadPathHash);
        values.put("app_certificate_hash", certificateHash);
        values.put("app_last_use_time", lastUseTime);
        // The field named iconPath is stored under the key app_icon.
        values.put("app_icon", iconPath);
        values.put("app_top_exist", topExist);
        values.put("app_last_top_time", lastTopTime);
        values.put("app_version_name", versionName);
        values.put("app_icon_process", iconProcess);
        values.put("app_need_update", needUpdate);
        values.put("app_shortcutused_times", shortcutUsedTimes);
        values.put("rpk_type", rpkType);
        values.put("app_type", appType);
        // Written as 1 or 0, so a value read back from this column can be passed to setPlugin,
        // where 1 equals PLUGIN_VALUE.
        values.put("is_plugin", plugin ? 1 : 0);
        values.put("app_signature_hash", signatureHash);
        values.put("app_certificate_validity_time", certValidityTime);// 证书有效期的过期时间
        values.put("app_certificate_validity_is_first", certValidityIsFirst);
        values.put("app_detail_type", detailType);
        values.put("app_show_detail_url", showDetailUrl);
        values.put("app_exemption_type", exemptionType);
        values.put("min_platform_version", minPlatformVersion);
        values.put("icon_url", iconUrl);
        values.put("app_service_type", serviceType);

        values.put("hw_fapp_channel_id", channelId);
        values.put("callback", callback);
        return values;

    }

    public int getCertValidityIsFirst() {
        return certValidityIsFirst;
    }

    public long getLastTopTime() {
        return lastTopTime;
    }

    /**
     * Returns a boxed Long built from the primitive field, unlike getLastTopTime, which returns a
     * primitive long.
     */
    public Long getLastUseTime() {
        return lastUseTime;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getLoadPathHash() {
        return loadPathHash;
    }

    public Map<String, String> getPermissionReasons() {
        return permissionReasons;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Is 0 from DEFAULT_TYPE unless setRpkType ran or the record was copied from an
     * InstalledAppRecord.
     */
    public int getRpkType() {
        return rpkType;
    }

    /**
     * Written under app_shortcut_is_remind_create; stays 0 for copied records until
     * setShortcutRemind runs.
     */
    public int getShortcutRemind() {
        return shortcutRemind;
    }
}
