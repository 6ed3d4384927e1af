/*
 * Holds one page route that is filled through setters and read back through the RoutePageInfo
 * getters it overrides. The name field answers both getPageTag and getName, and component answers
 * both getPageName and getEntryName. The params object is returned as the query, and widget is
 * returned as card mode. Filter, launchMode and redirect are reached only through their own
 * getters. No setter checks or copies its argument, so the JSONObject passed to setParams or
 * setFilter is the same object the getters later return.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class PageRoute extends RoutePageInfo {
    private String component;
    private JSONObject filter;
    private String launchMode;
    private String name;
    /**
     * Returned as it is by getQuery, so a route whose params were never set has a null query, not
     * an empty one.
     */
    private JSONObject params;
    private String path;
    private String redirect;
    private boolean widget;

    public void setComponent(String component) {
        this.component = component;
    }

    public void setFilter(JSONObject filter) {
        this.filter = filter;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public void setWidget(boolean widget) {
        this.widget = widget;
    }

    /**
     * The page's name in the manifest's router (its key, also the folder of its files).
     */
    @Override
    public String getPageTag() {
        return name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The page's component: the entry script of the page folder ("index" for Home/index.js).
     */
    @Override
    public String getPageName() {
        return component;
    }

    @Override
    public String getEntryName() {
        return component;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public JSONObject getQuery() {
        return params;
    }

    /**
     * A page that the manifest's widgets name runs as a card.
     */
    @Override
    public boolean isCardMode() {
        return widget;
    }

    public String getComponent() {
        return component;
    }

    public JSONObject getFilter() {
        return filter;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public String getRedirect() {
        return redirect;
    }

    public boolean isWidget() {
        return widget;
    }
}
