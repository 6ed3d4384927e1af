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

    public void setComponent(String arg0) {
        this.component = arg0;
    }

    public void setFilter(JSONObject arg0) {
        this.filter = arg0;
    }

    public void setLaunchMode(String arg0) {
        this.launchMode = arg0;
    }

    public void setName(String arg0) {
        this.name = arg0;
    }

    public void setParams(JSONObject arg0) {
        this.params = arg0;
    }

    public void setPath(String arg0) {
        this.path = arg0;
    }

    public void setRedirect(String arg0) {
        this.redirect = arg0;
    }

    public void setWidget(boolean arg0) {
        this.widget = arg0;
    }

}
