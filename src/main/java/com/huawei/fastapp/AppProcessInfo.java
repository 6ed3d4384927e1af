/*
 * Holds the launch description of one rpk quick app as mutable fields that setters fill and
 * getters read back, with no checks, conversions or locking in any method. Several getters are
 * second names for one field, so a value set once shows under both names. Four members
 * (getRestrictionInfo, getRpkType, hasRpkType and needCertCheck) return fixed values instead of
 * reading state. Apart from loadUrl, every field starts at its Java default until a setter or the
 * load path constructor writes it.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class AppProcessInfo {
    private int serviceType;

    private String appId;
    private String deeplinkSource;
    private RpkAppInfo appInfo;
    private String appPath;
    private String appType;
    private String certificate;
    /**
     * Independent of debugMode: setDebug changes only this flag, while getDebugMode reads only the
     * int.
     */
    private boolean debug;
    private int debugMode;
    private int displayType;
    private boolean fromCache;
    private int gameFlag;
    private String iconUrl;
    private int launchFlag;
    /**
     * Read back by getLoadMode, not by a getter named after launch mode; setLaunchMode writes it.
     */
    private int launchMode;
    /**
     * Returned by both getHash and getLoadHash.
     */
    private String loadHash;
    private String loadPath;
    private int loaderType;
    /**
     * Returned by both getType and getLoadType; a separate value from loaderType.
     */
    private int loadType;
    private int updateGrade;
    /**
     * A separate value from loadHash: setLoadHash does not write it, and neither hash getter
     * returns it.
     */
    private String loadPathHash;
    /**
     * Both setSource and setLoadSource write this field, and both getSource and getLoadSource read
     * it, so whichever setter ran last wins.
     */
    private String loadSource;
    /**
     * Empty rather than null until setLoadUrl is called: the shortcut prompt compares it.
     */
    private String loadUrl = "";
    private boolean loadedInService;
    private boolean needGradeRestrict;
    private String packageName;
    /**
     * Returned by both getPageUri and getStartPage.
     */
    private String pageUri;
    private JSONObject params;
    private int restrictStatus;
    /**
     * Backs both getAppName and getName; only setRpkName writes it.
     */
    private String rpkName;
    /**
     * Backs both getPackageUrl and getUri; only setRpkPath writes it.
     */
    private String rpkPath;
    private int rpkPathType;
    private Object scene;
    private boolean shortcutPrompted;
    private int state;
    private boolean updated;
    private int detailType;
    private int exemptionType;
    private String showDetailUrl;
    private int hifolderType;
    private String signature;
    private int versionCode;
    private String versionName;
    private String snapshotFile;
    private String streamInfo;

    /**
     * Leaves strings, params, appInfo and scene null, numbers 0 and flags false; only loadUrl
     * starts non-null.
     */
    public AppProcessInfo() {
    }

    /**
     * A loader info for the rpk at the given load path (shortcuts, recent apps).
     */
    public AppProcessInfo(String loadPath) {
        // Sets only loadPath; all other fields keep the same defaults as the no-argument
        // constructor.
        this.loadPath = loadPath;
    }

    public String getAppId() {
        return appId;
    }

    public RpkAppInfo getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return rpkName;
    }

    /**
     * Returns loadUrl, which stays the empty string unless setLoadUrl stored something else, null
     * included.
     */
    public String getAppUrl() {
        return loadUrl;
    }

    public int getDebugMode() {
        return debugMode;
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

    public String getLoadPath() {
        return loadPath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return rpkName;
    }

    public int getType() {
        return loadType;
    }

    public int getHifolderType() {
        return hifolderType;
    }

    public void setHifolderType(int hifolderType) {
        this.hifolderType = hifolderType;
    }

    public JSONObject getExtras() {
        return params;
    }

    public String getHash() {
        return loadHash;
    }

    public String getLoadHash() {
        return loadHash;
    }

    public int getLoadMode() {
        return launchMode;
    }

    public String getLoadSource() {
        return loadSource;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageUrl() {
        return rpkPath;
    }

    public String getPageUri() {
        return pageUri;
    }

    public int getRestrictStatus() {
        return restrictStatus;
    }

    /**
     * No field backs this, so it is null for every instance, whatever restrictStatus holds.
     */
    public Object getRestrictionInfo() {
        return null;
    }

    /**
     * Always 0, whatever loadType, loaderType or rpkPathType hold.
     */
    public int getRpkType() {
        return 0;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    public String getSnapshotFile() {
        return snapshotFile;
    }

    public void setSnapshotFile(String snapshotFile) {
        this.snapshotFile = snapshotFile;
    }

    public String getSource() {
        return loadSource;
    }

    public void setSource(String source) {
        this.loadSource = source;
    }

    /**
     * The page the app opens on: the page uri it was launched with.
     */
    public String getStartPage() {
        return pageUri;
    }

    public String getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(String streamInfo) {
        this.streamInfo = streamInfo;
    }

    public int getUpdateGrade() {
        return updateGrade;
    }

    public void setUpdateGrade(int updateGrade) {
        this.updateGrade = updateGrade;
    }

    /**
     * Where the app's package is: the rpk path (a file or http url) it is downloaded from.
     */
    public String getUri() {
        return rpkPath;
    }

    /**
     * Always false, in line with the fixed 0 of getRpkType.
     */
    public boolean hasRpkType() {
        return false;
    }

    public boolean hasShortcutRecord() {
        return shortcutPrompted;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isNeedGradeRestrict() {
        return needGradeRestrict;
    }

    /**
     * Always false; the stored certificate and signature do not change the answer.
     */
    public boolean needCertCheck() {
        return false;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppInfo(RpkAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppType() {
        return appType;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setGameFlag(int gameFlag) {
        this.gameFlag = gameFlag;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLaunchFlag(int launchFlag) {
        this.launchFlag = launchFlag;
    }

    public void setLaunchMode(int launchMode) {
        this.launchMode = launchMode;
    }

    public void setLoadHash(String loadHash) {
        this.loadHash = loadHash;
    }

    /**
     * loaderType is not loadType: getType and getLoadType read the other field.
     */
    public int getLoaderType() {
        return loaderType;
    }

    public void setLoaderType(int loaderType) {
        this.loaderType = loaderType;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public void setLoadPathHash(String loadPathHash) {
        this.loadPathHash = loadPathHash;
    }

    public void setLoadSource(String loadSource) {
        this.loadSource = loadSource;
    }

    /**
     * Stores the argument as given, so passing null here makes getAppUrl return null.
     */
    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public void setLoadedInService(boolean loadedInService) {
        this.loadedInService = loadedInService;
    }

    public void setNeedGradeRestrict(boolean needGradeRestrict) {
        this.needGradeRestrict = needGradeRestrict;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    /**
     * Keeps the caller's object itself, not a copy, and getExtras hands back that same object, so
     * edits made through either reference show in both.
     */
    public void setParams(JSONObject params) {
        this.params = params;
    }

    public void setRestrictStatus(int restrictStatus) {
        this.restrictStatus = restrictStatus;
    }

    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    public void setRpkPath(String rpkPath) {
        this.rpkPath = rpkPath;
    }

    public void setRpkPathType(int rpkPathType) {
        this.rpkPathType = rpkPathType;
    }

    public void setScene(Object scene) {
        this.scene = scene;
    }

    /**
     * The flag that hasShortcutRecord reports.
     */
    public void setShortcutPrompted(boolean shortcutPrompted) {
        this.shortcutPrompted = shortcutPrompted;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Kept apart from loadSource; setSource and setLoadSource do not touch it.
     */
    public String getDeeplinkSource() {
        return deeplinkSource;
    }

    public void setDeeplinkSource(String deeplinkSource) {
        this.deeplinkSource = deeplinkSource;
    }

}
