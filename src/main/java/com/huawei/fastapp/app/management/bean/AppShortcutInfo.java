/*
 * Carries a shortcut's app name, package name, icon value and deeplink as plain strings and turns
 * them into a fastjson JSONObject on request.
 */
package com.huawei.fastapp.app.management.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 快应用软件详细信息bean
 */
public class AppShortcutInfo {

    /**
     * 名称
     */
    private String appName;

    /**
     * 包名
     */
    private String packageName;

    private String iconProcess;

    /**
     * deeplink地址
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

    /**
     * 转成JSONObject对象
     *
     * @return result
     */
    public JSONObject toJson() {
        // Builds a fresh object on each call with keys spelled like the fields, deeplink in lower
        // case included, so it reflects the values at call time; null fields are still put under
        // their keys.
        JSONObject object = new JSONObject();
        object.put("appName", appName);
        object.put("packageName", packageName);
        object.put("iconProcess", iconProcess);
        object.put("deeplink", deeplink);
        return object;
    }
}
