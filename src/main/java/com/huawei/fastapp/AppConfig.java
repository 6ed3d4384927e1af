package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class AppConfig {
    public JSONObject getAliasMap() {
        return null;
    }

    public JSONObject getDefaultPageConfig() {
        return null;
    }

    public String getHomePath() {
        return null;
    }

    public String getId() {
        return null;
    }

    public JSONObject getPageConfig(String arg0) {
        return null;
    }

    public JSONObject getPages() {
        return null;
    }

    public boolean getPlatformFeature() {
        return false;
    }

    public JSONObject getRouterConfig() {
        return null;
    }

    public SubpackageManager getSubpackageManager() {
        return null;
    }

    public TabBarView.TabBarData getTabBar() {
        return null;
    }

    public JSONObject getWindowConfig() {
        return null;
    }

    public boolean isSubpackageDisabled() {
        return false;
    }

}
