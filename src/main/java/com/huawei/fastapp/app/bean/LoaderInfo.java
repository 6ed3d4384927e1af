/*
 * Carries one installed package's identity, display data, paths, target page and several integer
 * type codes as a mutable bean of twenty-two fields. Each getter and setter returns or stores its
 * value unchanged, with no validation, so callers must handle null strings and zero codes
 * themselves. Unlike ActionBarInfo it does not implement Serializable.
 */
package com.huawei.fastapp.app.bean;

/**
 * Where an installed rpk is and how to load it.
 */
public class LoaderInfo {
    private String packageName;
    /**
     * Distinct from loaderPath below; the two are set and read separately.
     */
    private String loadPath;
    private String appName;
    private String icon;
    /**
     * Reads false until set, so a new instance reports the hint as not yet shown.
     */
    private boolean shortcutHintShown;
    private String appId;
    private String loaderPath;
    /**
     * Distinct from loadType on the next line; they are separate values with separate accessors.
     */
    private int loaderType;
    private int loadType;
    /**
     * Stored exactly as given; nothing here computes or checks it.
     */
    private String hash;
    private String pageUri;
    /**
     * A plain String here, unlike the JSONObject params field of PageInfo.
     */
    private String params;
    /**
     * Defaults to 0, so an unset mode cannot be told apart from an explicit 0.
     */
    private int mode;
    /**
     * A String rather than a boolean, so it may be null and callers read it as text.
     */
    private String needShortcut;
    /**
     * A String, not the PageInfo bean; it holds whatever text the caller sets.
     */
    private String pageInfo;
    /**
     * Separate from the uri field below; setting one never changes the other.
     */
    private String url;
    private String source;
    private String uri;
    /**
     * This and the other int codes below default to 0 when never set.
     */
    private int detailType;
    private String detailUrl;
    private int exemptionType;
    private int openSourceType;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLoadPath() {
        return loadPath;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isShortcutHintShown() {
        return shortcutHintShown;
    }

    public void setShortcutHintShown(boolean shortcutHintShown) {
        this.shortcutHintShown = shortcutHintShown;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLoaderPath() {
        return loaderPath;
    }

    public void setLoaderPath(String loaderPath) {
        this.loaderPath = loaderPath;
    }

    public int getLoaderType() {
        return loaderType;
    }

    public void setLoaderType(int loaderType) {
        this.loaderType = loaderType;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPageUri() {
        return pageUri;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getNeedShortcut() {
        return needShortcut;
    }

    public void setNeedShortcut(String needShortcut) {
        this.needShortcut = needShortcut;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public int getOpenSourceType() {
        return openSourceType;
    }

    public void setOpenSourceType(int openSourceType) {
        this.openSourceType = openSourceType;
    }
}
