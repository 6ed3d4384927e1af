/*
 * Stores strings, flags, counts, maps, lists and JSON data for one app behind getters and setters
 * that only read or write their own field, with no checks, copies or derived values. A read
 * returns whatever the matching setter last stored, or the field's initializer if that setter
 * never ran. Nothing is synchronized, so a value set on one thread and read on another needs
 * ordering from the caller. Java serialization writes every non-null instance field, so storing an
 * object whose class is not Serializable makes writing the whole instance fail.
 */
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
    /**
     * These are the three scene values. setScene accepts any string, so a scene outside these
     * three, or null, is kept as given and read back by getScene.
     */
    public static final String TYPE_FASTGAME="fastgame";
    public static final String TYPE_FASTAPP="fastapp";
    /**
     * appId and the other String fields start null, except scene and pageTag, which have
     * initializers; their getters return null until they are set.
     */
    private String appId;
    private String name;
    private String path;
    private String packageName;
    private String version;
    private String scene = TYPE_FASTAPP;
    /**
     * debug, online and installed start false explicitly, which matches the boolean default; ready
     * and preload get that default implicitly.
     */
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
    /**
     * headers and dataMap stay null until set, unlike pageMap, which starts as an empty HashMap,
     * so readers must check them before use.
     */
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
    /**
     * fastjson's JSONArray and JSONObject implement Serializable, so pageInfos and the pageMap
     * values are written along with the rest of the object.
     */
    private JSONArray pageInfos;
    /**
     * An ArrayList serializes its elements, so writing this object needs every AppEntry in cards
     * to be serializable too, or cards to be null.
     */
    private ArrayList<AppEntry> cards;
    private int flags;
    private long lastUseTime;
    /**
     * Holds a RouterInfo, whose getPageByUri resolves a uri against its routes; this class only
     * keeps the reference and never calls it.
     */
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

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setPageInfos(JSONArray pageInfos) {
        this.pageInfos = pageInfos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The value is stored as given, and no method here updates it, so it changes only when a
     * caller sets it.
     */
    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public void setProvider(LogRecord provider) {
        this.provider = provider;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setLoader(PageDisplayConfig loader) {
        this.loader = loader;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setPageMap(Map<String, JSONObject> pageMap) {
        this.pageMap = pageMap;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Stores the hash string as passed, with no format or length check; getCertHash returns that
     * same string.
     */
    public void setCertHash(String string) {
        this.certHash = string;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getScene() {
        return this.scene;
    }

    /**
     * Passing -1 restores the starting value, so a caller testing getShortcutIndex for -1 cannot
     * tell a reset from an index that was never set.
     */
    public void setShortcutIndex(int shortcutIndex) {
        this.shortcutIndex = shortcutIndex;
    }

    public JSONArray getPageInfos() {
        return this.pageInfos;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getLastUseTime() {
        return this.lastUseTime;
    }

    /**
     * Any int is stored, including values other than the starting value 2; no range is enforced
     * here.
     */
    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public LogRecord getProvider() {
        return this.provider;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public int getMinVersion() {
        return this.minVersion;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public PageDisplayConfig getLoader() {
        return this.loader;
    }

    /**
     * Null is accepted and matches what getHeaders returns before the first call.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public int getLoadType() {
        return this.loadType;
    }

    /**
     * ready is an independent flag; setting it neither checks nor changes any other field.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public Map<String, JSONObject> getPageMap() {
        return this.pageMap;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setBundleInfo(RouterInfo bundleInfo) {
        this.bundleInfo = bundleInfo;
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

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShortcutIndex() {
        return this.shortcutIndex;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public int getLevel() {
        return this.level;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * Replaces the map reference; passing null returns dataMap to its unset state.
     */
    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public String getAppIcon() {
        return this.appIcon;
    }

    /**
     * Replaces the list reference; passing null brings back the unset state described on the
     * field.
     */
    public void setPageNames(ArrayList<String> pageNames) {
        this.pageNames = pageNames;
    }

    public String getAppPath() {
        return this.appPath;
    }

    public void setPageList(ArrayList<String> pageList) {
        this.pageList = pageList;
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

    public void setStat(AppConfig stat) {
        this.stat = stat;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setCards(ArrayList<AppEntry> cards) {
        this.cards = cards;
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

    /**
     * version is kept as a String and minVersion as an int; no method here parses, compares or
     * relates the two.
     */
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

    /**
     * Stores the string unparsed; any text, including null, is accepted.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
