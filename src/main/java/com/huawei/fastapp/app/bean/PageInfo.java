package com.huawei.fastapp.app.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * PageInfo of the page being loaded.
 */
public class PageInfo {
    private String name;
    private String component;
    private String path;
    /**
     * Reads false until set; same for widget and card.
     */
    private boolean preloaded;
    /**
     * The setter keeps the caller's JSONObject reference, so later edits made through that object
     * or through getFilter change this page's filter too.
     */
    private JSONObject filter;
    private String redirect;
    /**
     * Shared by reference in the same way as filter; a null stays null.
     */
    private JSONObject params;
    private String launchMode;
    private boolean widget;
    private boolean card;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getPreloaded() {
        return preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public JSONObject getFilter() {
        return filter;
    }

    public void setFilter(JSONObject filter) {
        this.filter = filter;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public boolean isWidget() {
        return widget;
    }

    public void setWidget(boolean widget) {
        this.widget = widget;
    }

    /**
     * Independent of isWidget; both flags can be true together, since nothing here links them.
     */
    public boolean isCard() {
        return card;
    }

    public void setCard(boolean card) {
        this.card = card;
    }
}
