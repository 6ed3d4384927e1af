package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class AppProcessInfo {
    private String appId;
    private String deeplinkSource;
    private AppInfo2 appInfo;
    private String appPath;
    private int appType;
    private String certificate;
    private boolean debug;
    private int debugMode;
    private int displayType;
    private boolean fromCache;
    private int gameFlag;
    private String iconUrl;
    private int launchFlag;
    private int launchMode;
    private String loadHash;
    private String loadPath;
    private String loadPathHash;
    private String loadSource;
    private String loadUrl;
    private boolean loadedInService;
    private boolean needGradeRestrict;
    private String packageName;
    private String pageUri;
    private JSONObject params;
    private int restrictStatus;
    private String rpkName;
    private String rpkPath;
    private int rpkPathType;
    private Object scene;
    private boolean shortcutPrompted;
    private int state;
    private boolean updated;

    public String getAppId() {
        return appId;
    }

    public AppInfo2 getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return null;
    }

    public String getAppUrl() {
        return null;
    }

    public boolean getDebugMode() {
        return false;
    }

    public int getDetailType() {
        return 0;
    }

    public int getExemptionType() {
        return 0;
    }

    public JSONObject getExtras() {
        return null;
    }

    public String getHash() {
        return null;
    }

    public String getLoadHash() {
        return loadHash;
    }

    public int getLoadMode() {
        return 0;
    }

    public String getLoadSource() {
        return loadSource;
    }

    public boolean getLoadType() {
        return false;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageUrl() {
        return null;
    }

    public String getPageUri() {
        return pageUri;
    }

    public int getRestrictStatus() {
        return restrictStatus;
    }

    public Object getRestrictionInfo() {
        return null;
    }

    public int getRpkType() {
        return 0;
    }

    public int getServiceType() {
        return 0;
    }

    public String getShowDetailUrl() {
        return null;
    }

    public Object getSnapshotFile() {
        return null;
    }

    public String getSource() {
        return null;
    }

    public Object getStartPage() {
        return null;
    }

    public String getStreamInfo() {
        return null;
    }

    public boolean getUpdateGrade() {
        return false;
    }

    public String getUri() {
        return null;
    }

    public boolean hasRpkType() {
        return false;
    }

    public boolean hasShortcutRecord() {
        return false;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isNeedGradeRestrict() {
        return needGradeRestrict;
    }

    public boolean needCertCheck() {
        return false;
    }

    public void setAppId(String arg0) {
        this.appId = arg0;
    }

    public void setAppInfo(AppInfo2 arg0) {
        this.appInfo = arg0;
    }

    public void setAppPath(String arg0) {
        this.appPath = arg0;
    }

    public void setAppType(int arg0) {
        this.appType = arg0;
    }

    public void setCertificate(String arg0) {
        this.certificate = arg0;
    }

    public void setDebug(boolean arg0) {
        this.debug = arg0;
    }

    public void setDebugMode(int arg0) {
        this.debugMode = arg0;
    }

    public void setDisplayType(int arg0) {
        this.displayType = arg0;
    }

    public void setFromCache(boolean arg0) {
        this.fromCache = arg0;
    }

    public void setGameFlag(int arg0) {
        this.gameFlag = arg0;
    }

    public void setIconUrl(String arg0) {
        this.iconUrl = arg0;
    }

    public void setLaunchFlag(int arg0) {
        this.launchFlag = arg0;
    }

    public void setLaunchMode(int arg0) {
        this.launchMode = arg0;
    }

    public void setLoadHash(String arg0) {
        this.loadHash = arg0;
    }

    public void setLoadPath(String arg0) {
        this.loadPath = arg0;
    }

    public void setLoadPathHash(String arg0) {
        this.loadPathHash = arg0;
    }

    public void setLoadSource(String arg0) {
        this.loadSource = arg0;
    }

    public void setLoadUrl(String arg0) {
        this.loadUrl = arg0;
    }

    public void setLoadedInService(boolean arg0) {
        this.loadedInService = arg0;
    }

    public void setNeedGradeRestrict(boolean arg0) {
        this.needGradeRestrict = arg0;
    }

    public void setPackageName(String arg0) {
        this.packageName = arg0;
    }

    public void setPageUri(String arg0) {
        this.pageUri = arg0;
    }

    public void setParams(JSONObject arg0) {
        this.params = arg0;
    }

    public void setRestrictStatus(int arg0) {
        this.restrictStatus = arg0;
    }

    public void setRpkName(String arg0) {
        this.rpkName = arg0;
    }

    public void setRpkPath(String arg0) {
        this.rpkPath = arg0;
    }

    public void setRpkPathType(int arg0) {
        this.rpkPathType = arg0;
    }

    public void setScene(Object arg0) {
        this.scene = arg0;
    }

    public void setShortcutPrompted(boolean arg0) {
        this.shortcutPrompted = arg0;
    }

    public void setState(int arg0) {
        this.state = arg0;
    }

    public void setUpdated(boolean arg0) {
        this.updated = arg0;
    }

    public String getDeeplinkSource() {
        return deeplinkSource;
    }

    public void setDeeplinkSource(String deeplinkSource) {
        this.deeplinkSource = deeplinkSource;
    }

}
