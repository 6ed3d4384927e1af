/*
 * Carries the details of a page launch request (package, app name, icon, URLs, version, key,
 * region, auth flag, JSON parameters, action-bar info and a numeric state) as one Serializable
 * value. It travels whole as the "rpk_load_page" intent extra, and the launch code reads it back.
 * The activity that receives it uses getPackageName and getParams to decide on deep-link routing.
 * Most members are plain accessors; setParams and the two setState overloads are the only ones
 * that transform their input.
 */
package com.huawei.fastapp.app.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.bean.ActionBarInfo;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.Serializable;

public class PageLoadInfo implements Serializable {
    /**
     * The fixed serialVersionUID lets an instance written into an intent extra be read back as the
     * same class.
     */
    private static final long serialVersionUID = 6321099514219022763L;
    private static final String TAG = "PolicyWebviewActivity";
    private JSONObject params;

    private boolean needAuth;

    private String appName;

    private String icon;

    private String packageName;

    /**
     * Defaults to 2 until one of the setState overloads changes it.
     */
    private int state = 2;

    private String serviceCountry;

    private String url;

    private String version;

    private String key;

    private String manifestUrl;

    private ActionBarInfo appInfo;

    public boolean isNeedAuth() {
        return needAuth;
    }

    public void setState(int state) {
        // Only values 0 to 4 are stored; any other value, for example 7 or -1, falls to default
        // and leaves the current state, initially 2, unchanged.
        switch (state) {
            case 0:
                this.state = 0;
                break;
            case 1:
                this.state = 1;
                break;
            case 2:
                this.state = 2;
                break;
            case 3:
                this.state = 3;
                break;
            case 4:
                this.state = 4;
                break;
            default:
                break;
        }
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public void setServiceCountry(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setParams(String params) {
        JSONObject jsonData = null;
        // Parses the string into a fastjson object; on a JSONException the error is logged and
        // params becomes null, replacing any earlier value.
        try {
            jsonData = JSON.parseObject(params);
        } catch (JSONException e) {
            FastAppLog.error(TAG, "ignore");
        }
        this.params = jsonData;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getManifestUrl() {
        return manifestUrl;
    }

    public String getKey() {
        return key;
    }

    public String getServiceCountry() {
        return serviceCountry;
    }

    public ActionBarInfo getAppInfo() {
        return appInfo;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public String getIcon() {
        return icon;
    }

    public int getState() {
        return state;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setState(boolean state) {
        // The boolean form maps true to 1 and false to 0, so after setState(false) getState
        // returns 0 whatever the state was before.
        this.state = state ? 1 : 0;
    }

    public void setManifestUrl(String manifestUrl) {
        this.manifestUrl = manifestUrl;
    }

    public void setAppInfo(ActionBarInfo appInfo) {
        this.appInfo = appInfo;
    }
}
