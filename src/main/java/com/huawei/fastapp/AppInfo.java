/*
 * Holds one quick app's descriptive fields, filled through setters, and turns part of them into a
 * ContentValues row keyed by column name. Callers set the fields first and call toContentValues
 * after; each put reads the field's current value, so the row shows the state at that call. Only
 * four fields have getters. The rest leave the object only through that row, when they are part of
 * it.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import com.alibaba.fastjson.JSONArray;
import java.util.ArrayList;
import java.util.Map;

public class AppInfo {
    /**
     * Written to the app_certificate_hash column. The separate certHash field has its own setter
     * and is not part of the row.
     */
    private String appCertificateHash;
    private int appDetailType;
    private int appExemptionType;
    private String appIcon;
    private String appIconProcess;
    private String appId;
    private String appName;
    private String appPath;
    private int appServiceType;
    private String appShowDetailUrl;
    private String appType;
    private RouterInfo bundleInfo;
    private String callback;
    private ArrayList<AppEntry> cards;
    private String certHash;
    private String channelId;
    private Map<String,String> dataMap;
    private boolean debuggable;
    /**
     * Int fields default to 0 when their setter is never called. The row then stores 0 for
     * from_type, rpk_type, notify_count, position and the four type columns.
     */
    private int fromType;
    private Map<String,String> headers;
    private String iconUrl;
    private int level;
    private PageDisplayConfig loader;
    private int notifyCount;
    private String originUrl;
    /**
     * Goes to app_package_name, the first column put. ContentValues keeps a null String as a null
     * column value, so an unset name still yields the key.
     */
    private String packageName;
    private JSONArray pageInfos;
    private ArrayList<String> pageList;
    private Object pageMap;
    private ArrayList<String> pageNames;
    private String path;
    private String pathHash;
    private int position;
    private GlobalConfig provider;
    private int rank;
    /**
     * A Boolean object rather than a primitive, so besides true and false it can hold null, which
     * is also its value until setReady is called.
     */
    private Boolean ready;
    private int rpkType;
    private String scene;
    /**
     * The stat, provider, loader and bundleInfo objects are only stored here; none of them is
     * turned into a column.
     */
    private WebAppInfo stat;
    private String url;

    public String getAppIconProcess() {
        return appIconProcess;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppServiceType() {
        return appServiceType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppCertificateHash(String appCertificateHash) {
        this.appCertificateHash = appCertificateHash;
    }

    public void setAppDetailType(int appDetailType) {
        this.appDetailType = appDetailType;
    }

    public void setAppExemptionType(int appExemptionType) {
        this.appExemptionType = appExemptionType;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppIconProcess(String appIconProcess) {
        this.appIconProcess = appIconProcess;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setAppServiceType(int appServiceType) {
        this.appServiceType = appServiceType;
    }

    public void setAppShowDetailUrl(String appShowDetailUrl) {
        this.appShowDetailUrl = appShowDetailUrl;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setBundleInfo(RouterInfo bundleInfo) {
        this.bundleInfo = bundleInfo;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setCards(ArrayList<AppEntry> cards) {
        this.cards = cards;
    }

    public void setCertHash(String certHash) {
        this.certHash = certHash;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDataMap(Map<String,String> dataMap) {
        this.dataMap = dataMap;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setHeaders(Map<String,String> headers) {
        this.headers = headers;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLoader(PageDisplayConfig loader) {
        this.loader = loader;
    }

    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPageInfos(JSONArray pageInfos) {
        this.pageInfos = pageInfos;
    }

    public void setPageList(ArrayList<String> pageList) {
        this.pageList = pageList;
    }

    public void setPageMap(Object pageMap) {
        this.pageMap = pageMap;
    }

    public void setPageNames(ArrayList<String> pageNames) {
        this.pageNames = pageNames;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathHash(String pathHash) {
        this.pathHash = pathHash;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProvider(GlobalConfig provider) {
        this.provider = provider;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Accepts null, which leaves ready in its initial unset state.
     */
    public void setReady(Boolean ready) {
        this.ready = ready;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setStat(WebAppInfo stat) {
        this.stat = stat;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The my_app_info row of this app, in the columns the app data store reads back.
     */
    public ContentValues toContentValues() {
        // A new ContentValues is built on every call, so changing the returned row does not touch
        // this object, and a later call reflects any setters run since.
        ContentValues values = new ContentValues();
        // Each key is a column name as a string literal. Renaming a field leaves its column
        // unchanged, while editing a key changes which column the store fills.
        values.put("app_package_name", packageName);
        values.put("from_type", fromType);
        values.put("app_id", appId);
        values.put("app_name", appName);
        values.put("app_certificate_hash", appCertificateHash);
        values.put("app_icon", appIcon);
        values.put("app_icon_process", appIconProcess);
        values.put("rpk_type", rpkType);
        values.put("notify_count", notifyCount);
        values.put("position", position);
        // path and path_hash are stored side by side; this code does not derive one from the
        // other, so callers must set both.
        values.put("path", path);
        values.put("path_hash", pathHash);
        values.put("icon_url", iconUrl);
        values.put("url", url);
        values.put("app_type", appType);
        values.put("app_detail_type", appDetailType);
        values.put("app_show_detail_url", appShowDetailUrl);
        values.put("app_exemption_type", appExemptionType);
        values.put("app_service_type", appServiceType);
        // channelId maps to hw_fapp_channel_id, the only key here that does not follow the
        // snake_case form of its field name.
        values.put("hw_fapp_channel_id", channelId);
        values.put("callback", callback);
        // The row holds 21 columns, from app_package_name to callback. Fields such as headers,
        // cards, pageList or dataMap do not change it.
        return values;
    }

}
