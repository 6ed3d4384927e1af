package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class GlobalConfig {
    private JSONObject extra;
    private JSONObject meta;
    private String name;
    private String tag;
    private String type;

    public void addEntry(JSONObject arg0) {
    }

    public void addTag(String arg0) {
    }

    public LogLevel getJsLogLevel() {
        return null;
    }

    public void setExtra(JSONObject arg0) {
        this.extra = arg0;
    }

    public void setMeta(JSONObject arg0) {
        this.meta = arg0;
    }

    public void setName(String arg0) {
        this.name = arg0;
    }

    public void setTag(String arg0) {
        this.tag = arg0;
    }

    public void setType(String arg0) {
        this.type = arg0;
    }

}
