/*
 * Serializable description of one page of an rpk app, covering its identity, urls, route, version,
 * menu bar options, display mode, cache and preload flags, and JSON extras. Most accessors store
 * and return a field unchanged. The display mode setters restrict the stored mode to 0 through 4.
 * Extras come only from parsing JSON text, and isDefaultMode reads them for a launch flag key.
 */
package com.huawei.fastapp.app.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.MenuBarOptions;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.Serializable;

public class RpkPageInfo implements Serializable {
    private static final String TAG = "RpkPageInfo";

    /**
     * Fixed so that serialized instances stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 6321099514219022763L;

    private String pageId;

    private String rpkName;

    private JSONObject extras;

    private String pageTitle;

    private String downloadUrl;

    private String sourceUrl;

    private String pagePath;

    private String pageUri;

    private MenuBarOptions pageSource;

    private String pageCode;

    private String pageRoute;

    /**
     * Starts at 2. Only setDisplayMode with a value from 0 to 4, or setDisplayModeEnabled with its
     * 0 or 1, replaces it.
     */
    private int displayMode = 2;

    private boolean preloaded;

    private boolean cacheEnabled;

    private String pageVersion;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public void setPageRoute(String pageName) {
        pageRoute = pageName;
    }

    /**
     * Values outside 0 to 4 are ignored and the previous mode is kept; for example,
     * setDisplayMode(7) on a new instance leaves it at 2.
     */
    public void setDisplayMode(int displayMode) {
        switch (displayMode) {
            case 0:
                this.displayMode = 0;
                return;
            case 1:
                this.displayMode = 1;
                return;
            case 2:
                this.displayMode = 2;
                return;
            case 3:
                this.displayMode = 3;
                return;
            case 4:
                this.displayMode = 4;
                return;
            default:
                return;
        }
    }

    /**
     * Overwrites any mode set by setDisplayMode: true gives 1 and false gives 0.
     */
    public void setDisplayModeEnabled(boolean enabled) {
        displayMode = enabled ? 1 : 0;
    }

    public void setPageVersion(String version) {
        pageVersion = version;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public void setPageCode(String code) {
        pageCode = code;
    }

    public void setPageSource(MenuBarOptions pageSource) {
        this.pageSource = pageSource;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    /**
     * Text that fastjson cannot parse is logged and sets extras to null instead of throwing, so a
     * failed parse never leaves older extras in place.
     */
    public void setExtrasFromJson(String str) {
        JSONObject object;
        try {
            object = JSON.parseObject(str);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "ignore");
            object = null;
        }
        extras = object;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getPageRoute() {
        return pageRoute;
    }

    public String getPageVersion() {
        return pageVersion;
    }

    public String getPageCode() {
        return pageCode;
    }

    public MenuBarOptions getPageSource() {
        return pageSource;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getPageUri() {
        return pageUri;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getRpkName() {
        return rpkName;
    }

    /**
     * Whether the page opens in the standard launch mode: its extras carry no launch flag.
     */
    public boolean isDefaultMode() {
        // Null extras, whether never set or the result of unparsable JSON, count as default mode;
        // only the key's presence matters, not its value.
        return extras == null || !extras.containsKey("___PARAM_LAUNCH_FLAG___");
    }
}
