package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * The web app's configuration (app id, home page, page table, window and router config, tab bar,
 * subpackages), as the web app pages and controller read it.
 */
public class AppConfig {
    private String id;
    private String homePath;
    private JSONObject aliasMap;
    private JSONObject pages;
    private JSONObject windowConfig;
    private JSONObject routerConfig;
    private JSONObject platformFeature;
    private TabBarView.TabBarData tabBar;
    private SubpackageManager subpackageManager = new SubpackageManager();
    private boolean subpackageDisabled;

    public JSONObject getAliasMap() {
        return aliasMap;
    }

    /**
     * The app-level page config (the app's window config), which a page's own config overrides.
     */
    public JSONObject getDefaultPageConfig() {
        return windowConfig;
    }

    public String getHomePath() {
        return homePath;
    }

    public String getId() {
        return id;
    }

    /**
     * The config of the page at the route path, null when the page table lacks it.
     */
    public JSONObject getPageConfig(String routerPath) {
        if (pages == null || routerPath == null) {
            return null;
        }
        return pages.getJSONObject(routerPath);
    }

    public JSONObject getPages() {
        return pages;
    }

    public JSONObject getPlatformFeature() {
        return platformFeature;
    }

    public JSONObject getRouterConfig() {
        return routerConfig;
    }

    public SubpackageManager getSubpackageManager() {
        return subpackageManager;
    }

    public TabBarView.TabBarData getTabBar() {
        return tabBar;
    }

    public JSONObject getWindowConfig() {
        return windowConfig;
    }

    public boolean isSubpackageDisabled() {
        return subpackageDisabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHomePath(String homePath) {
        this.homePath = homePath;
    }

    public void setAliasMap(JSONObject aliasMap) {
        this.aliasMap = aliasMap;
    }

    public void setPages(JSONObject pages) {
        this.pages = pages;
    }

    public void setWindowConfig(JSONObject windowConfig) {
        this.windowConfig = windowConfig;
    }

    public void setRouterConfig(JSONObject routerConfig) {
        this.routerConfig = routerConfig;
    }

    public void setPlatformFeature(JSONObject platformFeature) {
        this.platformFeature = platformFeature;
    }

    public void setTabBar(TabBarView.TabBarData tabBar) {
        this.tabBar = tabBar;
    }

    public void setSubpackageManager(SubpackageManager subpackageManager) {
        this.subpackageManager = subpackageManager;
    }

    public void setSubpackageDisabled(boolean subpackageDisabled) {
        this.subpackageDisabled = subpackageDisabled;
    }
}
