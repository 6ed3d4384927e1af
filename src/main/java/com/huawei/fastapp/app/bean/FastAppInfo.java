/*
 * Mutable holder for what is known about one fast app: identity, source and package paths,
 * version, loader, sub-packages, window and log configuration, permissions and update flags. Every
 * member is a plain getter or setter over its own field, with no validation or copying. A list or
 * map passed in is therefore the same object returned later, and changes made through either side
 * are shared. A few fields start with non-null defaults (mode 2, an empty basePath, the
 * TYPE_FASTAPP type and an empty jsonConfigs map); the rest start null, zero or false.
 */
package com.huawei.fastapp.app.bean;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.AppMeta;
import com.huawei.fastapp.pages.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * App info of a fast app.
 */
public class FastAppInfo {

    /**
     * These are the values for appType. PageConfig's constructor hides the nav bar and disables
     * back for any non-empty type other than TYPE_FASTAPP.
     */
    public static final String TYPE_FASTAPP = "fastapp";

    public static final String TYPE_FASTGAME = "fastgame";

    public static final String TYPE_WEBAPP = "webapp";

    private String appId;

    private String sourceUrl;

    private String hapPath;

    private String appName;

    private String appFolder;

    private String installPath;

    private String iconUrl;

    /**
     * Starts as an empty string rather than null, so getBasePath() returns "" until setBasePath is
     * called.
     */
    private String basePath = "";

    private String versionName;

    private Map<String, String> headers;

    private Map<String, String> extraParams;

    private int status;

    /**
     * Defaults to 2; nothing in this class interprets the value, so setMode stores whatever it is
     * given.
     */
    private int mode = 2;

    private int versionCode;

    private AppLoader loader;

    // update forcibly
    private boolean forceUpdate = false;

    // subpackage list
    private ArrayList<AppMeta> subPackageList;

    private AppConfig certificate;

    // entry path
    private String entryPath;

    private PageConfig windowConfig;

    // launch page
    private String launchUrl;

    /**
     * Stays null until setPaths is called, so callers of getPaths() must handle null.
     */
    private ArrayList<String> paths = null;

    /**
     * Like paths, this is null until setPermissions is called, and the list returned is the one
     * that was stored.
     */
    private ArrayList<String> permissions;

    private String subPackages;

    private boolean installed;

    private boolean preloaded = false;

    private boolean autoUpdate = false;

    private int priority;

    /**
     * Begins as an empty HashMap, so getJsonConfigs() is non-null by default; setJsonConfigs
     * replaces the reference and may store null.
     */
    private Map<String, JSONObject> jsonConfigs = new HashMap<>();

    private int targetVersion;

    /**
     * Defaults to TYPE_FASTAPP; setAppType accepts any string without checking it against the
     * three constants.
     */
    private String appType = TYPE_FASTAPP;

    private LogConfig logConfig;

    /**
     * Returns the AppMeta list held in subPackageList; the separate String field subPackages is
     * read by getPkgName instead.
     */
    public ArrayList<AppMeta> getSubPackages() {
        return subPackageList;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public int getMode() {
        return this.mode;
    }

    public boolean isInstalled() {
        return this.installed;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void setAppFolder(String appFolder) {
        this.appFolder = appFolder;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSourceUrl(String url) {
        this.sourceUrl = url;
    }

    public void setHapPath(String path) {
        this.hapPath = path;
    }

    /**
     * Stores into versionName, which getAppVersion reads back; versionCode is a separate integer
     * with its own accessors.
     */
    public void setAppVersion(String version) {
        this.versionName = version;
    }

    public void setAppName(String name) {
        this.appName = name;
    }

    public void setEntryPath(String path) {
        this.entryPath = path;
    }

    public int getStatus() {
        return status;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getHapPath() {
        return hapPath;
    }

    public String getAppVersion() {
        return versionName;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public String getAppName() {
        return appName;
    }

    public AppLoader getLoader() {
        return loader;
    }

    public String getEntryPath() {
        return entryPath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBasePath() {
        return basePath;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public ArrayList<String> getPermissions() {
        return permissions;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getInstallPath() {
        return installPath;
    }

    public AppConfig getCertificate() {
        return certificate;
    }

    public void setAppId(String id) {
        this.appId = id;
    }

    public String getAppType() {
        return this.appType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInstalled(boolean status) {
        this.installed = status;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public PageConfig getWindowConfig() {
        return windowConfig;
    }

    public int getTargetVersion() {
        return targetVersion;
    }

    /**
     * Returns the live map, so entries put into it change this object's configuration directly.
     */
    public Map<String, JSONObject> getJsonConfigs() {
        return this.jsonConfigs;
    }

    public String getAppFolder() {
        return this.appFolder;
    }

    /**
     * Reads the subPackages String field, which setPkgName writes.
     */
    public String getPkgName() {
        return this.subPackages;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public void setLoader(AppLoader loader) {
        this.loader = loader;
    }

    public void setAppType(String type) {
        this.appType = type;
    }

    public void setLaunchUrl(String url) {
        this.launchUrl = url;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    /**
     * Writes subPackages, not subPackageList; the two have similar names but hold different types.
     */
    public void setPkgName(String pkgName) {
        this.subPackages = pkgName;
    }

    public void setWindowConfig(PageConfig config) {
        this.windowConfig = config;
    }

    public void setPermissions(ArrayList<String> permissions) {
        this.permissions = permissions;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    public void setTargetVersion(int targetVersion) {
        this.targetVersion = targetVersion;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setJsonConfigs(Map<String, JSONObject> jsonConfigs) {
        this.jsonConfigs = jsonConfigs;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setSubPackages(ArrayList<AppMeta> subPackageList) {
        this.subPackageList = subPackageList;
    }

    /**
     * forceUpdate and autoUpdate both default to false and are independent flags; nothing here
     * ties one to the other.
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    public void setCertificate(AppConfig certificate) {
        this.certificate = certificate;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
