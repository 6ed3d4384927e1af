/*
 * Holds one app's loaded configuration as JSON sections, together with its page list, tab bar
 * setup and root path, all filled in through setters by callers. findPageInfo resolves a page path
 * against these sections: it uses the app config map when that is set, and otherwise falls back to
 * the "pages" object of the pages config.
 */
package com.huawei.fastapp.pages;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.e0.view.TabBarView;

public class AppConfig {
    /**
     * Changed only through setLoaded; nothing else in this class reads or writes it.
     */
    private boolean loaded;
    private String rootPath;
    private JSONObject globalConfig;
    private JSONObject pagesConfig;
    private PageList pageList;
    private TabBarView.TabBarConfig pageType;
    private JSONObject windowConfig;
    private JSONObject appConfig;

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setGlobalConfig(JSONObject globalConfig) {
        this.globalConfig = globalConfig;
    }

    public JSONObject getGlobalConfig() {
        return globalConfig;
    }

    public JSONObject getPagesConfig() {
        return pagesConfig;
    }

    public PageList getPageList() {
        return pageList;
    }

    public TabBarView.TabBarConfig getPageType() {
        return pageType;
    }

    public JSONObject getWindowConfig() {
        return windowConfig;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setPagesConfig(JSONObject pagesConfig) {
        this.pagesConfig = pagesConfig;
    }

    public void setWindowConfig(JSONObject windowConfig) {
        this.windowConfig = windowConfig;
    }

    public void setPageType(TabBarView.TabBarConfig pageType) {
        this.pageType = pageType;
    }

    public JSONObject getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(JSONObject appConfig) {
        this.appConfig = appConfig;
    }

    public void setPageList(PageList pageList) {
        this.pageList = pageList;
    }

    /**
     * Returns null when nothing matches. Each lookup tries the path as given and then with a
     * leading slash, so "pages/index" also finds "/pages/index", but "/pages/index" does not find
     * "pages/index". When the app config is non-null, its result is final even if it is null, and
     * the pages config is never consulted.
     */
    public JSONObject findPageInfo(String pagePath) {
        // the app config maps page paths directly to their info
        JSONObject pagesJson = getAppConfig();
        if (pagesJson != null) {
            JSONObject pageJson =  pagesJson.getJSONObject(pagePath);
            if (pageJson == null) {
                pageJson = pagesJson.getJSONObject("/" + pagePath);
            }

            return pageJson;
        }

        // otherwise the info is found under "pages" in the pages config
        pagesJson = getPagesConfig();
        if (pagesJson != null) {
            JSONObject pages = pagesJson.getJSONObject("pages");
            if (pages == null) {
                return null;
            }
            JSONObject pageJson = pages.getJSONObject(pagePath);
            if (pageJson == null) {
                pageJson = pages.getJSONObject("/" + pagePath);
            }
            if (pageJson == null) {
                return null;
            }
            // Only the nested "info" object is returned here, whereas the app config branch
            // returns the page entry itself.
            return pageJson.getJSONObject("info");
        }
        return null;
    }
}
