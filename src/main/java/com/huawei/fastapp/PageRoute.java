package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class PageRoute {
    private String component;
    private JSONObject filter;
    private String launchMode;
    private String name;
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

}
