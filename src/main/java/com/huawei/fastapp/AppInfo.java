package com.huawei.fastapp;

import android.content.ContentValues;
import com.alibaba.fastjson.JSONArray;
import java.util.ArrayList;
import java.util.Map;

public class AppInfo {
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
    private int fromType;
    private Map<String,String> headers;
    private String iconUrl;
    private int level;
    private PageConfig2 loader;
    private int notifyCount;
    private String originUrl;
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
    private Boolean ready;
    private int rpkType;
    private String scene;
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

    public void setAppCertificateHash(String arg0) {
        this.appCertificateHash = arg0;
    }

    public void setAppDetailType(int arg0) {
        this.appDetailType = arg0;
    }

    public void setAppExemptionType(int arg0) {
        this.appExemptionType = arg0;
    }

    public void setAppIcon(String arg0) {
        this.appIcon = arg0;
    }

    public void setAppIconProcess(String arg0) {
        this.appIconProcess = arg0;
    }

    public void setAppId(String arg0) {
        this.appId = arg0;
    }

    public void setAppName(String arg0) {
        this.appName = arg0;
    }

    public void setAppPath(String arg0) {
        this.appPath = arg0;
    }

    public void setAppServiceType(int arg0) {
        this.appServiceType = arg0;
    }

    public void setAppShowDetailUrl(String arg0) {
        this.appShowDetailUrl = arg0;
    }

    public void setAppType(String arg0) {
        this.appType = arg0;
    }

    public void setBundleInfo(RouterInfo arg0) {
        this.bundleInfo = arg0;
    }

    public void setCallback(String arg0) {
        this.callback = arg0;
    }

    public void setCards(ArrayList<AppEntry> arg0) {
        this.cards = arg0;
    }

    public void setCertHash(String arg0) {
        this.certHash = arg0;
    }

    public void setChannelId(String arg0) {
        this.channelId = arg0;
    }

    public void setDataMap(Map<String,String> arg0) {
        this.dataMap = arg0;
    }

    public void setDebuggable(boolean arg0) {
        this.debuggable = arg0;
    }

    public void setFromType(int arg0) {
        this.fromType = arg0;
    }

    public void setHeaders(Map<String,String> arg0) {
        this.headers = arg0;
    }

    public void setIconUrl(String arg0) {
        this.iconUrl = arg0;
    }

    public void setLevel(int arg0) {
        this.level = arg0;
    }

    public void setLoader(PageConfig2 arg0) {
        this.loader = arg0;
    }

    public void setNotifyCount(int arg0) {
        this.notifyCount = arg0;
    }

    public void setOriginUrl(String arg0) {
        this.originUrl = arg0;
    }

    public void setPackageName(String arg0) {
        this.packageName = arg0;
    }

    public void setPageInfos(JSONArray arg0) {
        this.pageInfos = arg0;
    }

    public void setPageList(ArrayList<String> arg0) {
        this.pageList = arg0;
    }

    public void setPageMap(Object arg0) {
        this.pageMap = arg0;
    }

    public void setPageNames(ArrayList<String> arg0) {
        this.pageNames = arg0;
    }

    public void setPath(String arg0) {
        this.path = arg0;
    }

    public void setPathHash(String arg0) {
        this.pathHash = arg0;
    }

    public void setPosition(int arg0) {
        this.position = arg0;
    }

    public void setProvider(GlobalConfig arg0) {
        this.provider = arg0;
    }

    public void setRank(int arg0) {
        this.rank = arg0;
    }

    public void setReady(Boolean arg0) {
        this.ready = arg0;
    }

    public void setRpkType(int arg0) {
        this.rpkType = arg0;
    }

    public void setScene(String arg0) {
        this.scene = arg0;
    }

    public void setStat(WebAppInfo arg0) {
        this.stat = arg0;
    }

    public void setUrl(String arg0) {
        this.url = arg0;
    }

    public ContentValues toContentValues() {
        return null;
    }

}
