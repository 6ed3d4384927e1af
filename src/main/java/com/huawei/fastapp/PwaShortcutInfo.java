/*
 * Record of a web app shortcut, filled from a PwaManifestBean and turned into ContentValues for
 * storage. The constructor copies the manifest fields and falls back to the short name when the
 * name is empty. It also sets a fixed version, fixed host-package values, the current time and a
 * random package name. getIconUrl derives an absolute icon url from the stored manifest JSON.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.text.TextUtils;

import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.UUID;

public class PwaShortcutInfo {

    private String manifestUrl;

    private String webPageUrl;

    private String icon;

    private String manifestJson;

    private String packageName;

    private String appName;

    private int appVersion;

    private String hostApkName;

    private String hostApkVersion;

    private long updateTime;

    /**
     * The no-argument form leaves every field at its default, so packageName stays null and no
     * package id is generated.
     */
    public PwaShortcutInfo() {
        this(null);
    }

    public PwaShortcutInfo(PwaManifestBean pwaManifestBean) {
        if (pwaManifestBean == null) {
            return;
        }
        this.manifestUrl  = pwaManifestBean.getManifestUrl();
        this.webPageUrl   = pwaManifestBean.getWebPageUrl();
        this.icon         = pwaManifestBean.getIcon();
        // The bean's icon is cleared after it is copied, so a caller reusing the bean afterwards
        // sees an empty icon.
        pwaManifestBean.setIcon("");
        this.manifestJson = pwaManifestBean.getManifestJson();
        this.appName      = pwaManifestBean.getName();

        // The short name is used only when the name is null or empty. The short name itself is not
        // checked, so appName can still end up empty.
        if(TextUtils.isEmpty(pwaManifestBean.getName())) {
            this.appName = pwaManifestBean.getShortName();
        }

        this.appVersion   = 1;
        // Each construction produces a new package name, so two shortcuts built from the same
        // manifest get different names.
        this.packageName  = "com.huawei.fastapp.app.pwa." + generatePackageId();
        this.hostApkName  = "com.huawei.browser";
        this.hostApkVersion  = "1.1.1";
        this.updateTime  = System.currentTimeMillis();
    }

    /**
     * Keeps the first three dash-separated groups of a random UUID, 8+4+4 = 16 hex characters;
     * "aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee" gives "aaaaaaaabbbbcccc".
     */
    private String generatePackageId() {
        UUID uuid = UUID.randomUUID();
        String uuidStr=uuid.toString();
        String[] arr = uuidStr.split("-");
        return arr[0] + arr[1] + arr[2];
    }

    public String getAppName() {
        return this.appName;
    }

    public int getAppVersion() {
        return this.appVersion;
    }

    public String getHostApkName() {
        return this.hostApkName;
    }

    public String getHostApkVersion() {
        return this.hostApkVersion;
    }

    public String getIcon() {
        return this.icon;
    }

    /**
     * The url of the manifest's first icon ("icons"[0]."src"), resolved against the manifest url;
     * null when the manifest names no icon.
     */
    public String getIconUrl() {
        if (TextUtils.isEmpty(manifestJson)) {
            return null;
        }
        try {
            // JSON parse errors and malformed urls raise RuntimeExceptions, which the catch below
            // turns into a logged null.
            com.alibaba.fastjson.JSONObject manifest = com.alibaba.fastjson.JSON.parseObject(manifestJson);
            com.alibaba.fastjson.JSONArray icons = manifest == null ? null : manifest.getJSONArray("icons");
            if (icons == null || icons.isEmpty()) {
                return null;
            }
            com.alibaba.fastjson.JSONObject first = icons.getJSONObject(0);
            String src = first == null ? null : first.getString("src");
            if (TextUtils.isEmpty(src)) {
                return null;
            }
            // Without a manifest url the src is returned as written, so a relative src stays
            // relative.
            if (TextUtils.isEmpty(manifestUrl)) {
                return src;
            }
            return java.net.URI.create(manifestUrl).resolve(src).toString();
        } catch (RuntimeException e) {
            FastLogUtils.e("PwaShortcutInfo", "manifest icon unreadable");
            return null;
        }
    }

    public String getManifestJson() {
        return this.manifestJson;
    }

    public String getManifestUrl() {
        return this.manifestUrl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getWebPageUrl() {
        return this.webPageUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setHostApkName(String hostApkName) {
        this.hostApkName = hostApkName;
    }

    public void setHostApkVersion(String hostApkVersion) {
        this.hostApkVersion = hostApkVersion;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setManifestJson(String manifestJson) {
        this.manifestJson = manifestJson;
    }

    public void setManifestUrl(String manifestUrl) {
        this.manifestUrl = manifestUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    public ContentValues toContentValues() {
        FastLogUtils.i("dong", "manifestUrl" + manifestUrl);
        FastLogUtils.i("dong", "webPageUrl" + webPageUrl);
        FastLogUtils.i("dong", "manifestJson " + manifestJson);
        FastLogUtils.i("dong", "rpkPkgName " + packageName);
        FastLogUtils.i("dong", "appName " + appName);
        FastLogUtils.i("dong", "iconString" + icon);
        FastLogUtils.i("dong", "appVersion " + appVersion);
        FastLogUtils.i("dong", "hostApkName " + hostApkName);
        FastLogUtils.i("dong", "hostApkVersion " + hostApkVersion);
        FastLogUtils.i("dong", "updateTime" + updateTime);

        // Every field is put, including nulls, under these fixed column keys. appVersion and
        // updateTime go in as Integer and Long, the rest as strings.
        ContentValues contentValues = new ContentValues();
        contentValues.put("manifest_url", manifestUrl);
        contentValues.put("web_page_url", webPageUrl);
        contentValues.put("manifest_json", manifestJson);
        contentValues.put("package_name", packageName);
        contentValues.put("app_name", appName);
        contentValues.put("icon", icon);
        contentValues.put("app_version", appVersion);
        contentValues.put("host_apk_name", hostApkName);
        contentValues.put("host_apk_version", hostApkVersion);
        contentValues.put("update_time", updateTime);
        return contentValues;
    }
}
