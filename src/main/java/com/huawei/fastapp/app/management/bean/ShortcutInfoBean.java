/*
 * Keeps what is saved for a home screen shortcut: the app name, package, processed icon and
 * deeplink. It turns these four fields into a fastjson JSONObject.
 */
package com.huawei.fastapp.app.management.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: Information saved for a desktop icon
 */
public class ShortcutInfoBean {
    /**
     * Application name
     */
    private String appName;

    /**
     * Application pkg name
     */
    private String packageName;

    /**
     * Processed icon
     */
    private String iconProcess;

    /**
     * deeplink
     */
    private String deeplink;

    public String getAppName() {
        return appName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getIconProcess() {
        return iconProcess;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Builds a new object on each call with four keys spelled like the field names. The keys are
     * literal strings, so renaming a field leaves them unchanged, while editing a key here breaks
     * any reader that expects the old one.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        json.put("appName", appName);
        json.put("packageName", packageName);
        json.put("iconProcess", iconProcess);
        json.put("deeplink", deeplink);
        return json;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setIconProcess(String iconProcess) {
        this.iconProcess = iconProcess;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
