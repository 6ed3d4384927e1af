package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.AppEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Mutable holder for one app's launch state. Setters keep the reference they are given, so maps
 * and lists passed in stay shared with the caller, and getters return those same instances.
 */
public class RpkAppInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable; changing it makes
     * them fail to deserialize.
     */
    private static final long serialVersionUID = 6321099514219022763L;
    /**
     * The scene field starts as TYPE_FASTAPP until setScene replaces it.
     */
    public static final String TYPE_WEBAPP="webapp";
    public static final String TYPE_FASTGAME="fastgame";
    public static final String TYPE_FASTAPP="fastapp";
    private String appId;
    private String name;
    private String path;
    private String packageName;
    private String version;
    private String scene = TYPE_FASTAPP;
    private boolean debug =false;
    private String appIcon;
    private String appName;
    private String appPath;
    private String appType;
    private int rank;
    private int loadType;
    /**
     * Starts at 2, not the int default 0, so getLoadMode returns 2 before setLoadMode is ever
     * called.
     */
    private int loadMode=2;
    private boolean online = false;
    private boolean installed = false;
    /**
     * Empty string rather than null until setPageTag is called; setPageTag(null) can still make it
     * null.
     */
    private String pageTag = "";
    private String shareUrl;
    private String title;
    private String loadUrl;
    private String originUrl;
    private String certHash;
    private String signature;
    private Map<String,String> headers;
    private Map<String,String> dataMap;
    private AppConfig stat;
    private LogRecord provider;
    private PageDisplayConfig loader;
    private int minVersion;
    private boolean ready;
    /**
     * Non-null by default, so getPageMap can be read without a check until setPageMap replaces the
     * map, which also accepts null.
     */
    private Map<String, JSONObject> pageMap = new HashMap<>();
    private boolean preload;
    /**
     * Starts at -1 until setShortcutIndex is called, unlike the other int fields, which start at
     * 0.
     */
    private int shortcutIndex = -1;
    private int level;
    private JSONArray pageInfos;
    private ArrayList<AppEntry> cards;
    private int flags;
    private long lastUseTime;
    private RouterInfo bundleInfo;
    /**
     * pageNames and pageList stay null until their setters run, so callers must check before
     * iterating.
     */
    private ArrayList<String> pageNames=null;
    private ArrayList<String> pageList;

    public ArrayList<String> getPageList() {
        return pageList;
    }

    public int getRank() {
        return rank;
    }

    public String getAppType() {
        return appType;
    }

    public AppConfig getStat() {
        return stat;
    }

    public ArrayList<AppEntry> getCards() {
        return cards;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isInstalled() {
        return installed;
    }

    public int getLoadMode() { return loadMode;}

    public boolean isReady() {
        return ready;
    }

    public boolean isPreload() {
        return preload;
    }

    public void setAppId(String string) {
        this.appId = string;
    }

    public void setScene(String string) {
        this.scene = string;
    }

    public void setPageInfos(JSONArray jSONArray) {
        this.pageInfos = jSONArray;
    }

    public void setTitle(String string) {
        this.title = string;
    }

    public void setLastUseTime(long j) {
        this.lastUseTime = j;
    }

    public void setProvider(LogRecord dLRecordVO) {
        this.provider = dLRecordVO;
    }

    public void setDebug(boolean z) {
        this.debug = z;
    }

    public void setMinVersion(int i) {
        this.minVersion = i;
    }

    public void setLoader(PageDisplayConfig pageLoaderBuilder) {
        this.loader = pageLoaderBuilder;
    }

    public void setLoadType(int i) {
        this.loadType = i;
    }

    public void setPageMap(Map<String, JSONObject> map) {
        this.pageMap = map;
    }

    public void setFlags(int i) {
        this.flags = i;
    }

    public void setOnline(boolean z) {
        this.online = z;
    }

    public void setCertHash(String string) {
        this.certHash = string;
    }

    public void setLoadUrl(String string) {
        this.loadUrl = string;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setInstalled(boolean z) {
        this.installed = z;
    }

    public String getScene() {
        return this.scene;
    }

    public void setShortcutIndex(int i) {
        this.shortcutIndex = i;
    }

    public JSONArray getPageInfos() {
        return this.pageInfos;
    }

    public void setLevel(int i) {
        this.level = i;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAppName(String string) {
        this.appName = string;
    }

    public long getLastUseTime() {
        return this.lastUseTime;
    }

    public void setLoadMode(int i) {
        this.loadMode = i;
    }

    public LogRecord getProvider() {
        return this.provider;
    }

    public void setAppIcon(String string) {
        this.appIcon = string;
    }

    public int getMinVersion() {
        return this.minVersion;
    }

    public void setAppPath(String string) {
        this.appPath = string;
    }

    public PageDisplayConfig getLoader() {
        return this.loader;
    }

    public void setHeaders(Map<String, String> map) {
        this.headers = map;
    }

    public int getLoadType() {
        return this.loadType;
    }

    public void setReady(boolean z) {
        this.ready = z;
    }

    public Map<String, JSONObject> getPageMap() {
        return this.pageMap;
    }

    public void setOriginUrl(String string) {
        this.originUrl = string;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setBundleInfo(RouterInfo bundleInfoVO) {
        this.bundleInfo = bundleInfoVO;
    }

    public String getCertHash() {
        return this.certHash;
    }

    public void setSignature(String string) {
        this.signature = string;
    }

    public String getLoadUrl() {
        return this.loadUrl;
    }

    public void setShareUrl(String string) {
        this.shareUrl = string;
    }

    public int getShortcutIndex() {
        return this.shortcutIndex;
    }

    public void setPageTag(String string) {
        this.pageTag = string;
    }

    public int getLevel() {
        return this.level;
    }

    public void setPreload(boolean z) {
        this.preload = z;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setDataMap(Map<String, String> map) {
        this.dataMap = map;
    }

    public String getAppIcon() {
        return this.appIcon;
    }

    public void setPageNames(ArrayList<String> arrayList) {
        this.pageNames = arrayList;
    }

    public String getAppPath() {
        return this.appPath;
    }

    public void setPageList(ArrayList<String> arrayList) {
        this.pageList = arrayList;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getOriginUrl() {
        return this.originUrl;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public RouterInfo getBundleInfo() {
        return this.bundleInfo;
    }

    public void setStat(AppConfig appConfig) {
        this.stat = appConfig;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setCards(ArrayList<AppEntry> arrayList) {
        this.cards = arrayList;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public String getPageTag() {
        return this.pageTag;
    }

    public Map<String, String> getDataMap() {
        return this.dataMap;
    }

    public ArrayList<String> getPageNames() {
        return pageNames;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return this.version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
